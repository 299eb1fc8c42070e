package com.brarovan.httpsdk.bean;

/**
 * 上传的表单文件（AbstractHttpURLPostForFile 以 multipart 方式提交）
 */
public class FormFile {
}

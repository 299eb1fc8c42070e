/*
 * Serializable record of one file with public fields; it declares no serialVersionUID, so the
 * default computed one applies.
 */
package com.brarovan.httpsdk.bean;

import java.io.Serializable;

/**
 * 云阅读文件（字段名与服务器返回的键相同）
 */
public class CloudReadFile implements Serializable {
	public long id;
	public String title;
	public String shortDesc;
	public String coverUrl;
	public String fileUrl;
	public String pdfFileUrl;
	public String originalExt;
	public int pages;
	public int commentNum;
	public int priseNum;
}

/*
 * A column's id and name with one page of its CloudReadFile entries and the paging counters.
 */
package com.brarovan.httpsdk.bean;

import java.util.List;

/**
 * 云阅读栏目及其文件分页
 */
public class CloudReadColumn {
	public String id;
	public String columnName;
	public int page;
	public int pageNum;
	public int totalNum;
	public int totalPage;
	public List<CloudReadFile> files;
}

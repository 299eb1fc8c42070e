/*
 * One page of in-house magazine books, with string paging counters and a book list, shaped like
 * the column "more" page.
 */
package com.brarovan.httpsdk.bean;

import java.util.ArrayList;

/**
 * 企业内刊分页
 */
public class ZQClubInfo {
	public String currentPage;
	public String pageNum;
	public String totalNum;
	public String totalPage;
	public ArrayList<ZQBookInfo> bookinfos;
}

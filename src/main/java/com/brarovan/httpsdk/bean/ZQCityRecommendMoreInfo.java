/*
 * One page of a column's extra books; the paging counters are strings and need parsing before any
 * arithmetic.
 */
package com.brarovan.httpsdk.bean;

import java.util.ArrayList;

/**
 * 书城栏目“更多”分页
 */
public class ZQCityRecommendMoreInfo {
	public String currentPage;
	public String pageNum;
	public String totalNum;
	public String totalPage;
	public ArrayList<ZQBookInfo> bookinfos;
}

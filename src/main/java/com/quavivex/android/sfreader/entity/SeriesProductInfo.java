/*
 * Paging holder for one series: a name, the int values count, pageIndex, pageSize, total and
 * sumPage, and an entity ProductInfo list. Each setter stores its value as given, and sumPage is
 * never computed from total and pageSize, so callers must keep those values consistent.
 */
package com.quavivex.android.sfreader.entity;

import java.util.ArrayList;

public class SeriesProductInfo {
	private String seriesName;
	private int count;
	private int pageIndex;
	private int pageSize;
	private int total;
	private int sumPage;
	private ArrayList<ProductInfo> productInfoList;

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setSumPage(int sumPage) {
		this.sumPage = sumPage;
	}

	/**
	 * Stores the caller's list by reference; the field is null until this runs.
	 */
	public void setProductInfoList(ArrayList<ProductInfo> productInfoList) {
		this.productInfoList = productInfoList;
	}
}

/*
 * Holds paging details as strings along with a public book list. Callers fill that list directly,
 * since it has no accessor, and it stays null until they assign it.
 */
package com.quavivex.android.sfreader.entity;

import java.util.List;

/**
 * 
 * @Info 需要搜索参数的实体类
 */
public class HaveSearchParameter {

	private String Count;
	private String NowPage;
	private String SumPage;

	public List<BookInfo> bookInfoList;//产品集

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public String getNowPage() {
		return NowPage;
	}

	public void setNowPage(String nowPage) {
		NowPage = nowPage;
	}

	public String getSumPage() {
		return SumPage;
	}

	public void setSumPage(String sumPage) {
		SumPage = sumPage;
	}

}

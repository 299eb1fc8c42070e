/*
 * Holds paging details as strings along with a public product list. Callers assign that list
 * directly, since it has no accessor, and it stays null until set.
 */
package com.quavivex.android.sfreader.entity;

import java.util.List;

/**
 * 
 * @Info 我购买的产品bean
 */
public class MyBuyInfos {
	private String Count;
	private String NowPage;
	private String SumPage;

	public List<Product> mProductList;// 产品集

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

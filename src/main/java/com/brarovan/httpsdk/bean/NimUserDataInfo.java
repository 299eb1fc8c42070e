/*
 * One page of NimUserInfo rows with the current and total page; there are getters only, so getRows
 * returns null until filled from outside.
 */
package com.brarovan.httpsdk.bean;

import java.util.List;

/**
 * 通讯录成员分页（字段名与服务器返回的键相同）
 */
public class NimUserDataInfo {
	private int currentPage;
	private int totalPage;
	private List<NimUserInfo> rows;

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public List<NimUserInfo> getRows() {
		return rows;
	}
}

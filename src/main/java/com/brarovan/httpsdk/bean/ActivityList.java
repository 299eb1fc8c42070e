/*
 * One page of activities with its paging counters; list holds the ActivityInfo entries.
 */
package com.brarovan.httpsdk.bean;

import java.util.List;

/**
 * 活动列表分页
 */
public class ActivityList {
	public int page;
	public int pageNum;
	public int totalNum;
	public int totalPage;
	public List<ActivityInfo> list;
}

/*
 * Holds one ranking-list reply: weekly, monthly and overall counts kept as strings, plus a public
 * list of BookInfo entries that has no getter or setter and is read and written directly.
 */
package com.quavivex.android.sfreader.entity;

import java.util.List;

/*
 *  榜单列表信息
 */
public class RankingInfo {
	private String WeekCount;  // 周榜单
	private String MonthCount; // 月榜单 
	private String AllCount;   // 总榜单
	// 书籍信息列表
	public List<BookInfo> BookInfoList;

	public String getWeekCount() {
		return WeekCount;
	}

	public void setWeekCount(String weekCount) {
		WeekCount = weekCount;
	}

	public String getMonthCount() {
		return MonthCount;
	}

	public void setMonthCount(String monthCount) {
		MonthCount = monthCount;
	}

	public String getAllCount() {
		return AllCount;
	}

	public void setAllCount(String allCount) {
		AllCount = allCount;
	}

	/**
	 * String concatenation prints a null BookInfoList as "null"; a non-null list shows each
	 * element through its own toString.
	 */
	public String toString() {
		return "RankingInfo [WeekCount=" + WeekCount + ", MonthCount="
				+ MonthCount + ", AllCount=" + AllCount + ",bookinfolist="
				+ BookInfoList + "]";
	}

}

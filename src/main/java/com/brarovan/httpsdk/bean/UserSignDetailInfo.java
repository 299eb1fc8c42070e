/*
 * Describes a user's sign-in state: the current run of consecutive days, and a per-day list giving
 * each day's sign status, points, label and whether it is today.
 */
package com.brarovan.httpsdk.bean;

import java.util.List;

/**
 * 签到详情（字段名与服务器返回的键相同）
 */
public class UserSignDetailInfo {
	private int continuityDayCount;
	/**
	 * No default is assigned, so getSignDayDetails returns null until something sets the list.
	 */
	private List<SignDayDetailsBean> signDayDetails;

	public int getContinuityDayCount() {
		return continuityDayCount;
	}

	public void setContinuityDayCount(int continuityDayCount) {
		this.continuityDayCount = continuityDayCount;
	}

	public List<SignDayDetailsBean> getSignDayDetails() {
		return signDayDetails;
	}

	/**
	 * 一天的签到
	 */
	public static class SignDayDetailsBean {
		/** 0 未签到 */
		private int signStatus;
		private int integration;
		private String dayDesc;
		private boolean isToday;

		public int getSignStatus() {
			return signStatus;
		}

		/**
		 * The only setter on a day entry, so a day's status can be changed locally without
		 * touching the other fields.
		 */
		public void setSignStatus(int signStatus) {
			this.signStatus = signStatus;
		}

		public int getIntegration() {
			return integration;
		}

		public String getDayDesc() {
			return dayDesc;
		}

		public boolean isToday() {
			return isToday;
		}
	}
}

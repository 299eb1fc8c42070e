/*
 * Carries one page of a user's points history. It holds the paging counters and a list of entries,
 * each saying whether points were added or deducted, how many, when, and the type text.
 */
package com.brarovan.httpsdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细分页
 */
public class UserIntegrationDetailInfo {
	/** 页码从 1 开始 */
	public int curPage = 1;
	public int totalPage;
	/**
	 * Starts as an empty list rather than null, so callers can iterate before any entry is added.
	 */
	public List<UserIntegrationDetailListInfo> listInfos = new ArrayList<UserIntegrationDetailListInfo>();

	/**
	 * 一条积分明细（字段名与服务器返回的键相同）
	 */
	public static class UserIntegrationDetailListInfo {
		/** 1 为增加，其余为扣减 */
		private int addOrSub;
		/**
		 * Read together with addOrSub, which tells whether this amount was added or deducted.
		 */
		private int integration;
		private String modifyTime;
		private String integrationTypeString;

		public int getAddOrSub() {
			return addOrSub;
		}

		public int getIntegration() {
			return integration;
		}

		public String getModifyTime() {
			return modifyTime;
		}

		public String getintegrationTypeString() {
			return integrationTypeString;
		}
	}
}

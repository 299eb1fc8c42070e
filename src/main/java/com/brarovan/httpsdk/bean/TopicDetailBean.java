/*
 * Read-only topic tree: a mother topic, three lists of sub-topics and a list of TopicInfo. Each is
 * returned as held, and there are no setters, so a list missing from the data reads as null.
 */
package com.brarovan.httpsdk.bean;

import java.util.List;

/**
 * 专题详情：母专题与书籍、文件、资讯子专题及相关专题（字段名与服务器返回的键相同）
 */
public class TopicDetailBean {
	private DetailsBean motherSpecialDetails;
	private List<DetailsBean> bookSubSpecialDetails;
	private List<DetailsBean> fileSubSpecialDetails;
	private List<DetailsBean> newsSubSpecialDetails;
	private List<TopicInfo> relevantSpecialDetails;

	/**
	 * The getters hand out the held lists themselves, so a change one caller makes is seen by
	 * every other caller.
	 */
	public DetailsBean getMotherSpecialDetails() {
		return motherSpecialDetails;
	}

	public List<DetailsBean> getBookSubSpecialDetails() {
		return bookSubSpecialDetails;
	}

	public List<DetailsBean> getFileSubSpecialDetails() {
		return fileSubSpecialDetails;
	}

	public List<DetailsBean> getNewsSubSpecialDetails() {
		return newsSubSpecialDetails;
	}

	public List<TopicInfo> getRelevantSpecialDetails() {
		return relevantSpecialDetails;
	}

	/**
	 * 一个（子）专题
	 */
	public static class DetailsBean {
		private String specialName;
		private String specialIntroduction;
		private String specialCover;
		private String specialMap;
		/** 书籍展示方式，1 为横排 */
		private int displayType;
		/**
		 * The content lists reuse other beans' types; a list absent from the data stays null, so
		 * callers check it before iterating.
		 */
		private List<ZQBookInfo> bookInfoList;
		private List<ZQVideo> fileResourceInfoList;
		private List<NewEnterpriseInfo.NewEnterpriseColumn> orgNewsList;

		public String getSpecialName() {
			return specialName;
		}

		public String getSpecialIntroduction() {
			return specialIntroduction;
		}

		public String getSpecialCover() {
			return specialCover;
		}

		public String getSpecialMap() {
			return specialMap;
		}

		public int getDisplayType() {
			return displayType;
		}

		public List<ZQBookInfo> getBookInfoList() {
			return bookInfoList;
		}

		public List<ZQVideo> getFileResourceInfoList() {
			return fileResourceInfoList;
		}

		public List<NewEnterpriseInfo.NewEnterpriseColumn> getOrgNewsList() {
			return orgNewsList;
		}
	}
}

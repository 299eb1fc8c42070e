/*
 * One column with a page of its news; the nested NewEnterpriseColumn is also reused by
 * TopicDetailBean.DetailsBean.
 */
package com.brarovan.httpsdk.bean;

import java.util.List;

/**
 * 企业资讯栏目及其资讯分页
 */
public class NewEnterpriseInfo {
	public int columnId;
	public String columnName;
	public int currentPage;
	public int totalPage;
	public List<NewEnterpriseColumn> list;

	/**
	 * 一条资讯（字段名与服务器返回的键相同）
	 */
	public static class NewEnterpriseColumn {
		public String newsId;
		public String title;
		public String shortDesc;
		public String content;
		public String source;
		public String publicTime;
		public String picUrl;
		/** 正文形式，"2" 为视频 */
		public String bodyForms;
		public ZQVideo video;
	}
}

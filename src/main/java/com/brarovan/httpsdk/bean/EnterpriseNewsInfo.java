/*
 * One page of enterprise news. The paging fields are Strings, so callers parse them themselves,
 * and enterpriseInfos holds the items.
 */
package com.brarovan.httpsdk.bean;

import java.util.List;

/**
 * 企业新闻分页
 */
public class EnterpriseNewsInfo {
	public String currentPage;
	public String pageNum;
	public String totalNum;
	public String totalPage;
	public List<EnterpriseNewsColumn> enterpriseInfos;

	/**
	 * 一条企业新闻
	 */
	public static class EnterpriseNewsColumn {
		public String newsId;
		public String title;
		public String author;
		public String shortDesc;
		public String content;
		public String source;
		public String publishDate;
		public String picUrl;
		public String picUrl2;
		public String sortNum;
		public String type;
	}
}

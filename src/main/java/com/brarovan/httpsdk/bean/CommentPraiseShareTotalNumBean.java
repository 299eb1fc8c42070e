/*
 * Counters for one object, all set by the constructor; the fields are public except isPrised,
 * which is read through isPrised().
 */
package com.brarovan.httpsdk.bean;

/**
 * 内容的点击、评论、点赞统计
 */
public class CommentPraiseShareTotalNumBean {
	public long clickNum;
	public long commentNum;
	public String createTime;
	public long enterpriseId;
	public long id;
	public String isDelete;
	public String objId;
	public String objType;
	public long praiseNum;
	private boolean isPrised;

	/**
	 * Ten positional arguments with repeated types; every call must keep the order, starting
	 * clickNum, commentNum, createTime.
	 */
	public CommentPraiseShareTotalNumBean(long clickNum, long commentNum, String createTime, long enterpriseId,
			long id, String isDelete, String objId, String objType, long praiseNum, boolean isPrised) {
		this.clickNum = clickNum;
		this.commentNum = commentNum;
		this.createTime = createTime;
		this.enterpriseId = enterpriseId;
		this.id = id;
		this.isDelete = isDelete;
		this.objId = objId;
		this.objType = objType;
		this.praiseNum = praiseNum;
		this.isPrised = isPrised;
	}

	/** 当前用户是否已点赞 */
	public boolean isPrised() {
		return isPrised;
	}
}

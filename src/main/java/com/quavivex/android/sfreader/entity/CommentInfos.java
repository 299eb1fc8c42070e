/*
 * Collects entity Comment objects in a list created empty at construction, beside a separately set
 * total count.
 */
package com.quavivex.android.sfreader.entity;

import java.util.ArrayList;

public class CommentInfos {
	private ArrayList<Comment> commentList = new ArrayList<Comment>();
	private int totalRecordCount;

	public void setTotalRecordCount(int totalRecordCount) {
		this.totalRecordCount = totalRecordCount;
	}

	/**
	 * Appends without any null or duplicate check and leaves totalRecordCount unchanged.
	 */
	public void addComment(Comment comment) {
		commentList.add(comment);
	}
}

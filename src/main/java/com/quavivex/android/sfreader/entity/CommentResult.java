/*
 * Holds a commit flag that defaults to false and a comment score kept as a string.
 */
package com.quavivex.android.sfreader.entity;

public class CommentResult {
	private boolean mIsCommit;
	private String mCommentScore;

	public void setmIsCommit(boolean mIsCommit) {
		this.mIsCommit = mIsCommit;
	}

	public void setmCommentScore(String mCommentScore) {
		this.mCommentScore = mCommentScore;
	}
}

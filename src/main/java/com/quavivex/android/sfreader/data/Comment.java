/*
 * Serializable record of one comment with its counters and flags. subCommentList nests further
 * Comment objects, so a whole thread serializes together, and the list's own class must also be
 * serializable.
 */
package com.quavivex.android.sfreader.data;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {
	/**
	 * Fixed so that Java serialization does not derive an ID from the class shape; changing it
	 * makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	public String commentID;
	public String fromUser;
	public String fromUserId;
	public String time;
	public String content;
	public int supportValue;
	public int mark;
	public boolean isAuthorComment;
	public boolean isRewardComment;
	public int rewardAmount;
	public boolean isEssence;
	public boolean isDeleted;
	public boolean isHiden;
	public int floor;
	public List<Comment> subCommentList;
	public int flowerValue;
	public int eggValue;
	public int commentNum;
	public String parentCommondId;
}

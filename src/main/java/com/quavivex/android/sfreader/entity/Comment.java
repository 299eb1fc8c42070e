/*
 * Holds nickname, content, addTime and isEgg as private strings. isEgg is text, not a boolean.
 * This is the class that CommentInfos collects, not the serializable data Comment.
 */
package com.quavivex.android.sfreader.entity;

public class Comment {
	private String nickname;
	private String content;
	private String addTime;
	private String isEgg;

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setIsEgg(String isEgg) {
		this.isEgg = isEgg;
	}
}

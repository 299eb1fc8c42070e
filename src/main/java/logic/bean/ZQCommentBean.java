/*
 * A comment record whose fields are public and also read through three getters. id is a boxed
 * Long, so it can be null when the reply leaves it out, unlike the primitive timestamp.
 */
package logic.bean;

import java.io.Serializable;

/**
 * A comment on a book, as the comment list reply names its fields.
 */
public class ZQCommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public Long id;
	public String commentUserAccount;
	public String commentUserNick;
	public String commentUserHeadImage;
	public String commentContent;
	/** milliseconds */
	public long timestamp;

	public Long getId() {
		return id;
	}

	public String getCommentUserAccount() {
		return commentUserAccount;
	}

	public long getTimestamp() {
		return timestamp;
	}
}

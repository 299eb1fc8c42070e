/*
 * A read-only view of one note as received. Only remark has a setter, so an edited comment can be
 * changed in place while the id, the marked text and the time stay as the reply gave them.
 */
package logic.bean;

import java.io.Serializable;

/**
 * One note in a book, as the note detail reply names its fields.
 */
public class MyBookMark implements Serializable {

	private static final long serialVersionUID = 1L;

	private String noteDetailId;
	/** the marked text */
	private String noteName;
	/** the user's comment on it */
	private String remark;
	private long createTime;

	public String getNoteDetailId() {
		return noteDetailId;
	}

	public String getNoteName() {
		return noteName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getCreateTime() {
		return createTime;
	}
}

/*
 * A read-only serializable holder for the note list reply. Every field has a getter but no setter,
 * so only code that writes the private fields directly can fill it. The counts and times stay
 * strings, and createTime must be parsed to a number before it is used.
 */
package logic.bean;

import java.io.Serializable;

/**
 * A book the user made notes in, as the note list reply names its fields.
 */
public class ZQBookNoteInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String noteId;
	private String name;
	private String author;
	private String logoUrl;
	/** milliseconds, as text */
	private String createTime;
	private String noteDetailCount;

	public String getNoteId() {
		return noteId;
	}

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getNoteDetailCount() {
		return noteDetailCount;
	}
}

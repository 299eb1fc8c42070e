/*
 * A serializable shelf entry whose private fields sit behind getters and setters. Each setter
 * stores its argument as given, with no checks or conversions, and each getter returns the stored
 * value. id and the text fields start null, the numbers start at 0 and checked starts false, so a
 * new instance reads as unset until the shelf code fills it.
 */
package logic.hzdracom.reader.bean;

import java.io.Serializable;

/**
 * A book on the shelf (a row of the bookmarks table).
 */
public class BookInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String author;
	private int type;
	/**
	 * A string, separate from the int type above; both are kept exactly as given.
	 */
	private String contentType;
	private String cover;
	private String logoUrl;
	private long lastTime;
	private int status;
	/**
	 * Kept as a long, unlike the string id of the book itself.
	 */
	private long server_chapterid;
	/** ticked in the shelf's edit mode; not stored */
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getServer_chapterid() {
		return server_chapterid;
	}

	public void setServer_chapterid(long server_chapterid) {
		this.server_chapterid = server_chapterid;
	}

	/**
	 * Reads the edit-mode tick, which every new instance starts with as false.
	 */
	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

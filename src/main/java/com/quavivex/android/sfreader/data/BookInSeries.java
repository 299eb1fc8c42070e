/*
 * Holds one book of a series: its type, name, id, author, index, update time and two logo
 * addresses. The fields are private and the class gives only setters, each storing its argument
 * unchanged, so none of these values can be read back through this class.
 */
package com.quavivex.android.sfreader.data;

public class BookInSeries {
	private String type;
	private String name;
	private String id;
	private String authorName;
	private long index;
	private String updateTime;
	private String bigLogo;
	private String smallLogo;

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setIndex(long index) {
		this.index = index;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setBigLogo(String bigLogo) {
		this.bigLogo = bigLogo;
	}

	public void setSmallLogo(String smallLogo) {
		this.smallLogo = smallLogo;
	}

	public void setType(String type) {
		this.type = type;
	}
}

/*
 * Holds one topic from a server response as private fields with accessors: an int id, the name,
 * cover and introduction as strings, and an int type.
 */
package com.brarovan.httpsdk.bean;

/**
 * 专题（字段名与服务器返回的键相同）
 */
public class TopicInfo {
	private int id;
	private String specialName;
	/**
	 * Kept exactly as received; nothing here parses or checks the cover value.
	 */
	private String specialCover;
	private String specialIntroduction;
	private int specialType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSpecialName() {
		return specialName;
	}

	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}

	public String getSpecialCover() {
		return specialCover;
	}

	public void setSpecialCover(String specialCover) {
		this.specialCover = specialCover;
	}

	public String getSpecialIntroduction() {
		return specialIntroduction;
	}

	public void setSpecialIntroduction(String specialIntroduction) {
		this.specialIntroduction = specialIntroduction;
	}

	public void setSpecialType(int specialType) {
		this.specialType = specialType;
	}
}

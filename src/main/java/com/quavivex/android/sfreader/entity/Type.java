/*
 * Holds iD, className and picUrl as strings, each written by its own setter; any field that is
 * never set stays null.
 */
package com.quavivex.android.sfreader.entity;

public class Type {
	private String iD;
	private String className;
	private String picUrl;

	public void setID(String iD) {
		this.iD = iD;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}

/*
 * Exposes an int shareImg and a shareName string through getters.
 */
package com.quavivex.android.sfreader.entity;

public class ShareItem {
	private int shareImg;
	private String shareName;

	public int getShareImg() {
		return shareImg;
	}

	public String getShareName() {
		return shareName;
	}
}

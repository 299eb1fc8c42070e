/*
 * Read-only holder of one advertisement's display and click data. It has no setters, so getAdType
 * decides which of the text or image getters apply.
 */
package com.quavivex.android.sfreader.net.ad;

/**
 * An advertisement shown in the reader: type 1 is a text ad (icon, title, content), types 2 and
 * 3 are image ads (imgUrl); clkUrl is opened when it is clicked.
 */
public class Advertisement {
	private int adType;
	private String adTextIcon;
	private String adTextTitle;
	private String adTextContent;
	private String imgUrl;
	private String clkUrl;

	public int getAdType() {
		return adType;
	}

	public String getAdTextIcon() {
		return adTextIcon;
	}

	public String getAdTextTitle() {
		return adTextTitle;
	}

	public String getAdTextContent() {
		return adTextContent;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getClkUrl() {
		return clkUrl;
	}
}

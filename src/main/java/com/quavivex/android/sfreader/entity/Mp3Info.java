package com.quavivex.android.sfreader.entity;

import android.text.TextUtils;

import com.quavivex.android.sfreader.util.ChangeLanguageUtil;

/**
 * 音频Kbps信息
 *
 */
public class Mp3Info {
	private String linkUrl;
	private int kbps;
	private long size;

	/**
	 * get linkUrl
	 * 
	 * @return the linkUrl
	 */
	public String getLinkUrl() {
		return linkUrl;
	}

	/**
	 * @param linkUrl
	 *            the linkUrl to set
	 */
	public void setLinkUrl(String linkUrl) {
		// Same traditional-mode conversion as AudioPlayInfo.setLinkurl. Keeping both sides
		// converted the same way is what lets AudioPlayInfo.getKbps match links by equals.
		if (!TextUtils.isEmpty(linkUrl) && ChangeLanguageUtil.isTraditional()) {
			this.linkUrl = ChangeLanguageUtil.changeSimplifiedString(linkUrl);
		} else {
			this.linkUrl = linkUrl;
		}
	}

	/**
	 * get kbps
	 * 
	 * @return the kbps
	 */
	public int getKbps() {
		return kbps;
	}

	/**
	 * @param kbps
	 *            the kbps to set
	 */
	public void setKbps(int kbps) {
		this.kbps = kbps;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}

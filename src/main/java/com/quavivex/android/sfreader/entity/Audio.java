package com.quavivex.android.sfreader.entity;

/**
 * 音频对象
 * 
 */
public class Audio {
	/*
	 * ID":"19662540", "AudioName":"松花蛋", "Size":"2728804", "linkurl":"...",
	 * "Free":"0"
	 */
	/** 计费 */
	public static final String AUDIO_FEE_CHARGE = "0";
	/** 免费 */
	public static final String AUDIO_FEE_FREE = "1";

	private String ID;
	private String AudioName;
	/**
	 * size and length stay raw strings; nothing here parses them or converts units.
	 */
	private String size;
	private String length;
	private String linkurl;
	/**
	 * Stored as a boolean even though the feed sends "0" or "1"; setFree(String) does the
	 * conversion.
	 */
	private boolean Free;
	
	private String NextTitle;
	
	/** 当章绝对位置，用于听书列表规避误差 */
	private int absolutePosition;

	/**
	 * @return the iD
	 */
	public String getID() {
		return ID;
	}

	/**
	 * @param iD
	 *            the iD to set
	 */
	public void setID(String iD) {
		ID = iD;
	}

	/**
	 * @return the audioName
	 */
	public String getAudioName() {
		return AudioName;
	}

	/**
	 * @param audioName
	 *            the audioName to set
	 */
	public void setAudioName(String audioName) {
		AudioName = audioName;
	}
	
	/**
	 * 设置下一章标题
	 * @param title
	 */
	public void setNextTitle(String title) {
		this.NextTitle = title;
	}
	
	/**
	 * 获取下一章标题
	 * @return
	 */
	public String getNextTitle() {
		return this.NextTitle;
	}
	
	/**
	 * @return the size
	 */
	public String getSize() {
		return size;
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(String size) {
		this.size = size;
	}

	/**
	 * @return the linkurl
	 */
	public String getLinkurl() {
		return linkurl;
	}

	/**
	 * @param linkurl
	 *            the linkurl to set
	 */
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	/**
	 * @return the free
	 */
	public boolean getFree() {
		return Free;
	}

	/**
	 * @param free
	 *            the free to set
	 */
	public void setFree(String free) {
		// free must be non-null. Only AUDIO_FEE_FREE gives true, so "0" and any unexpected value
		// count as charged.
		if (free.equals(AUDIO_FEE_FREE)) {
			Free = true;
		} else {
			Free = false;
		}
	}
	
	/**
	 * @param free
	 *            the free to set
	 */
	public void setFree(boolean free) {
		Free = free;
	}
	
	/**
	 * @return the length
	 */
	public String getLength() {
		return length;
	}

	/**
	 * @param length
	 *            the length to set
	 */
	public void setLength(String length) {
		this.length = length;
	}

	/**
	 * @return the absolutePosition
	 */
	public int getAbsolutePosition() {
		return absolutePosition;
	}

	/**
	 * @param absolutePosition the absolutePosition to set
	 */
	public void setAbsolutePosition(int absolutePosition) {
		this.absolutePosition = absolutePosition;
	}

	/**
	 * NextTitle and absolutePosition are left out of this text.
	 */
	@Override
	public String toString() {
		return "Audio [ID=" + ID + ", AudioName=" + AudioName + ", size="
				+ size + ", length=" + length + ", linkurl=" + linkurl
				+ ", Free=" + Free + "]";
	}
}

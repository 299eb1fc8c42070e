/*
 * Read-only, Serializable description of one video: id, name, thumbnail, and one address for each
 * of three resolutions.
 */
package com.brarovan.httpsdk.bean;

import java.io.Serializable;

/**
 * 视频（字段名与服务器返回的键相同）
 */
public class ZQVideo implements Serializable {
	private long id;
	private String name;
	private String thumbnails;
	/**
	 * Each address is returned as stored; nothing here picks a resolution or checks for null.
	 */
	private String url480;
	private String url720;
	private String url1080;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public String getUrl480() {
		return url480;
	}

	public String getUrl720() {
		return url720;
	}

	public String getUrl1080() {
		return url1080;
	}
}

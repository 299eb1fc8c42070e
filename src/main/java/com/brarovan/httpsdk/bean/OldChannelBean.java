/*
 * Read-only pair of modeType and name; nothing here assigns them.
 */
package com.brarovan.httpsdk.bean;

/**
 * 书城模块（旧频道），字段名与服务器返回的键相同
 */
public class OldChannelBean {
	private int modeType;
	private String name;

	public int getModeType() {
		return modeType;
	}

	public String getName() {
		return name;
	}
}

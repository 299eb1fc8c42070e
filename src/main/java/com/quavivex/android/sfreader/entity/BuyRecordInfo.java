/*
 * Holds a purchase result as a return value and its content string, read and written through plain
 * accessors; toString prints both.
 */
package com.quavivex.android.sfreader.entity;

/**
 * 
 * @Info 
 * 购买结果信息类
 */
public class BuyRecordInfo {

	private String Return;
	private String RContent;

	public String getReturn() {
		return Return;
	}

	public void setReturn(String return1) {
		Return = return1;
	}

	public String getRContent() {
		return RContent;
	}

	public void setRContent(String content) {
		RContent = content;
	}

	@Override
	public String toString() {
		return "BuyRecordInfo [Return=" + Return + ", RContent=" + RContent
				+ "]";
	}

}

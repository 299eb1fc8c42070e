/*
 * Holds reusltType, resultCode, resultDescription, bookCommand and orderCode as private strings.
 * Each setter overwrites exactly one field with the given reference, and any field that is never
 * set stays null.
 */
package com.quavivex.android.sfreader.entity;

public class AudioSmsPayResult {
	private String reusltType;
	private String resultCode;
	private String resultDescription;
	private String bookCommand;
	private String orderCode;

	public void setReusltType(String reusltType) {
		this.reusltType = reusltType;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultDescription(String resultDescription) {
		this.resultDescription = resultDescription;
	}

	public void setBookCommand(String bookCommand) {
		this.bookCommand = bookCommand;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
}

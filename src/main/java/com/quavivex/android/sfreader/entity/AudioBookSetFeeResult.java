/*
 * Holds phoneNum, audioId, feeUrl, returuValue and returnMsg as private strings. Each setter
 * overwrites exactly one field with the given reference, so any field that is never set stays
 * null.
 */
package com.quavivex.android.sfreader.entity;

public class AudioBookSetFeeResult {
	private String phoneNum;
	private String audioId;
	private String feeUrl;
	private String returuValue;
	private String returnMsg;

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setAudioId(String audioId) {
		this.audioId = audioId;
	}

	public void setFeeUrl(String feeUrl) {
		this.feeUrl = feeUrl;
	}

	public void setReturuValue(String returuValue) {
		this.returuValue = returuValue;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}
}

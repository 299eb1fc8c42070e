/*
 * Wraps one AudioPlayInfo reference, which is stored by its setter.
 */
package com.quavivex.android.sfreader.entity;

public class PlayInfo {
	private AudioPlayInfo audioPlayInfo;

	public void setAudioPlayInfo(AudioPlayInfo audioPlayInfo) {
		this.audioPlayInfo = audioPlayInfo;
	}
}

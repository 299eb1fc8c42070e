/*
 * An ImageSpan that draws a given drawable within text and carries an audio href.
 */
package com.pelrotra.epub.reader.view.bookview;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class AudioImageSpan extends ImageSpan {

	/**
	 * Stays null until setAudioHref is called.
	 */
	String audioHref;

	public AudioImageSpan(Drawable spanDrawabler) {
		super(spanDrawabler);
	}

	public String getAudioHref() {
		return audioHref;
	}

	public void setAudioHref(String audioHref) {
		this.audioHref = audioHref;
	}
}

/*
 * Both constructors blank the on, off and current text right after the superclass sets them, so
 * text from the layout attributes never shows.
 */
package com.quavivex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/** An on/off switch of the settings screen: its background alone shows the state, no text. */
public class ReaderToggleButton extends ToggleButton {

	public ReaderToggleButton(Context context) {
		super(context);
		clearTexts();
	}

	public ReaderToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearTexts();
	}

	private void clearTexts() {
		setTextOn("");
		setTextOff("");
		setText("");
	}
}

/*
 * A Button that, below API level 16, ignores requests to enter the pressed state while still
 * allowing that state to be cleared; on newer versions it behaves like a plain Button.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

public class GalleryButton extends Button {

	/** 拦截press事件为true时的状态 */
	private static final boolean INTERCEPT_PRESS_TRUE_STATE = Build.VERSION.SDK_INT < 16;

	@Override
	public void setPressed(boolean pressed) {
		if (INTERCEPT_PRESS_TRUE_STATE && pressed) {
			return;
		}
		super.setPressed(pressed);
	}

	public GalleryButton(Context context) {
		super(context);
	}

	public GalleryButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
}

/*
 * Text view that keeps out of the pressed state while its parent view is pressed, so pressing the
 * parent does not also highlight this child.
 */
package com.pelrotra.sfreader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

public class BlockParentPressTextView extends TextView {
	public BlockParentPressTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public BlockParentPressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlockParentPressTextView(Context context) {
		super(context);
	}
	
	/**
	 * Ignores the pressed state while the parent view is pressed.
	 */
	@Override
	public void setPressed(boolean pressed) {
		ViewParent parent = getParent();
		// A parent that is not a View is not checked, so press changes then pass through.
		if (parent instanceof View && ((View)parent).isPressed()) {
			return;
		}
		super.setPressed(pressed);
	}
}

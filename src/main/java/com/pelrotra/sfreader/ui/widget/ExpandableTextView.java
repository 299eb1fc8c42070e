/*
 * Text view that toggles between the full text and three lines cut off with an ending ellipsis;
 * every constructor starts in the collapsed state.
 */
package com.pelrotra.sfreader.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text shown folded to its first lines (ending in an ellipsis) until toggled open, and folded
 * again by the next toggle.
 */
public class ExpandableTextView extends TextView {

	private static final int COLLAPSED_MAX_LINES = 3;

	private boolean mExpanded;

	public ExpandableTextView(Context context) {
		super(context);
		collapse();
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		collapse();
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		collapse();
	}

	public void toggle() {
		if (mExpanded) {
			collapse();
		} else {
			mExpanded = true;
			setEllipsize(null);
			// With the ellipsis cleared and no line limit, the full text is shown.
			setMaxLines(Integer.MAX_VALUE);
		}
	}

	private void collapse() {
		mExpanded = false;
		setEllipsize(TextUtils.TruncateAt.END);
		setMaxLines(COLLAPSED_MAX_LINES);
	}
}

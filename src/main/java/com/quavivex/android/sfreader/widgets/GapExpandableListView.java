/*
 * An ExpandableListView that reports whether its content rests against the top or bottom edge,
 * which a caller can use to tell that scrolling has reached an end; the left and right checks
 * always return false.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class GapExpandableListView extends ExpandableListView {

	public GapExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public GapExpandableListView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	public GapExpandableListView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init(context);
	}

	private boolean mReachBottom;

	protected void init(Context context) {

	}

	public boolean overTop() {
		if (getFirstVisiblePosition() == 0 && getChildCount() > 0) {
			View firstView = getChildAt(0);
			if (firstView.getTop() >= 0) {
				return true;
			}
		}
		return false;
	}

	public boolean overBottom() {
		if (getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			// Child indices count from the first visible row, so the last visible adapter position
			// is turned into a child index by subtracting the first visible one.
			View lastView = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
			if (lastView.getBottom() <= getHeight()) {
				return true;
			}
		}
		return false;
	}

	public boolean overLeft() {
		return false;
	}

	public boolean overRight() {
		return false;
	}
}

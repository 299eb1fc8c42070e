/*
 * Swaps the height constraint in onMeasure so the list measures every row instead of just the ones
 * that fit.
 */
package com.quavivex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list that shows all its rows at full height, for lists inside a scrolling page. */
public class ReaderListView extends ListView {

	public ReaderListView(Context context) {
		super(context);
	}

	public ReaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes ListView add up all its rows. The shift keeps the value
		// clear of the two mode bits of a MeasureSpec.
		int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expanded);
	}
}

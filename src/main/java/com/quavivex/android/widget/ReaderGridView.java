/*
 * Replaces the height constraint in onMeasure so the grid measures all of its rows.
 */
package com.quavivex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid that shows all its rows at full height, for grids inside a scrolling page. */
public class ReaderGridView extends GridView {

	public ReaderGridView(Context context) {
		super(context);
	}

	public ReaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size lets GridView size itself to all its rows. The shift
		// keeps the size clear of the top two bits, where a MeasureSpec stores its mode.
		int expanded = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expanded);
	}
}

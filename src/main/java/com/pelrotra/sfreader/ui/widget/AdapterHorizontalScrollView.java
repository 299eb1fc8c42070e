/*
 * Lays out every view of an adapter at once in a horizontal LinearLayout inside the scroll view.
 * There is no view recycling, so all item views exist at the same time.
 */
package com.pelrotra.sfreader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal scroll bar that shows every view of an adapter side by side.
 */
public class AdapterHorizontalScrollView extends HorizontalScrollView {

	private LinearLayout mContainer;

	public AdapterHorizontalScrollView(Context context) {
		super(context);
	}

	public AdapterHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdapterHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(Context context, Adapter adapter) {
		// The container is created on first use and replaces any existing children, because a
		// HorizontalScrollView holds a single child.
		if (mContainer == null) {
			mContainer = new LinearLayout(context);
			mContainer.setOrientation(LinearLayout.HORIZONTAL);
			removeAllViews();
			addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		mContainer.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as convertView gives each position a fresh view.
			mContainer.addView(adapter.getView(i, null, mContainer));
		}
	}
}

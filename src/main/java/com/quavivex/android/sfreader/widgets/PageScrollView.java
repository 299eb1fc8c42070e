/*
 * A horizontal scroll view that passes its scroll changes and layout passes on to one optional
 * listener. Both callbacks run after the superclass has handled the event. Without a listener set,
 * it acts like a plain HorizontalScrollView.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class PageScrollView extends HorizontalScrollView {

	public PageScrollView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	public PageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageScrollView(Context context) {
		super(context);
	}
	
	/**
	 * Null until setScrollViewListener is called; both overrides check for null first, and passing
	 * null detaches the listener.
	 */
	private ScrollViewListener scrollViewListener = null;

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass runs first, so the listener sees the scroll position already applied.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (scrollViewListener != null) {
			scrollViewListener.onLayout(changed, l, t, r, b);
		}
	}
	

}

/*
 * Callback pair through which a PageScrollView reports each change of scroll position and each
 * layout pass with its bounds.
 */
package com.quavivex.android.sfreader.widgets;

/** Hears a {@link PageScrollView} scroll and lay out its pages. */
public interface ScrollViewListener {

	void onScrollChanged(PageScrollView scrollView, int x, int y, int oldx, int oldy);

	void onLayout(boolean changed, int l, int t, int r, int b);
}

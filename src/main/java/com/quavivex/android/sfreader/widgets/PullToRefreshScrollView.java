/*
 * Supplies a ScrollView as the inner view of the pull-to-refresh layout and tells the base when it
 * is scrolled to its top or bottom. It forwards the refresh type to the IPostRefreshUI that the
 * owner sets.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.norsavik.android.sfreader.R;

/**
 * Pull-to-refresh around a ScrollView: pulling down asks for the previous item (type 1), pulling
 * up for the next (type 2); refresh events go to an optional IPostRefreshUI.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	private IPostRefreshUI postRefreshUI;

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		ScrollView scrollView = new ScrollView(context);
		// Turns off the fading-edge shadow at the scroll view's ends.
		scrollView.setFadingEdgeLength(0);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() <= 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ScrollView scrollView = getRefreshableView();
		// With no child there is nothing to scroll, so the bottom counts as reached.
		if (scrollView.getChildCount() == 0) {
			return true;
		}
		// The bottom is reached when the visible bottom meets the child's height: scrollY 400 plus
		// height 600 against a child of 1000 px.
		return scrollView.getScrollY() + scrollView.getHeight() >= scrollView.getChildAt(0).getHeight();
	}

	@Override
	protected void onRefresh(int type) {
		// With no listener set, nothing handles the refresh, and the refreshing tip stays until
		// onRefreshComplete is called.
		if (postRefreshUI != null) {
			postRefreshUI.postRefreshUI(type);
		}
	}

	/** First lines of the header and footer (what a pull down and up leads to). */
	public void setLoadingLayoutTip(String headerFirstName, String footerFirstName) {
		Context context = getContext();
		// Only the first lines vary. The pull, release and refreshing texts come from string
		// resources, and header and footer share the same release and refreshing text.
		setLoadingLayoutTip(context.getString(R.string.pull_down_to_update), headerFirstName,
				context.getString(R.string.pull_up_to_update), footerFirstName,
				context.getString(R.string.release_touch_to_update), context.getString(R.string.refresh_loading),
				context.getString(R.string.release_touch_to_update), context.getString(R.string.refresh_loading));
	}

	public void setPostRefreshUI(IPostRefreshUI postRefreshUI) {
		this.postRefreshUI = postRefreshUI;
	}

	public static interface IPostRefreshUI {
		public void postRefreshUI(int type);
	}
}

/*
 * Wraps a GapExpandableListView in the pull-to-refresh base so the list can be refreshed by
 * pulling past either end. The overridden hooks build the inner list, report from its overTop and
 * overBottom checks whether a pull down or up may begin, and pass each refresh type to the
 * IPostRefreshUI listener if one is set. setLoadingLayoutTip fills the pull, release and loading
 * prompts from string resources.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.norsavik.android.sfreader.R;

public class PullToRefreshForExpandableListView extends PullToRefreshBase<GapExpandableListView> {

	private IPostRefreshUI postRefreshUI ;

	public PullToRefreshForExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshForExpandableListView(Context context) {
		super(context);
	}

	@Override
	protected GapExpandableListView createRefreshableView(Context context) {
		GapExpandableListView lv = new GapExpandableListView(context);
		// A cache color hint of 0 and no fading edge keep a solid color from being drawn behind
		// rows while scrolling.
		lv.setCacheColorHint(0);
		lv.setDivider(null);
		lv.setSelector(R.drawable.list_selector_background);
		lv.setHeaderDividersEnabled(false) ;
		lv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Single choice mode lets one row stay checked at a time.
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setFadingEdgeLength(0);
		return lv;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().overTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		return getRefreshableView().overBottom() ;
	}

	@Override
	protected void onRefresh(int type) {
		// With no listener set, the refresh is dropped, so setPostRefreshUI should be called
		// before the user can pull.
		if(postRefreshUI != null){
			postRefreshUI.postRefreshUI(type) ;
		}

	}

	public void setLoadingLayoutTip(){
		Context context = getContext();

		// Both directions share the release_touch_to_update and refresh_loading strings, and the
		// second and fourth arguments are null.
		setLoadingLayoutTip(context.getString(R.string.pull_down_to_update), null, context.getString(R.string.pull_up_to_update), null,
				context.getString(R.string.release_touch_to_update), context.getString(R.string.refresh_loading),
				context.getString(R.string.release_touch_to_update), context.getString(R.string.refresh_loading));
	}

	/**
	 * 刷新后触发UI更新
	 * @param postRefreshUI
	 */
	public void setPostRefreshUI(IPostRefreshUI postRefreshUI) {
		this.postRefreshUI = postRefreshUI;
	}

	/**
	 * A separate type from the interface of the same name in PullToRefreshForWebView, so a
	 * listener for one does not fit the other.
	 */
	public static interface IPostRefreshUI{
		public void postRefreshUI(int type);
	}

}

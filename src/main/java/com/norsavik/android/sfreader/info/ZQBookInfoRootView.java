/*
 * Wraps one ZQBookInfoContentView sized to fill the whole frame, and passes each handleEvent call
 * to it unchanged.
 */
package com.norsavik.android.sfreader.info;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQBookInfoRootView extends FrameLayout {

	ZQBookInfoContentView mContentView;

	public static ZQBookInfoRootView newZQBookInfoRootView (Context context) {
		return new ZQBookInfoRootView (context);
	}
	private ZQBookInfoRootView (Context context) {
		super(context);
		buildLayoutTree (context);
	}
	
	private void buildLayoutTree (Context context) {
		mContentView = ZQBookInfoContentView.newZQBookInfoContentView(context);		
		addView (mContentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public void handleEvent (int flag, ZQBinder.BinderData data) {
		mContentView.handleEvent (flag, data);
	}
	
}

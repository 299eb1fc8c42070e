/*
 * Wraps one ZQBookInfoMusicContentView that fills the whole frame, and passes each handleEvent
 * call to it unchanged, so callers only talk to this root.
 */
package com.norsavik.android.sfreader.info;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQBookInfoMusicRootView extends FrameLayout {
	ZQBookInfoMusicContentView mContentView;

	public static ZQBookInfoMusicRootView newZQBookInfoMusicRootView (Context context) {
		return new ZQBookInfoMusicRootView (context);
	}
	private ZQBookInfoMusicRootView (Context context) {
		super(context);
		buildLayoutTree (context);
	}
	
	private void buildLayoutTree (Context context) {
		mContentView = ZQBookInfoMusicContentView.newZQBookInfoMusicContentView(context);		
		addView (mContentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public void handleEvent (int flag, ZQBinder.BinderData data) {
		mContentView.handleEvent (flag, data);
	}
}

/*
 * Wraps one ZQClubMagazineMoreContentView that fills the frame and forwards each handleEvent call
 * to it unchanged, so events reach the content view through this root.
 */
package com.norsavik.android.sfreader.ui.club;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

/**
 * 企业刊物更多列表根视图。
 * 
 */
public class ZQClubMagazineMoreRootView extends FrameLayout {
	Context mContext;
	ZQClubMagazineMoreContentView mContentView;

	public static ZQClubMagazineMoreRootView newZQClubMagazineMoreRootView(
			Context context) {
		return new ZQClubMagazineMoreRootView(context);
	}

	private ZQClubMagazineMoreRootView(Context context) {
		super(context);
		mContext = context;
		buildLayoutTree(context);
	}

	private void buildLayoutTree(Context context) {
		mContentView = ZQClubMagazineMoreContentView
				.newZQClubMagazineMoreContentView(context);
		addView(mContentView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Passes the action code straight through; the content view decides which codes to act on.
	 */
	public void handleEvent(int what, ZQBinder.BinderData data) {
		mContentView.handleEvent(what, data);
	}
}

/*
 * Wraps the comment content view in a full-size frame and forwards every event to it unchanged.
 * The content view is built in the constructor, so it exists before handleEvent can be called.
 */
package com.norsavik.android.sfreader.book;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQBookCommentRootView extends FrameLayout {

	Context mContext;

	ZQBookCommentContentView mContentView;

	private ZQBookCommentRootView(Context context) {
		super(context);
		this.mContext = context;
		buildLayoutTree(context);
	}

	public static ZQBookCommentRootView newZQBookCommentRootView(Context context) {
		return new ZQBookCommentRootView(context);
	}

	private void buildLayoutTree(Context context) {
		mContentView = ZQBookCommentContentView.newZQBookCommentContentView(context);
		this.addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void handleEvent(int event, ZQBinder.BinderData binderData) {
		mContentView.handleEvent(event, binderData);
	}

}

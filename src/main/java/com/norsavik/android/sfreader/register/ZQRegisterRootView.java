/*
 * Wraps one full-size ZQRegisterContentView in a FrameLayout; instances come only from the static
 * factory, which builds the child during construction, and every event is forwarded to that child
 * unchanged.
 */
package com.norsavik.android.sfreader.register;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQRegisterRootView
extends FrameLayout
{
	ZQRegisterContentView	mContentView;

	Context					mContext;

	public static ZQRegisterRootView newZQRegisterRootView(Context context)
	{
		return new ZQRegisterRootView(context);
	}

	private ZQRegisterRootView(Context context)
	{
		super(context);
		mContext = context;
		buildLayoutTree(context);
	}

	private void buildLayoutTree(Context context)
	{
		mContentView = ZQRegisterContentView.newZQRegisterContentView(context);
		// -1 is MATCH_PARENT for both width and height.
		addView(mContentView, new LayoutParams(-1, -1));
	}

	public void handleEvent(int methodID, ZQBinder.BinderData binderData)
	{
		mContentView.handleEvent(methodID, binderData);
	}
}

/*
 * Hosts the book comment screen: it shows a root view and passes the launching intent as push
 * event 14, which the content view uses to load comments. Push events go to the root view, and pop
 * event 18 closes the screen.
 */
package com.norsavik.android.sfreader.book;

import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQBookCommentActivity extends BaseBusinessActivity {

	ZQBookCommentRootView mRootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before setContentView, because Android throws if a window feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRootView = ZQBookCommentRootView.newZQBookCommentRootView(this);
		setContentView(mRootView);
		ZQBinder.dispatchPushEvent(this, 14, new ZQBinder.BinderData().setObject(getIntent()), 0);
	}

	@Override
	public void handlePushEvent(int event, ZQBinder.BinderData data) {
		mRootView.handleEvent(event, data);
	}

	@Override
	public void handlePopEvent(int event, ZQBinder.BinderData data) {
		if (18 == event) {
			finish();
		}
	}

}

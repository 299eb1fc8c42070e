/*
 * Hosts a book special screen: it shows a root view and passes the launching intent as push event
 * 14. Lifecycle steps go to the root view as event 69 on resume, 70 on pause and 71 on destroy,
 * each with null data. Pop event 18 closes the screen, and pop event 44 opens the book info screen
 * with the event's data.
 */
package com.norsavik.android.sfreader.book;

import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;

public class ZQBookSpecialActivity extends BaseBusinessActivity {

	ZQBookSpecialRootView mRootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before setContentView, because Android throws if a window feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRootView = ZQBookSpecialRootView.newZQBookSpecialRootView(this);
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
		} else if (44 == event) {
			ZQUtils.startZQBookInfoActivity(this, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handlePushEvent(71, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handlePushEvent(69, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handlePushEvent(70, null);
	}
}

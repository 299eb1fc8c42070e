/*
 * Shows one focus-news item in a FocusNewsDetailView: it loads the item by id and passes binder
 * push events to that view. openFocusNewsDetailActivity starts it with the id and title, and also
 * keeps the title in a static field that the share menu reads. onCreate builds the view,
 * dispatches push event 14 and queries GetNewsDetailByIdAction. A FocusNews result is posted to mH
 * and applied to the view on the UI thread, and onDestroy reports the time spent on screen through
 * AddViewPointAction.
 */
package com.norsavik.android.sfreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.dialog.NimSharePOP;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.ui.focusNews.FocusNewsDetailView;
import com.norsavik.android.sfreader.ui.focusNews.menu.FocusNewsFontSettingActionProvider;
import com.quavivex.android.sfreader.data.FocusNews;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.GetNewsDetailByIdAction;

import logic.action.AddViewPointAction;
import logic.util.Utils;

public class FocusNewsDetailActivity extends BaseBusinessActivity {
	private static final String EXTRA_FOCUS_NEWS_ID = "EXTRA_FOCUS_NEWS_ID";
	private static final String EXTRA_FOCUS_NEWS_TITLE = "EXTRA_FOCUS_NEWS_TITLE";
	static String mTitle;
	String focusNewsId;
	FocusNewsDetailView mRootView;
	FocusNewsFontSettingActionProvider mActionProvider;
	long startTime;
	public static void openFocusNewsDetailActivity(Context context, String focusNewsId,String title) {
		// A null or empty id starts nothing, and the static title stays as it was.
		if (focusNewsId == null || focusNewsId.isEmpty()) {
			return;
		}
		mTitle=title;//保存这个title 供分享的时候直接用
		Intent intent = new Intent(context, FocusNewsDetailActivity.class);
		intent.putExtra(EXTRA_FOCUS_NEWS_ID, focusNewsId);
		intent.putExtra(EXTRA_FOCUS_NEWS_TITLE, title);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Milliseconds since onCreate; for example, 4500 ms on screen gives
		// "informationDetailOpen_" plus the id plus "_4500".
		long time = System.currentTimeMillis() - startTime;
		String at = "informationDetailOpen_"+focusNewsId+"_"+time;
		AddViewPointAction.start(at);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		focusNewsId = getIntent().getStringExtra(EXTRA_FOCUS_NEWS_ID);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRootView = new FocusNewsDetailView(this, focusNewsId);
		setContentView(mRootView);
		startTime = System.currentTimeMillis();
		ZQBinder.dispatchPushEvent(this, 14, null,
				0);
		dispatchQueryIfNeeded();
	}

	@Override
	public void handlePushEvent(int event, ZQBinder.BinderData data) {
		mRootView.handleEvent(event, data);
	}

	@Override
	public void handlePopEvent(int event, ZQBinder.BinderData data) {
		// Only pop event 18 closes the activity; other pop events are ignored.
		if (18 == event) {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.focus_news_detail_menu, menu);

		// A click on the font-setting action provider dispatches push event 61 through
		// mFontSettingMenuClick.
		mActionProvider = (FocusNewsFontSettingActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.font_setting_icon));
		mActionProvider.setOnClickListener(mFontSettingMenuClick);
		menu.findItem(R.id.menu_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Sharing needs an id. Otherwise it records a share view point and opens
				// NimSharePOP with the title saved when the activity was opened.
				if(focusNewsId==null||focusNewsId.isEmpty()){
					Utils.showToast(FocusNewsDetailActivity.this, "分享失败");
					return false;
				}
				String at = "informationDetailShare_"+focusNewsId;
				AddViewPointAction.start(at);
				new NimSharePOP(mRootView, "3", focusNewsId, mTitle, "");
				return true;
			}
		});
		return true;
	}
	private View.OnClickListener mFontSettingMenuClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ZQBinder.dispatchPushEvent(FocusNewsDetailActivity.this, 61, null, 0);
		}
	};
	/**
	 * Created on the UI thread. Message 3 runs the query again, and the listener posts its results
	 * here.
	 */
	protected Handler mH = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				dispatchQueryIfNeeded();
				break;
			default:
				break;
			}
		};
	};
	
	protected void dispatchQueryIfNeeded() {
		GetNewsDetailByIdAction action = new GetNewsDetailByIdAction(this,new GetNewsDetailByIdActionListener(), focusNewsId);
		ZQThreadDispatcher.dispatch(action);
	}
	
	protected class GetNewsDetailByIdActionListener extends ActionListenerStub{
		@Override
		public void OK(final Object obj) {
			// Results that are not FocusNews are ignored, as are both error callbacks, so the view
			// keeps whatever it showed before.
			if(obj instanceof FocusNews){
				mH.post(new Runnable() {
					@Override
					public void run() {
						mRootView.setData((FocusNews)obj);
						mRootView.refreshUI();
					}
				});
			}
		}

		@Override
		public void ERROR(int code, String msg) {
		}

		@Override
		public void HTTPERROR(int code) {
		}
	}
}

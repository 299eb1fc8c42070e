/*
 * Hosts the enterprise information detail screen and relays its lifecycle to the root view.
 * onCreate sets up the root view, records the open time and the message_id extra, then dispatches
 * push event 14 carrying the launching intent. Push events go straight to the root view, and
 * resume, pause and destroy push events 69, 70 and 71. Pop events 18 and 12 close the screen or
 * open login. On destroy, the time the screen was open is reported with the information id, and
 * the share menu records a share before opening a share popup.
 */
package com.norsavik.android.sfreader.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.dialog.NimSharePOP;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.brarovan.httpsdk.bean.NewEnterpriseInfo;

import logic.action.AddViewPointAction;
import logic.util.Utils;

/**
 * 信息详情Activity
 * 
 * 
 */
public class ZQEnterpriseInformationInfoActivity extends BaseBusinessActivity {
	ZQEnterpriseInformationInfoRootView mRootView;
	MenuItem item;
	long startTime = 0;
	String informationId = "";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests made
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRootView = ZQEnterpriseInformationInfoRootView
				.newZQEnterpriseInformationInfoRootView(this);
		setContentView(mRootView);
		startTime = System.currentTimeMillis();
		// 记录当前屏幕的信息id
		informationId = getIntent().getStringExtra("message_id");
		ZQBinder.dispatchPushEvent(this, 14,
				new ZQBinder.BinderData().setObject(getIntent()), 0L);
	}

	@Override
	public void handlePushEvent(int action, ZQBinder.BinderData data) {
		mRootView.handleEvent(action, data);
	}

	@Override
	public void handlePopEvent(int action, ZQBinder.BinderData data) {
		if (18 == action) {
			finish(); 
		} else if (12 == action) {
			Intent intent = new Intent(ZQEnterpriseInformationInfoActivity.this, ZQLoginActivity.class);
			startActivity(intent);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.zq_menu_share, menu);
		item = menu.findItem(R.id.menu_share);
		item.setVisible(true);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				final NewEnterpriseInfo.NewEnterpriseColumn enterprisColumn =  ZQUtils.getClubEnterpriseColumnInfo();
				// Sharing fails with a toast and returns false when either the id or the column
				// info is missing.
				if(TextUtils.isEmpty(informationId) || enterprisColumn == null){
					Utils.showToast(ZQEnterpriseInformationInfoActivity.this, "分享失败");
					return false;
				}
				//增加观点统计-详细信息-分享
				AddViewPointAction.start("informationDetailShare_" + informationId);
				// The popup is anchored on the root view and receives "4", the information id, the
				// column title and an empty string.
				new NimSharePOP(
						mRootView,
						"4",
						informationId,
						enterprisColumn.title,"");
				return true;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Elapsed milliseconds since onCreate; for example, opened at 10000 and destroyed at 25000
		// gives 15000.
		long times = System.currentTimeMillis() - startTime;
		handlePushEvent(71, null);
		//增加观点统计-详细信息-打开
		if(!TextUtils.isEmpty(informationId)){
			AddViewPointAction.start("informationDetailOpen_" + informationId + "_" + times);
		}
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
	
	@Override
	public void onBackPressed() {
		// Back only proceeds when the root view allows it; otherwise the press is consumed.
		if (mRootView.checkWhetherCanBack()) {
			super.onBackPressed();
		}
	}
	
}

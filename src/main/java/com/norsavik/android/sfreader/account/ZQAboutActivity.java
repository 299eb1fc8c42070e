/*
 * Shows the About screen: app name, slogan and a new-version badge. It lets the user check for
 * updates or open feedback, and a long press on the version text opens a popup of build details.
 * The update check dispatches a QryNewVersionAction through ZQThreadDispatcher. Its listener
 * stores the result in versionInfo and posts message 4162 on success or 4163 on failure to mH,
 * which updates the badge, the saved update status and the dialog. onDestroy sets destroyed and
 * clears pending messages so that late results leave the views alone.
 */
package com.norsavik.android.sfreader.account;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ToolBarActivity;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.VersionDialog;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.face.norsavik.QryNewVersionAction;

import java.util.ArrayList;

import logic.hzdracom.reader.bean.VersionInfo;
import logic.util.AppConfig;
import logic.util.Utils;

public class ZQAboutActivity extends ToolBarActivity implements View.OnClickListener,View.OnLongClickListener{
	private TextView tvNewVersion;
	private RelativeLayout rlCheckUpdate;
	private RelativeLayout rlMessageBack;
	private TextView tvAboutName;
	private TextView tvSolo;
	private VersionDialog versionDialog;
	/**
	 * Written by VersionListener.OK and read by mH when it handles 4162; null means no newer
	 * version.
	 */
	private VersionInfo versionInfo;
	private TextView tvAboutVerson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zq_about_reader);
		initView();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before clearing the queue so that a callback posting after onDestroy is
		// still ignored by mH.
		destroyed = true;
		mH.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void initView(){
		tvNewVersion = (TextView) findViewById(R.id.version_update_icon);
		rlCheckUpdate = (RelativeLayout) findViewById(R.id.about_check_update_rl);
		rlMessageBack = (RelativeLayout) findViewById(R.id.about_message_back_rl);
		tvAboutVerson = (TextView) findViewById(R.id.about_verson_tv);
		tvAboutName = (TextView) findViewById(R.id.about_name_tv);
		tvAboutName.setText(AppConfig.getAppName());
		
		tvSolo = (TextView) findViewById(R.id.company_slogan);
		tvSolo.setText(AppConfig.getAboutAdv());
		
		// The popup rows are built once per onCreate and reused by every long press.
		choiceItems.add("内部版本号： "+String.valueOf(AppConfig.getCurApkVersion()));
		choiceItems.add("SVN版本号： "+AppConfig.getSvnVersion());
		choiceItems.add("版本标识："+AppConfig.getEnterpriseId());
		choiceItems.add("服务器地址："+AppConfig.getServerPath());

		versionDialog = new VersionDialog(ZQAboutActivity.this);
		// The dialog is made once in manual-update mode and reused for each check that finds a
		// newer version.
		versionDialog.setManualUpdate();
		addListener();
		// The badge starts from the status saved by an earlier check, before any check runs on
		// this screen.
		if(ZQUtils.getUpdateStatus()){
			tvNewVersion.setVisibility(View.VISIBLE);
		}else{
			tvNewVersion.setVisibility(View.INVISIBLE);
		}
		initToolBar(R.string.zq_account_about);
	}
	
	private void addListener(){
		rlCheckUpdate.setOnClickListener(this);
		rlMessageBack.setOnClickListener(this);
		tvAboutVerson.setOnLongClickListener(this);
	}

	@Override
	public void handlePopEvent(int action, ZQBinder.BinderData data) {
		// Action 18 closes the screen, 33 opens feedback and 12 opens login; other codes are
		// ignored.
		if(18 == action){
			finish();
		}else if(33 == action){
			Intent intent = new Intent(this, ZQFeedBackActivity.class);
			startActivity(intent);
		}else if(12 == action){
			Intent intent = new Intent(this, ZQLoginActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.about_check_update_rl:
				startCheckVersion();
				break;
			case R.id.about_message_back_rl:
				Intent intent = new Intent(this, ZQFeedBackActivity.class);
				startActivity(intent);
				break;
		}
	}
	
	void startCheckVersion() {
		// The local version goes to the server as a string; the reply comes back through
		// VersionListener.
		ZQThreadDispatcher.dispatch(new QryNewVersionAction(this, String.valueOf(AppConfig.getCurApkVersion()),new VersionListener()));
	}


	/**
	 * The callbacks only store the result and post a message, so all view changes happen inside
	 * mH.
	 */
	class VersionListener implements ActionListener {

		@Override
		public void OK(Object retVal) {
			// versionInfo is set before the message is sent, so mH sees it when handling 4162; a
			// null result leads to the up-to-date toast.
			versionInfo = (VersionInfo) retVal;
			mH.sendEmptyMessage(4162);
		}

		@Override
		public void ERROR(int errorCode, String msg) {
			// Server and HTTP errors both post 4163, which mH handles as a no-op.
			mH.sendEmptyMessage(4163);
		}

		@Override
		public void HTTPERROR(int statusCode) {
			mH.sendEmptyMessage(4163);
		}
	}

	private boolean destroyed;

	/**
	 * The no-argument Handler runs on the looper of the thread that creates the activity.
	 */
	Handler mH = new Handler() {
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			case 4162:
				if(versionInfo == null){
					Utils.showToast(ZQAboutActivity.this, "您使用的已是最新版本，谢谢使用");
					ZQUtils.setUpdateStatus(false);
					tvNewVersion.setVisibility(View.INVISIBLE);
				}else{

					//当手动检查更新同时满足服务器版本号大于本地版本信息并且有最新版本的时候才弹出
					if (AppConfig.getCurApkVersion()  < versionInfo.versionCode2 && versionInfo.hasNewVersion ){
						ZQUtils.setUpdateStatus(true);
						tvNewVersion.setVisibility(View.VISIBLE);
						versionDialog.setVersionInfo(versionInfo);
						versionDialog.show();

					}else{
						Utils.showToast(ZQAboutActivity.this, "您使用的已是最新版本，谢谢使用");
						ZQUtils.setUpdateStatus(false);
						tvNewVersion.setVisibility(View.INVISIBLE);
					}
				
				}
				break;
			// A failed check leaves the badge and the saved status as they were.
			case 4163:
				
				break;
			}
		};
	};
	
	private PopupWindow choicePopupWindow;
	private ListView listView;
	private ArrayList<String> choiceItems = new ArrayList<String>();	
	private ListAdapter mAdapter;
	
	private void queryVersionCode() {
		// The list and popup are rebuilt on every long press and centered on the version text.
		listView = new ListView(this);
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);
		listView.setDivider(new ColorDrawable(Color.GRAY));  
		listView.setSelector(android.R.drawable.list_selector_background);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(1);
		mAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item, choiceItems);
		listView.setAdapter(mAdapter);	
		// The final true makes the popup focusable, so it takes touches and keys while open.
		choicePopupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		choicePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.contact_change_popup_window_bg));
		choicePopupWindow.setOutsideTouchable(true);
		choicePopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// setOutsideTouchable lets ACTION_OUTSIDE reach this interceptor, which closes the
				// popup.
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
					choicePopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});	
		choicePopupWindow.showAtLocation(tvAboutVerson, Gravity.CENTER, 0, 0);		
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The rows are only informational, so a tap on any row just closes the popup.
				choicePopupWindow.dismiss();
			}
		});
	}
	
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.about_verson_tv:
			queryVersionCode();
			break;
		default:
			break;
		}
		// Reports the long press as not consumed.
		return false;
	}
}

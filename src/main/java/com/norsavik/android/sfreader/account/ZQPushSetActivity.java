/*
 * Settings screen whose three switches save the push-message, notice and quake flags in the
 * per-user preferences, and whose rows open password change, the eye-protection dialog and logout.
 * onCreate wires views and listeners in initView, then restores switch state from preferences in
 * initData. Switch changes and row clicks both write the preference first, then set the switch and
 * row visibility to match. The push-message flag gates the other two: while it is off, the notice
 * and quake rows are hidden. Logout goes through a confirm dialog, clears the stored user, closes
 * screens and dispatches pop event 12, which handlePopEvent answers by opening the login screen.
 */
package com.norsavik.android.sfreader.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ToolBarActivity;
import com.norsavik.android.sfreader.account.userinfo.ZQModifyPwdActivity;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.ui.shelf.ZQEyeProtectDialog;
import com.norsavik.android.sfreader.ui.shelf.ZQShelfPopWindow;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.norsavik.android.sfreader.widget.WiperSwitch;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.brarovan.httpsdk.constant.ActionConstant;

import logic.dao.external.User_Dao;

/**
 * 会员设置
 *
 */
public class ZQPushSetActivity extends ToolBarActivity implements View.OnClickListener, WiperSwitch.OnChangedListener {

	/**
	 * The switches are bound in initView, so they are null until onCreate has run it; every
	 * handler below assumes that.
	 */
	WiperSwitch messageSwitchBtn;
	WiperSwitch quakeSwitchBtn;
	WiperSwitch noticeSwitchBtn;

	/**
	 * Rows for notice and quake are shown or hidden as a pair, following the push-message switch.
	 */
	View quakeLayout;
	View messageLayout;
	View noticeLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushset_view);
		initView();
		initData();
	}

	private void initView() {
		messageLayout= findViewById(R.id.message_layout);
		noticeLayout = findViewById(R.id.notice_layout);
		quakeLayout =  findViewById(R.id.quake_layout);
		messageSwitchBtn = (WiperSwitch) findViewById(R.id.push_message_switch_button);
		noticeSwitchBtn = (WiperSwitch) findViewById(R.id.notice_switch_button);
		quakeSwitchBtn = (WiperSwitch) findViewById(R.id.quake_switch_button);
		messageSwitchBtn.setOnChangedListener(this);
		noticeSwitchBtn.setOnChangedListener(this);
		quakeSwitchBtn.setOnChangedListener(this);
		findViewById(R.id.qy_account_manager_userinfo_password_ll).setOnClickListener(this);
		findViewById(R.id.eye_protect_layout).setOnClickListener(this);
		initToolBar(R.string.zq_account_pushset);

		// 退出登录
		findViewById(R.id.zqUserInfoLogout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm and cancel listeners read mConfirmDialog only when clicked, which is
				// after the assignment below has finished, so they dismiss this same dialog.
				mConfirmDialog = CommonUtil.createSpecialConfirmDialog2(ZQPushSetActivity.this, R.string.setting_exit_title, new CommonUtil.ConfirmListener() {
					@Override
					public void onClick(View v) {
						mConfirmDialog.dismiss();
						handleUserLogout();
					}
				}, new CommonUtil.CancelListener() {
					@Override
					public void onClick(View v) {
						mConfirmDialog.dismiss();
					}
				}, R.string.sure, R.string.cancel);
				mConfirmDialog.show();

			}
		});
	}

	/**
	 * Kept as a field so the anonymous confirm and cancel listeners can dismiss the dialog that
	 * holds them.
	 */
	Dialog mConfirmDialog;

	/**
	 * Stops playback, sets the stored user id to 0 and logs the user out in User_Dao before any
	 * screen closes. Only then does it close screens and dispatch event 12, so the handler that
	 * opens the login screen runs after the session is cleared.
	 */
	protected void handleUserLogout() {
		ZQUtils.clearPlayerState(this);										//停止播放
		SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id).setUserID(0L);	//重置用户id
		new User_Dao(this).LogoutUser(ActionConstant.user_id);							//退出登录

		finishAll();					//关闭界面
		ZQBinder.dispatchPopEvent(this, 12, null, 0L);	//发送退出登录消息

	}

	/**
	 * Event 18 just closes this screen. Event 12 is the logout event dispatched by
	 * handleUserLogout. Other ids are ignored.
	 */
	@Override
	public void handlePopEvent(int eventId, ZQBinder.BinderData data) {
		switch (eventId) {
			case 18:
				finish();
				break;
			case 12:
				startActivity(new Intent(this, ZQLoginActivity.class));	//退出登录就打开登录界面
				break;
		}
	}

	@Override
	public void OnChanged(View v, boolean checkState) {
		// The state is read back with isChecked rather than from checkState, then saved and set
		// again on the switch. For example, turning the push-message switch off stores false and
		// hides the notice and quake rows.
		WiperSwitch wiper = (WiperSwitch) v;
		if (wiper == messageSwitchBtn) {

			if (!messageSwitchBtn.isChecked()) {
				SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id)
						.setPushMessage(false);
				messageSwitchBtn.setChecked(false);
				noticeLayout.setVisibility(View.GONE);
				quakeLayout.setVisibility(View.GONE);
			} else {
				SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id)
						.setPushMessage(true);
				messageSwitchBtn.setChecked(true);
				noticeLayout.setVisibility(View.VISIBLE);
				quakeLayout.setVisibility(View.VISIBLE);
			}
		} else if (wiper == noticeSwitchBtn) {

			if (!noticeSwitchBtn.isChecked()) {
				SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id)
						.setShowNotice(false);
				noticeSwitchBtn.setChecked(false);
			} else {
				SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id)
						.setShowNotice(true);
				noticeSwitchBtn.setChecked(true);
			}
		} else if (wiper == quakeSwitchBtn) {

			if (!quakeSwitchBtn.isChecked()) {
				SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id)
						.setShowZhendong(false);
				quakeSwitchBtn.setChecked(false);
			} else {
				SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id)
						.setShowZhendong(true);
				quakeSwitchBtn.setChecked(true);
			}

		}
	}
	
	/**
	 * When push messages are off, only the push switch is set; the notice and quake switches keep
	 * their layout defaults and stay hidden. When push messages are on, each sub-switch shows its
	 * own saved flag.
	 */
	private void initData() {
		if (SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id)
				.getPushMessage()) {
			// 开启状态
			messageSwitchBtn.setChecked(true);
			if (SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id)
					.getShowNotice()) {
				noticeSwitchBtn.setChecked(true);
			} else {
				noticeSwitchBtn.setChecked(false);
			}
			if (SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id)
					.getShowZhendong()) {
				quakeSwitchBtn.setChecked(true);
			} else {
				quakeSwitchBtn.setChecked(false);
			}
			noticeLayout.setVisibility(View.VISIBLE);
			quakeLayout.setVisibility(View.VISIBLE);

		} else {
			messageSwitchBtn.setChecked(false);
			noticeLayout.setVisibility(View.GONE);
			quakeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The row cases flip the matching switch from its current state, with the same
	 * save-then-update order as OnChanged.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.eye_protect_layout:
				ZQShelfPopWindow.dismiss();
				// The dialog opens only if both system permissions are already granted; otherwise
				// the user is sent to the settings screens and has to tap again.
				if (checkRelatedPermission(this)) {
					ZQEyeProtectDialog.show(this);
				}
				break;
			case R.id.message_layout:
				if (messageSwitchBtn.isChecked()) {
					SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id)
							.setPushMessage(false);
					messageSwitchBtn.setChecked(false);
					noticeLayout.setVisibility(View.GONE);
					quakeLayout.setVisibility(View.GONE);
				} else {
					SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id)
							.setPushMessage(true);
					messageSwitchBtn.setChecked(true);
					noticeLayout.setVisibility(View.VISIBLE);
					quakeLayout.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.notice_layout:
				if (noticeSwitchBtn.isChecked()) {
					SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id)
							.setShowNotice(false);
					noticeSwitchBtn.setChecked(false);
				} else {
					SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id)
							.setShowNotice(true);
					noticeSwitchBtn.setChecked(true);
				}
				break;
			case R.id.quake_layout:
				if (quakeSwitchBtn.isChecked()) {
					SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id)
							.setShowZhendong(false);
					quakeSwitchBtn.setChecked(false);
				} else {
					SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id)
							.setShowZhendong(true);
					quakeSwitchBtn.setChecked(true);
				}
				break;
			case R.id.qy_account_manager_userinfo_password_ll:
				startActivity(new Intent(this, ZQModifyPwdActivity.class));
				break;
		}
	}
	/**
	 * 检查相关权限
	 *
	 * @return
	 */
	protected boolean checkRelatedPermission(Context context) {
		// Below Android M these permissions are granted at install, so the method returns true
		// without checking.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		// If writing system settings is not allowed, the app's page for that setting is opened.
		// The method does not wait for it, so the result still reflects the state before the user
		// acted.
		boolean canWrite = Settings.System.canWrite(context);
		if (!canWrite) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
			intent.setData(Uri.parse("package:" + context.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		// Both checks run even when the first fails, so up to two settings screens can be started
		// in one call.
		boolean canDraw = Settings.canDrawOverlays(context);
		if (!canDraw) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			intent.setData(Uri.parse("package:" + context.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		// For example, canWrite true and canDraw false opens only the overlay settings and returns
		// false.
		return canWrite && canDraw;
	}
}

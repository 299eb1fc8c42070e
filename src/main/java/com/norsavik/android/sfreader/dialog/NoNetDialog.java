/*
 * Network-missing prompt built on CommonDialog: OK opens the system wireless settings screen, and
 * cancel only dismisses.
 */
package com.norsavik.android.sfreader.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

public class NoNetDialog extends CommonDialog {

	private Activity activity;

	public NoNetDialog(Context context) {
		super(context);
		// The cast requires an Activity context; any other Context throws ClassCastException here.
		activity = (Activity) context;

		tvText.setText("网络未连接，请检查网络设置");
		((Button) vCancel).setText("取消");
	}

	@Override
	protected void clickOk(View v) {
		super.clickOk(v);
		startWirelessSettingsActivity(activity);
	}

	@Override
	protected void clickCancel(View v) {
		dismiss();
	}

	/**
	 * 启动无线设置界面
	 */
	public static void startWirelessSettingsActivity(final Activity context) {
		try {
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			// FLAG_ACTIVITY_NO_HISTORY keeps the settings screen out of the back stack once the
			// user leaves it; when no activity handles the action, the ActivityNotFoundException
			// is swallowed and nothing opens.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

}

/*
 * Shows a network help page with two buttons: one returns to the main screen on its first tab and
 * closes this page, the other opens a settings screen through ClientInfoUtil. openNetHelpActivity
 * launches it from any activity.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.ui.ZQMainActivity;
import com.quavivex.android.sfreader.util.ClientInfoUtil;

/**
 * 网络帮助页面
 *
 */
public class NetHelpActivity extends BaseActivity {
	
	public static void openNetHelpActivity(Activity activity) {
		Intent intent = new Intent(activity, NetHelpActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Refers to the activity from inside the anonymous listener, where this would mean the
	 * listener.
	 */
	private NetHelpActivity activity = this;
	
	private Button goBookShelfBtn;
	
	private Button netSettingBtn;
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.go_book_shelf_btn:
				// The main screen already open is brought back as it is and turned to its shelf tab.
				startActivity(new Intent(activity, ZQMainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
				// The main activity may not be reachable through ZQUtils; the tab switch is then
				// skipped, but the return to the main screen still happens.
				if (ZQUtils.getMainActivity() != null) {
					ZQUtils.getMainActivity().onTabSelected(0);
				}
				// Closing this page keeps it from staying behind the main screen.
				finish();
				break;
				
			case R.id.net_setting_btn:
				ClientInfoUtil.gotoSettingActivity(activity);
				break;
			}
		}
	};

	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		View view = getLayoutInflater().inflate(R.layout.net_help_lay, null);
		goBookShelfBtn = (Button) view.findViewById(R.id.go_book_shelf_btn);
		goBookShelfBtn.setOnClickListener(onClickListener);
		
		netSettingBtn = (Button) view.findViewById(R.id.net_setting_btn);
		netSettingBtn.setOnClickListener(onClickListener);
		return view;
	}

	@Override
	protected String getContentTitle() {
		// The title is the fixed help string, not anything taken from the intent.
		return getString(R.string.tip_help);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

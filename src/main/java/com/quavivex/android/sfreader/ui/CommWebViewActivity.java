/*
 * Web-page activity whose URL, title, back behaviour and connection-check flags arrive as Intent
 * extras, written by the static openMyWebView and openMyPageWebView helpers. Every openMyWebView
 * overload fills in defaults and funnels into the seven-argument version, which builds and starts
 * the Intent. onCreate passes the flags to the base class, reads the optional level data, and
 * fills a level progress block only when both level strings are present. getContentUrl and
 * getContentTitle are overridden hooks that read the same extras back.
 */
package com.quavivex.android.sfreader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.pelrotra.sfreader.utils.EmbeddedWapConfigure;

public class CommWebViewActivity extends BasePageWebViewActivity {
	
	
	/**
	 * Extra keys. The same constant is used both when writing and when reading each value, so
	 * their string texts only need to stay unique.
	 */
	public static final String EXTRA_NAME_URL = "url";
	private String mURI;
	public static final String EXTRA_CUR_LEVEL_STR = "cur_level_str";
	public static final String EXTRA_NEXT_LEVEL_STR = "next_level_str";
	public static final String EXTRA_EXPERIENCE = "extra_experience";
	public static final String EXTRA_CUR_LEVEL_VALUE_MAX = "extra_cur_level_value_max";
	public static final String EXTRA_CUR_LEVEL_VALUE_MIN = "extra_cur_level_value_min";
	public static final String EXTRA_NEXT_LEVEL_VALUE_MIN = "extra_next_level_value_max";
	
	public static final String EXTRA_NAME_TITLE = "title";
	public static final String EXTRA_NAME_BACK_OUT = "back";
	public static final String EXTRA_NAME_SERVER_TILE = "server_title";
	public static final String EXTRA_IS_NEED_CHECK_CONNECT_STATUS = "is_need_check_connect_status";
	public static final String EXTRA_IS_OPEN_WITH_CUSTOM = "is_open_with_custom";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both flags are handed to the base class before newContentView runs. Missing extras
		// default to checking the connection and not opening with custom handling.
		super.setNeedCheckConnectStatus(getIntent().getBooleanExtra(
				EXTRA_IS_NEED_CHECK_CONNECT_STATUS, true));
		super.setOpenWithCustom(getIntent()
				.getBooleanExtra(EXTRA_IS_OPEN_WITH_CUSTOM, false));
		curLevelStr = getIntent().getStringExtra(EXTRA_CUR_LEVEL_STR);
		nextLevelStr = getIntent().getStringExtra(EXTRA_NEXT_LEVEL_STR);
		// The defaults are the fields' current values, which are 0 because the fields have no
		// initializer.
		experience = getIntent().getIntExtra(EXTRA_EXPERIENCE, experience);
		curLevelValueMax = getIntent().getIntExtra(EXTRA_CUR_LEVEL_VALUE_MAX,
				curLevelValueMax);
		curLevelValueMin = getIntent().getIntExtra(EXTRA_CUR_LEVEL_VALUE_MIN,
				curLevelValueMin);
		nextLevelValueMin = getIntent().getIntExtra(
				EXTRA_NEXT_LEVEL_VALUE_MIN, nextLevelValueMin);
		newContentView(savedInstanceState);
		// 只有传入了等级信息时才显示等级进度
		if (!TextUtils.isEmpty(curLevelStr) && !TextUtils.isEmpty(nextLevelStr)) {
			((TextView) findViewById(R.id.levelValueTv)).setText(experience
					+ "/" + curLevelValueMax);
			((TextView) findViewById(R.id.user_level)).setText(curLevelStr);
			((TextView) findViewById(R.id.userNext_level))
					.setText(nextLevelStr);
			((TextView) findViewById(R.id.levelDataTv)).setText(getString(
					R.string.levelRule_value, curLevelStr, nextLevelValueMin
							- experience));
			ProgressBar mBar = (ProgressBar) findViewById(R.id.level_progress);
			// The bar is offset by the current level's minimum. With min 100, max 300 and
			// experience 120, the bar's max is 200 and its progress is 20.
			mBar.setMax(curLevelValueMax - curLevelValueMin);
			mBar.setProgress(experience - curLevelValueMin);
		}

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onShowContentView() {
		super.onShowContentView();
		findViewById(R.id.top_lay).setVisibility(View.VISIBLE);

	}

	public static void openMyWebView(Context context, String url,
			boolean backTOWebView, String title) {
		// Overloads that omit an argument default to: back to web view true, server title false,
		// title null, check connection true, open with custom false.
		openMyWebView(context, url, backTOWebView, false, title, true);
	}

	public static void openMyWebView(Context context, String url,
			boolean backTOWebView, boolean serverTitle) {
		openMyWebView(context, url, backTOWebView, serverTitle, null, true);
	}

	public static void openMyWebView(Context context, String url, boolean back) {
		openMyWebView(context, url, back, false, null, true);
	}

	public static void openMyWebView(Context context, String url, String title) {
		openMyWebView(context, url, true, false, title, true);
	}

	public static void openMyWebView(Context context, String url,
			int titleResId) {
		openMyWebView(context, url, true, false,
				context.getString(titleResId), true);
	}

	public static void openMyWebView(Context context, String url,
			int titleResId, boolean needCheckConnectStatus) {
		openMyWebView(context, url, true, false,
				context.getString(titleResId), needCheckConnectStatus);
	}

	public static void openMyWebView(Context context, String url) {
		openMyWebView(context, url, true, false, null, true);
	}

	/**
	 * Opens the service declaration page under the disclaimer title, checking the connection
	 * unless told otherwise.
	 */
	public static void openServiceAgreement(Context context) {
		openServiceAgreement(context, true);
	}

	public static void openServiceAgreement(Context context,
			boolean needCheckConnectStatus) {
		openMyWebView(context, EmbeddedWapConfigure.DECLARATION_SERVICE_URL,
				R.string.menu_disclaimer_view_title, needCheckConnectStatus);
	}

	public static void openMyWebView(Context context, String url,
			boolean backTOWebView, boolean serverTitle, String title,
			boolean isNeedCheckConnectStatus) {
		openMyWebView(context, url, backTOWebView, serverTitle, title,
				isNeedCheckConnectStatus, false);

	}

	/**
	 * End of the overload chain. Every helper overload ends here, and this one writes all six
	 * extras that onCreate, getContentUrl and getContentTitle read.
	 */
	public static void openMyWebView(Context context, String url,
			boolean backTOWebView, boolean serverTitle, String title,
			boolean isNeedCheckConnectStatus, boolean isOpenWithCustom) {
		Intent intent = new Intent(context, CommWebViewActivity.class);
		intent.putExtra(EXTRA_NAME_URL, url);
		intent.putExtra(EXTRA_NAME_BACK_OUT, backTOWebView);
		intent.putExtra(EXTRA_NAME_SERVER_TILE, serverTitle);
		intent.putExtra(EXTRA_NAME_TITLE, title);
		intent.putExtra(EXTRA_IS_NEED_CHECK_CONNECT_STATUS,
				isNeedCheckConnectStatus);
		intent.putExtra(EXTRA_IS_OPEN_WITH_CUSTOM, isOpenWithCustom);
		context.startActivity(intent);
	}

	/**
	 * Argument-to-extra mapping: mLevelProgressEnd goes to the current level max,
	 * mLevelProgressStart to the current level min, and mNextLevelValue to the next level min. The
	 * level block is shown only if both level strings are non-empty.
	 */
	public static void openMyPageWebView(Context context, String url,
			boolean backTOWebView, boolean serverTitle, String title,
			String mCurLevelStr, String mNextLevelStr, int mExperience,
			int mLevelProgressEnd, int mLevelProgressStart,
			int mNextLevelValue, boolean isNeedCheckConnectStatus,
			boolean isOpenWithCustom) {
		Intent intent = new Intent(context, CommWebViewActivity.class);
		intent.putExtra(EXTRA_NAME_URL, url);
		intent.putExtra(EXTRA_NAME_BACK_OUT, backTOWebView);
		intent.putExtra(EXTRA_NAME_SERVER_TILE, serverTitle);
		intent.putExtra(EXTRA_NAME_TITLE, title);
		intent.putExtra(EXTRA_IS_NEED_CHECK_CONNECT_STATUS,
				isNeedCheckConnectStatus);
		intent.putExtra(EXTRA_IS_OPEN_WITH_CUSTOM, isOpenWithCustom);
		intent.putExtra(EXTRA_CUR_LEVEL_STR, mCurLevelStr);
		intent.putExtra(EXTRA_NEXT_LEVEL_STR, mNextLevelStr);
		intent.putExtra(EXTRA_EXPERIENCE, mExperience);
		intent.putExtra(EXTRA_CUR_LEVEL_VALUE_MAX, mLevelProgressEnd);
		intent.putExtra(EXTRA_CUR_LEVEL_VALUE_MIN, mLevelProgressStart);
		intent.putExtra(EXTRA_NEXT_LEVEL_VALUE_MIN, mNextLevelValue);
		context.startActivity(intent);
	}

	@Override
	protected String getContentUrl() {
		mURI = getIntent().getExtras().getString(EXTRA_NAME_URL);
		// A missing URL extra yields an empty string rather than null.
		if (mURI != null) {
			return mURI;
		} else {
			return "";
		}
	}
	private String curLevelStr;
	private String nextLevelStr;
	private int experience;
	private int curLevelValueMax;
	private int curLevelValueMin;
	private int nextLevelValueMin;

	@Override
	protected String getContentTitle() {
		// Also pushes the back-to-web-view and server-title flags to the base class. Each reads
		// false when its extra is absent.
		super.setBackTOWebView(getIntent().getExtras().getBoolean(
				EXTRA_NAME_BACK_OUT));
		super.setServerTitle(getIntent().getExtras().getBoolean(
				EXTRA_NAME_SERVER_TILE));
		String t = getIntent().getExtras().getString(EXTRA_NAME_TITLE);
		if (t != null) {
			return t;
		} else {
			// Falls back to the library's app-name string when no title was passed.
			return getString(net.cpacm.library.R.string.app_name);
		}
	}

}

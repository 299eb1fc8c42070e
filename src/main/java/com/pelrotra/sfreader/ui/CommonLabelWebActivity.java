/*
 * Opens a single EmbeddedWapView listing for one label, built from
 * EmbeddedWapConfigure.getLabelListUrl with the label id and the URI-encoded label name. The
 * activity itself drives the page's onCreate and onDestroy, and onResume records the label name as
 * the page record.
 */
package com.pelrotra.sfreader.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelrotra.sfreader.ui.widget.EmbeddedWapView;
import com.pelrotra.sfreader.utils.EmbeddedWapConfigure;
import com.quavivex.android.sfreader.path.PathManager;
import com.quavivex.android.sfreader.ui.BaseActivity;

/**
 * 
 *标签
 */
public class CommonLabelWebActivity extends BaseActivity {
	private static final String EXTRA_LEBEL_ID = "EXTRA_LEBEL_ID";
	private static final String EXTRA_LABEL_NAME = "EXTRA_LABEL_NAME";
	private static final String TAG = "CommonLabelWebActivity";

	private String mLabelID = "";
	private String mLabelName = "";
	private EmbeddedWapView mPage;

	public static void openActivity(Context context, String labelId,
			String labelName) {
		Intent intent = new Intent(context, CommonLabelWebActivity.class);
		intent.putExtra(EXTRA_LABEL_NAME, labelName);
		intent.putExtra(EXTRA_LEBEL_ID, labelId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(mLabelName)) {
			PathManager.getInstance().setPageRecord("label_page", mLabelName);
		}
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// getStringExtra may return null, replacing the empty defaults. TextUtils.isEmpty below
		// treats null and empty alike, and either case ends with no content and mPage left null.
		mLabelID = getIntent().getStringExtra(EXTRA_LEBEL_ID);
		mLabelName = getIntent().getStringExtra(EXTRA_LABEL_NAME);
		if (TextUtils.isEmpty(mLabelID) || TextUtils.isEmpty(mLabelName)) {
			return null;
		}
		setTitleContent(mLabelName);
		// Uri.encode percent-escapes the name so that spaces or non-ASCII characters survive
		// inside the URL.
		mPage = new EmbeddedWapView(this, EmbeddedWapConfigure.getLabelListUrl(mLabelID,
				Uri.encode(mLabelName), null));
		mPage.onCreate();
		return mPage;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mPage stays null when newContentView returned early, so it is checked before use.
		if (mPage != null) {
			mPage.onDestroy();
		}
	}
}

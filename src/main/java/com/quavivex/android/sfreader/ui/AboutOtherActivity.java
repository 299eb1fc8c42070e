/*
 * Shows a screen with a guide row and a cooperation row. Tapping either opens CommonWebActivity on
 * a fixed URL from EmbeddedWapConfigure, titled with a matching string.
 */
package com.quavivex.android.sfreader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.norsavik.android.sfreader.R;
import com.pelrotra.sfreader.utils.EmbeddedWapConfigure;

public class AboutOtherActivity extends BaseActivity{

	/**
	 * Keeps a reference to the activity for use inside the anonymous listener, where this would
	 * mean the listener itself.
	 */
	private AboutOtherActivity this_ = this;
	private View aboutView;

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		aboutView = LayoutInflater.from(this_).inflate(R.layout.about_other_layout, null);
		aboutView.findViewById(R.id.guide_lay).setOnClickListener(clickListener);
		aboutView.findViewById(R.id.cooperation_lay).setOnClickListener(clickListener);
		return aboutView;
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.recharge_other_mode_tip);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the two wired rows reach here; any other id matches no case and does nothing.
			switch (v.getId()) {
			case R.id.cooperation_lay:
				CommonWebActivity.openActivity(this_, EmbeddedWapConfigure.COOPERATION_URL, getString(R.string.about_other_cooperation));
				break;
			case R.id.guide_lay:
				CommonWebActivity.openActivity(this_, EmbeddedWapConfigure.FAQ_URL, getString(R.string.about_other_guide));
				break;
			}
		}
	};
}

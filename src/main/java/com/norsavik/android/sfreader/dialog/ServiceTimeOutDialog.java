/*
 * Two-button dialog that shows a text and reports the choice to an IDialogCommonClickListener:
 * activate calls ok(), cancel calls cancel(), and either one then dismisses. The views are built
 * in onCreate, which runs on the first show, so setContent must be called before that.
 */
package com.norsavik.android.sfreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

public class ServiceTimeOutDialog extends Dialog implements View.OnClickListener {

	private String content;
	private Button btnActivate;
	private Button btnCancel;
	private IDialogCommonClickListener listener;
	private TextView tvContent;
	private Context mContext;

	public String getContent() {
		return content;
	}

	/**
	 * Changing content after the dialog has been created does not update the shown text, because
	 * findViews reads it only once.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public ServiceTimeOutDialog(Context context,
			IDialogCommonClickListener listener) {
		super(context, R.style.common_dialog);
		this.mContext = context;
		// listener must not be null; both buttons call it without a check.
		this.listener = listener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen width and content height, centered vertically.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.CENTER_VERTICAL);
		findViews();
		setOnClick();
	}

	private void setOnClick() {
		btnCancel.setOnClickListener(this);
		btnActivate.setOnClickListener(this);
	}

	private void findViews() {
		View inflate = LayoutInflater.from(mContext).inflate(
				R.layout.service_time_out_dialog, null);
		btnActivate = (Button) inflate
				.findViewById(R.id.service_time_out_dialog_activate_btn);
		btnCancel = (Button) inflate
				.findViewById(R.id.service_time_out_dialog_cancel_btn);
		tvContent = (TextView) inflate
				.findViewById(R.id.service_time_out_dialog_tv);
		tvContent.setText(content);
		this.setContentView(inflate);
	}

	/**
	 * The listener is called before dismiss, so it runs while the dialog is still showing.
	 */
	protected void clickCancel(View v) {
		this.listener.cancel();
		this.dismiss();
	}

	private void cliclckActivate(View v) {
		this.listener.ok();
		this.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_time_out_dialog_activate_btn:
			cliclckActivate(v);
			break;
		case R.id.service_time_out_dialog_cancel_btn:
			clickCancel(v);
			break;
		}
	}
}

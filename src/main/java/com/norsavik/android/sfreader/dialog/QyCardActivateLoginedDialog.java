/*
 * Same one-button confirmation as QyCardActivateDialog, using the same qycard_activate_dialog
 * layout, but owned by QyCardLoginedActivity and posting message 4207 to its UI handler.
 */
package com.norsavik.android.sfreader.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.activity.QyCardLoginedActivity;

public class QyCardActivateLoginedDialog extends Dialog implements View.OnClickListener {

	private String content;
	private Button btnEnsure;
	private TextView tvContent;
	private QyCardLoginedActivity baActivity;

	/**
	 * Sets up only the base dialog; baActivity stays null and no view or listener is installed.
	 */
	public QyCardActivateLoginedDialog(BaseBusinessActivity activity) {
		super(activity);
	}

	public QyCardActivateLoginedDialog(QyCardLoginedActivity activity, String content) {
		super(activity, R.style.common_dialog);
		this.baActivity = activity;
		this.content = content;
		// findViews creates btnEnsure before setOnClick attaches this dialog as its listener.
		findViews();
		setOnClick();
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.CENTER_VERTICAL);
	}
	
	private void setOnClick() {
		btnEnsure.setOnClickListener(this);
	}

	private void findViews() {
		View inflate = LayoutInflater.from(baActivity).inflate(
				R.layout.qycard_activate_dialog, null);
		btnEnsure = (Button) inflate.findViewById(R.id.qycard_activate_dialog_btn);
		tvContent = (TextView) inflate.findViewById(R.id.qycard_activate_dialog_tv);
		tvContent.setText(content);
		this.setContentView(inflate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qycard_activate_dialog_btn:
			// Only the ensure button is registered with this listener, so this case is the only
			// one reached.
			baActivity.getUIHandler().sendEmptyMessage(4207);
			this.dismiss();
			break;
		}
	}
}

/*
 * Bottom-anchored, full-width dialog offering camera, local picture, or cancel, which forwards the
 * choice to the OnUserinfoMenuClickListener passed at construction. The constructor inflates the
 * layout, wires the three buttons to this class's onClick, and then sets the window size, gravity
 * and slide animation.
 */
package com.norsavik.android.sfreader.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.norsavik.android.sfreader.R;

public class ZQUserInfoHeadDialog extends Dialog implements
		View.OnClickListener {

	private Context context;
	private OnUserinfoMenuClickListener menuClickListener;
	private View btnCamera;
	private View btnLocal;
	private View btnCancel;

	public ZQUserInfoHeadDialog(Context context,
			OnUserinfoMenuClickListener listener) {
		super(context, R.style.common_dialog);
		this.menuClickListener = listener;
		this.context = context;
		setCanceledOnTouchOutside(true);
		findViews();
		setListeners();
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(
				android.R.style.Animation_InputMethod);// 动画效果
	}

	private void findViews() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.account_userinfo_changeheader_dialog, null);
		btnCamera = v.findViewById(R.id.userinfo_dialog_camera);
		btnLocal = v.findViewById(R.id.userinfo_dialog_local);
		btnCancel = v.findViewById(R.id.userinfo_dialog_cancel);

		setContentView(v);
	}

	private void setListeners() {
		btnCamera.setOnClickListener(this);
		btnLocal.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Menu key closes the dialog and is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The dialog is closed before the callback runs, so it is gone when the camera or picker
		// opens.
		dismiss();
		switch (v.getId()) {
		case R.id.userinfo_dialog_camera:
			dismiss();
			menuClickListener.openCamera();
			break;
		case R.id.userinfo_dialog_local:
			dismiss();
			menuClickListener.openLocal();
			break;
		case R.id.userinfo_dialog_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnUserinfoMenuClickListener {
		public void openCamera();

		public void openLocal();
	}

}

/*
 * Lets the user set a new password. Two entries are checked locally in a fixed order, then
 * DataSaxParser sends the password on a TerminableThreadPool thread. The result is shown as a
 * toast on the UI thread, and the screen closes when setPassword returns true.
 */
package com.quavivex.android.sfreader.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.os.TerminableThreadPool;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.ToastUtil;

/**
 * 修改密码界面
 */
public class UserChangePwdActivity extends BaseActivity {

	private UserChangePwdActivity _this = this;
	private EditText pwdEditText;
	private EditText repwdEditText;
	private Button commitButton;
	private View contentView;
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		contentView = LayoutInflater.from(this).inflate(R.layout.user_change_pwd, null);
		pwdEditText = (EditText) contentView.findViewById(R.id.new_pwd_et);
		repwdEditText = (EditText) contentView.findViewById(R.id.renew_pwd_et);
		commitButton = (Button) contentView.findViewById(R.id.submit_btn);
		commitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order and stop at the first failure with a toast: Chinese
				// characters, empty, under 6 or over 20 characters, mismatch, then whitespace. For
				// example, "abc 123" in both fields passes length and match but fails the
				// whitespace check.
				String pwd = pwdEditText.getText().toString();
				String repwd = repwdEditText.getText().toString();
				if (CommonUtil.isCN(pwd) || CommonUtil.isCN(repwd)) {
					ToastUtil.showToast(_this, R.string.edit_psw_input_un_cn);
					return;
				}
				if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(repwd)) {
					ToastUtil.showToast(_this, R.string.edit_psw_check_null);
					return;
				}
				if (pwd.length() < 6 || repwd.length() < 6) {
					ToastUtil.showToast(_this, R.string.edit_psw_min_len_tip);
					return;
				}
				if (pwd.length() > 20 || repwd.length() > 20) {
					ToastUtil.showToast(_this, R.string.edit_psw_check_exceed);
					return;
				}
				if (!pwd.equals(repwd)) {
					ToastUtil.showToast(_this, R.string.edit_psw_check_un_sam);
					return;
				}
				if (isValiableSpace(pwd) || isValiableSpace(repwd)) {
					ToastUtil.showToast(_this, R.string.edit_psw_check_valiable_space);
					return;
				}
				final String newPwd = pwd;
				// The network call runs off the UI thread. The success text is the default
				// message, and a ResultCodeException or ServerErrException message replaces it.
				new TerminableThreadPool(new Runnable() {
					@Override
					public void run() {
						String msg = getString(R.string.edit_psw_success);
						boolean ok = false;
						try {
							ok = DataSaxParser.getInstance(_this).setPassword(newPwd);
						} catch (ResultCodeException e) {
							msg = e.getMessage();
						} catch (ServerErrException e) {
							msg = e.getMessage();
						}
						final String tip = msg;
						final boolean done = ok;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(_this, tip);
								if (done) {
									finish();
								}
							}
						});
					}
				}).start();
			}
		});
		return contentView;
	}
	
	/**
	 * True as soon as any character is whitespace by Character.isWhitespace, including tabs and
	 * line breaks.
	 */
	private boolean isValiableSpace(String pwd) {
		int length = pwd.length();
		for (int i = 0; i < length; i++) {
			if (Character.isWhitespace(pwd.charAt(i))) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected String getContentTitle() {
		return getResources().getString(R.string.my_psw_change);
	}
	
	InputMethodManager manager;
	@Override
	protected void onPostResume() {
		// Toggles the soft keyboard only after the content view has drawn, so the input method
		// acts on a laid-out window.
		CommonUtil.setRunInPostDraw(_this, contentView, new Runnable() {
			
			@Override
			public void run() {
				manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
				manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		super.onPostResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

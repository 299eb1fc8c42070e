/*
 * Changes the account password, then logs the user out. A checkbox switches all three fields
 * between plain and masked text. On save, onClick checks the new and confirm fields, then
 * dispatches ModPasswordAction with the phone number, old and new passwords. Both callbacks post
 * Runnables to mH. On success the stored password is updated, the keyboard is hidden and
 * handleUserLogout clears the session and opens ZQLoginActivity. On error the server's message is
 * shown.
 */
package com.norsavik.android.sfreader.account.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ToolBarActivity;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.ModPasswordAction;

import logic.bean.UserBean;
import logic.dao.external.User_Dao;
import logic.util.Utils;

/**
 * 修改密码界面
 * 
 */
public class ZQModifyPwdActivity extends ToolBarActivity implements
		View.OnClickListener {
	private Button btnSavePwd;
	private EditText etOldPwd, etNewPwd, etNewSure;// 旧密码、新密码、确认新密码
	private CheckBox cbShowPwd;
	/**
	 * This is a field rather than a local because the success Runnable reads it after onClick has
	 * returned.
	 */
	private String newPwd;
	
	User_Dao userDao;
	UserBean user;
	 InputMethodManager mInputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_userinfo_modifypwd);

		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		initToolBar("修改密码");
		
		mInputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		userDao=new User_Dao(ZQModifyPwdActivity.this);
		btnSavePwd = (Button) findViewById(R.id.modify_save_pwd_btn);
		etOldPwd = (EditText) findViewById(R.id.modify_old_pwd_ev);
		etNewPwd = (EditText) findViewById(R.id.modify_new_pwd_ev);
		etNewSure = (EditText) findViewById(R.id.modify_new_pwd_again_ev);
		cbShowPwd = (CheckBox) findViewById(R.id.show_pwd_cb);
		btnSavePwd.setOnClickListener(this);

		this.cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							etOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
							etNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
							etNewSure.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						} else {
							etOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
							etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
							etNewSure.setTransformationMethod(PasswordTransformationMethod.getInstance());
						}
						// Swapping the transformation method can move the cursor, so the focused
						// field's selection is set to its end. The layout must contain
						// R.id.root_view, or findFocus is called on null.
						View focus = findViewById(R.id.root_view).findFocus();
						if (focus instanceof EditText) {
							CharSequence text = ((EditText) focus).getText();
							if (text instanceof Spannable) {
								Spannable spanText = (Spannable) text;
								Selection.setSelection(spanText,spanText.length());
							}
						}
					}
				});
		// Focuses the old-password field and asks the input method to show the keyboard, so typing
		// can start at once.
		if (!this.etOldPwd.hasFocus()) {
					this.etOldPwd.requestFocus();
					
		}
		mInputMethodManager.showSoftInput(etOldPwd, 0);
		// user is loaded here because the success Runnable reads user.user_id.
		user=userDao.getLastLoginUserBean();
	}
	/**
	 * Built while the activity is constructed, so it is bound to the main looper; both network
	 * callbacks post through it to touch views.
	 */
	Handler mH=new Handler();
	/**
	 * 退出登录
	 */
	protected void handleUserLogout() {
		// Steps run in this order: clear player state, reset the stored user id to 0, log out in
		// the DAO, finish all activities, then open the login screen.
		ZQUtils.clearPlayerState(this);
		SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id)
				.setUserID(0L);
		User_Dao dao = new User_Dao(this);
		dao.LogoutUser(ActionConstant.user_id);
		finishAll();
		/** 打开登录Activity */
		startActivity(new Intent(this, ZQLoginActivity.class));
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_save_pwd_btn:
			String oldPwd = etOldPwd.getText().toString().trim();// 旧密码
			newPwd = etNewPwd.getText().toString().trim();// 新密码
			String newSure = etNewSure.getText().toString().trim();// 确认密码
			// Checks run in order and only the first failure is shown. For example, new "abc" with
			// confirm "abd" passes both empty checks and shows the mismatch toast.
			if (Utils.isEmpty(newPwd)) {
				Utils.showToast(ZQModifyPwdActivity.this, "请输入新密码");
			} else if (Utils.isEmpty(newSure)) {
				Utils.showToast(ZQModifyPwdActivity.this, "请输入确认密码");
			} else if (!newPwd.equals(newSure)) {
				Utils.showToast(ZQModifyPwdActivity.this, "两次新密码输入不一致");
			} else {
				ZQThreadDispatcher.dispatch(new ModPasswordAction(ZQModifyPwdActivity.this,ActionConstant.phone_number, oldPwd, newPwd, new ActionListenerStub() {
					@Override
					public void OK(Object data) {
						super.OK(data);
						mH.post(new Runnable() {
							
							@Override
							public void run() {
								Utils.showToast(ZQModifyPwdActivity.this, "密码修改成功");
								// The local password is updated before logout, so the DAO row
								// holds the new value.
								userDao.modifyPassword(user.user_id , newPwd);
								Utils.hideInputMethodManager(mInputMethodManager, etNewPwd);
								handleUserLogout();
							}
						});
						
						
					}

					@Override
					public void ERROR(int code, final String msg) {
						super.ERROR(code, msg);
						mH.post(new Runnable() {
							
							@Override
							public void run() {
								Utils.showToast(ZQModifyPwdActivity.this, msg);
							}
						});
						
					}

				
				}));
				
			}
			break;

		case R.id.common_title_back:
			Utils.hideInputMethodManager(mInputMethodManager, etNewPwd);
			// Pop code 18 is the value that ZQUserInfoActivity.handlePopEvent handles by
			// finishing.
			ZQBinder.dispatchPopEvent(ZQModifyPwdActivity.this, 18, null, 0L);
			
			break;
		}
	}

}

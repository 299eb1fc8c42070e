/*
 * Lets the logged-in user change their nickname. initData fills the field from the last-login user
 * and builds the blocked character list. On confirm, onClick checks the text, stores it in
 * preferences and sends the URI-encoded name through ModAccountInfoAction on ZQThreadDispatcher.
 * Only the OK callback acts: it sends message 4123 to mH, which updates the local user row and the
 * NickName preference, then closes the screen.
 */
package com.norsavik.android.sfreader.account.userinfo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ToolBarActivity;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.ModAccountInfoAction;

import java.util.ArrayList;

import logic.bean.UserBean;
import logic.dao.external.User_Dao;
import logic.util.Utils;

/**
 * 修改昵称
 * 
 */
public class ZQModifyNameActivity extends ToolBarActivity implements View.OnClickListener {
	private Button tvConfirm;//确认
	private EditText etName;//昵称
	/**
	 * Holds both ASCII and full-width characters that a nickname may not contain; it is filled
	 * once in initData and read only by is_CantainSpecialChar.
	 */
	private ArrayList<Character> chars;//特殊字符
	 InputMethodManager mInputMethodManager;
	
	UserBean user;
	User_Dao userDao;
	
	
	
	/**
	 * The no-argument Handler binds to the thread that builds the activity, so the work for
	 * message 4123 runs there rather than on whatever thread calls OK.
	 */
	Handler mH=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4123:
				
				Utils.hideInputMethodManager( mInputMethodManager,etName);
				// The saved nickname is the field's untrimmed text at the moment the message is
				// handled, not the encoded value sent to the server.
				user.nickName=etName.getText().toString();
				userDao.updateUserBean(user, user.user_id);
				SESharedPerferencesUtil.getInstance(ZQModifyNameActivity.this, ActionConstant.user_id).setUserInfo("NickName", etName.getText().toString());
				finish();
				break;
				
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_userinfo_modifyname);
		initView();
		// initData uses userDao and etName, which initView creates, so this order must be kept.
		initData();
	}
	/**
	 * 初始化view
	 */
	private void initView() {
		mInputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		userDao=new User_Dao(ZQModifyNameActivity.this);
		tvConfirm = (Button) findViewById(R.id.qy_userinfo_name_tv);
		etName = (EditText) findViewById(R.id.qy_userinfo_name_et);
		
		tvConfirm.setOnClickListener(this);
		
		initToolBar(R.string.zq_user_modify_nickname);
	}
/**
 * 初始化数据
 */
	private void initData() {
		user=userDao.getLastLoginUserBean();
		if (user!=null) {
			etName.setText(user.nickName);
		}
		// 初始化校验的非法字符串
		if (null==chars) {
			chars=new ArrayList<Character>(16);
			chars.add('\\');
			chars.add('/');
			chars.add(':');
			chars.add('*');
			chars.add('?');
			chars.add('<');
			chars.add('>');
			chars.add('|');
			chars.add('＼');
			chars.add('、');
			chars.add('：');
			chars.add('＊');
			chars.add('？');
			chars.add('＜');
			chars.add('＞');
			chars.add('｜');
		}	
	}
/**
 * 点击事件
 */
	@Override
	public void onClick(View v) {
		
		if (v.getId()==R.id.qy_userinfo_name_tv) {
			if (!Utils.isEmpty(etName.getText().toString())) {
				// Only the trimmed length counts, so " abcdef " trims to 6 and passes, while
				// "abcdefg" gives 7 and shows the length toast.
				if (etName.getText().toString().trim().length()>6) {
					Utils.showToast(ZQModifyNameActivity.this, "字数不能超过6个字");
					
				}else{
					if (is_CantainSpecialChar(etName.getText().toString())) {
						Utils.showToast(ZQModifyNameActivity.this, "昵称不能加入特殊符号");
					}else {
						// This preference write happens before the request is dispatched, so it
						// does not depend on the server's answer.
						SESharedPerferencesUtil.getInstance(ZQModifyNameActivity.this, ActionConstant.user_id).setUserName(etName.getText().toString());
						// Uri.encode percent-escapes the name for the request; for example, a
						// space becomes %20.
						String name=Uri.encode(etName.getText().toString());
						ZQThreadDispatcher.dispatch(new ModAccountInfoAction(ZQModifyNameActivity.this, ActionConstant.phone_number, name,"", "", new ActionListenerStub() {

							@Override
							public void OK(Object data) {
								super.OK(data);
								// No ERROR handler is overridden, so the screen stays open and
								// shows nothing when the request is not OK.
								mH.sendEmptyMessage(4123);
							}


						
							
							
				
							
							
						}));
					}
				}
				
			}else {
				Utils.showToast(ZQModifyNameActivity.this, "请输入昵称");
			}
		}
	}
	/**
	 * 是否包含特殊字符
	 * @param str
	 * @return
	 */
	private boolean is_CantainSpecialChar(String str) {
		// The local array hides the field of the same name, which is why the list is reached as
		// this.chars. The loop returns true at the first blocked character.
		char[] chars=str.toCharArray();
		for (char c: chars) {
			if (this.chars.contains(c)) {
				return true;
			}
		}
	    return false;
	}
	
	
}

/*
 * Sets a password by GET under "setPassword", sending userId, userType, pwd and an isCipher flag.
 * Result code 0 reports OK(null), and any other code reports ERROR with ResultCode's text.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpGet;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

/**
 * @classpath com.brarovan.httpsdk.http.face
 * @class SetPasswordAction
 * @desc 设置密码
 * 
 */
public class SetPasswordAction extends AbstractHttpGet {
	private String userId;
	private String userType;
	private String Pwd;
	private boolean isCipher;

	public SetPasswordAction(Context context, String userId, String userType,
			String pwd, boolean isCipher, ActionListener listener) {
		super(context, "setPassword", listener);
		this.userId = userId;
		this.userType = userType;
		this.Pwd = pwd;
		this.isCipher = isCipher;
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> param) {

	}

	@Override
	public void getParameter(HashMap<String, String> param) {
		param.put("userId", userId);
		param.put("userType", userType);
		param.put("pwd", Pwd);
		// The flag is sent as the string "true" or "false".
		param.put("isCipher", String.valueOf(isCipher));
	}

	@Override
	public void doResponseXml(int resultCode, String reqID, String xml) {
		// The whole response body is logged along with the result code.
		println("resultCode:" + resultCode + " xml:" + xml);
		if (resultCode == 0) {
			listener.OK(null);
		} else{
			listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
		}
	}

	@Override
	public void dispose() {
	}
}

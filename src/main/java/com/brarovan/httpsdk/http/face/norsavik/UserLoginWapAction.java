/*
 * Re-authenticates without a password through "userLoginwap.do" with an Action header of
 * "authenticate", identifying the user by the ActionConstant.user_id stored by UserLoginAction.
 * getParameter runs user_id through the inherited clientHash helper. It sends the result as
 * clientHash and also places it in the cid, between the client string and the timestamp. On
 * resultCode 0 only login_token is refreshed from the reply's key tag.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpPostForLogin;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.SimpleXmlHelper;

import java.util.HashMap;

import logic.util.AppConfig;

public class UserLoginWapAction extends
		AbstractHttpPostForLogin {
	/**
	 * Fixed at construction; it is both sent as timeStamp and ends the cid input.
	 */
	private long timeStamp = System.currentTimeMillis();

	public UserLoginWapAction(final Context context,
			final ActionListener listener) {
		super(context, "userLoginwap.do", listener);
	}

	@Override
	public void getParameter(final HashMap<String, String> headParameter) {
		headParameter.put("clientVersion", "ZQSW_Android_2_2");
		// user_id is read when the parameters are built, not at construction, so a login that
		// completes in between is picked up.
		headParameter.put("clientHash", clientHash(String.valueOf(ActionConstant.user_id)));
		headParameter.put("clientType", "ZQSW_Android_2_2");
		headParameter.put("enterpriseId", AppConfig.getEnterpriseId());
		headParameter.put("timeStamp", String.valueOf(timeStamp));
		// clientHash is computed again here from the same user_id text, so the cid embeds the
		// value derived the same way as the clientHash parameter.
		String cid = "ZQSW_Android_2_2" + clientHash(String.valueOf(ActionConstant.user_id)) + timeStamp;
		headParameter.put("cid", cid(cid));
	}

	@Override
	protected void doRequestHeader(final HashMap<String, String> headParameter) {
		headParameter.put("Action", "authenticate");
	}

	@Override
	public void doResponseXml(final int resultCode, final String result) {
		// the response carries the login token, so only the code is logged
		println("resultCode:" + resultCode);
		if (resultCode == 0) {
			ActionConstant.login_token = SimpleXmlHelper.getTagValue(result, "key");
			listener.OK("AuthenticateAction");
		} else {
			listener.ERROR(resultCode, "AuthenticateAction");
		}
	}

	@Override
	public void dispose() {
	}

}

/*
 * Logs in with an authentication type, account and password through "userLogin.do", sending an
 * Action header of "authenticateByOtherWay". The constructor copies the account and password into
 * the shared ActionConstant fields before any request is sent. A reply with resultCode 0 is read
 * as XML by SimpleXmlHelper. Its tags fill the session fields that the other actions read, such as
 * login_token, user_id and phone_number. The listener only gets this action's name; callers read
 * the results from ActionConstant.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpPostForLogin;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.SimpleXmlHelper;

import java.util.HashMap;

import logic.util.AppConfig;

public class UserLoginAction extends
		AbstractHttpPostForLogin {
	private String authenticateType;
	private String userCode;
	private String pwd;
	/**
	 * Taken once when the object is built, so every send of this instance uses the same timeStamp,
	 * both as a parameter and inside the cid.
	 */
	private long timeStamp = System.currentTimeMillis();

	public UserLoginAction(final Context context,
			final String authenticateType, final String userCode,
			final String pwd, final ActionListener listener) {
		super(context, "userLogin.do", listener);
		this.authenticateType = authenticateType;
		this.userCode = userCode;
		this.pwd = pwd;
		init();
	}

	private void init() {
		// These shared fields change at construction even if the login later fails; on success
		// phone_number is replaced by the account tag from the reply.
		ActionConstant.phone_number = userCode;
		ActionConstant.pwd = pwd;
	}

	@Override
	public void getParameter(final HashMap<String, String> headParameter) {
		headParameter.put("authenticateType", authenticateType);
		headParameter.put("account", userCode);
		headParameter.put("password", pwd);
		headParameter.put("clientType", "ZQSW_Android_2_2");
		headParameter.put("enterpriseId", AppConfig.getEnterpriseId());
		headParameter.put("timeStamp", String.valueOf(timeStamp));
		headParameter.put("userClientType", "1");
		// The cid input joins type, account, password and timestamp with no separator, so "1",
		// "A", "p" and 5 give "1Ap5".
		String cid = authenticateType + userCode + pwd + timeStamp;
		headParameter.put("cid", cid(cid));
	}

	@Override
	protected void doRequestHeader(final HashMap<String, String> headParameter) {
		headParameter.put("Action", "authenticateByOtherWay");
	}

	@Override
	public void doResponseXml(final int resultCode, final String result) {
		// Success here is the base's resultCode 0, not the JSON code 1000 that the registration
		// and integration actions check.
		if (resultCode == 0) {
			ActionConstant.user_name = SimpleXmlHelper.getTagValue(result, "name");
			ActionConstant.login_token = SimpleXmlHelper.getTagValue(result, "key");
			ActionConstant.phone_number = SimpleXmlHelper.getTagValue(result, "account");
			// The UserID tag is parsed as a long, so it must be plain decimal digits.
			ActionConstant.user_id = Long.parseLong(SimpleXmlHelper.getTagValue(result, "UserID"));
			ActionConstant.nim_accid = SimpleXmlHelper.getTagValue(result, "accId");
			ActionConstant.nim_token = SimpleXmlHelper.getTagValue(result, "token");
			ActionConstant.nim_key_team = SimpleXmlHelper.getTagValue(result, "defTid");
			listener.OK("AuthenticateByOtherWayAction");
		} else {
			listener.ERROR(resultCode, "AuthenticateByOtherWayAction");
		}
	}

	@Override
	public void dispose() {
	}

}

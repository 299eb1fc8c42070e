/*
 * Logs in by imsi through "userLoginC.do" with an Action header of "authenticateByIsmi".
 * getParameter sends the imsi, fixed client type, enterprise id and a timestamp, plus a cid
 * derived from the imsi and timestamp. When the base reports resultCode 0, doResponseXml reads the
 * MDN and key tags from the XML reply into the shared phone_number and login_token. It then tells
 * the listener only this action's name.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpPostForLogin;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.SimpleXmlHelper;

import java.util.HashMap;

import logic.util.AppConfig;

public class UserLoginCAction extends
		AbstractHttpPostForLogin {
	private String imsi;
	/**
	 * Fixed at construction; the same value is sent as timeStamp and appended to the cid input.
	 */
	private long timeStamp = System.currentTimeMillis();

	public UserLoginCAction(final Context context,
			final String imsi, final ActionListener listener) {
		super(context, "userLoginC.do", listener);
		this.imsi = imsi;
	}

	@Override
	public void getParameter(final HashMap<String, String> headParameter) {
		headParameter.put("imsi", imsi);
		headParameter.put("clientType", "ZQSW_Android_2_2");
		headParameter.put("enterpriseId", AppConfig.getEnterpriseId());
		headParameter.put("timeStamp", String.valueOf(timeStamp));
		// Imsi "I" and timestamp 5 give cid input "I5".
		String cid = imsi + timeStamp;
		headParameter.put("cid", cid(cid));
	}

	@Override
	protected void doRequestHeader(final HashMap<String, String> headParameter) {
		headParameter.put("Action", "authenticateByIsmi");
	}

	@Override
	public void doResponseXml(final int resultCode, final String result) {
		// the response carries the login token, so only the code is logged
		println("userLoginC resultCode:" + resultCode);
		if (resultCode == 0) {
			ActionConstant.phone_number = SimpleXmlHelper.getTagValue(result, "MDN");
			ActionConstant.login_token = SimpleXmlHelper.getTagValue(result, "key");
			// OK carries only the action name; the account and token are read by callers from
			// ActionConstant.
			listener.OK("AuthenticateByIsmiAction");
		} else {
			listener.ERROR(resultCode, "AuthenticateByIsmiAction");
		}
	}

	@Override
	public void dispose() {
	}

}

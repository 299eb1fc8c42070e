/*
 * Registers by GET under "registerByIsmiAndCode" with an imsi and a code. On result code 0 it
 * copies userID, MDN and PWD from the reply into the static ActionConstant fields user_id,
 * phone_number and pwd. Later actions read these fields; for example, the comment queries' cid
 * uses phone_number. The listener then gets the class name as a plain marker.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpGet;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.SimpleXmlHelper;

import java.util.HashMap;

/**
 * @classpath com.brarovan.httpsdk.http.face
 * @class RegisterByIsmiAndCodeAction
 * @desc 根据IMSI和验证码注册
 *
 */
public class RegisterByIsmiAndCodeAction extends AbstractHttpGet {
	
	private String imsi;
	private String code;

	public RegisterByIsmiAndCodeAction(Context context, String imsi,String code, ActionListener listener) {
		super(context, "registerByIsmiAndCode", listener);
		this.imsi=imsi;
		this.code=code;
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> param) {
	}

	@Override
	public void getParameter(HashMap<String, String> param) {
		param.put("imsi", imsi);
		param.put("code", code);
	}

	@Override
	public void doResponseXml(int resultCode, String reqID, String xml) {
		// 响应中含有密码，不记录响应内容
		println("resultCode:" + resultCode);
		if (resultCode == 0) {
			// Long.parseLong throws when userID is missing or not numeric. That happens before
			// phone_number and pwd are set and before any listener call.
			ActionConstant.user_id = Long.parseLong(SimpleXmlHelper.getTagValue(xml, "userID"));
			ActionConstant.phone_number = SimpleXmlHelper.getTagValue(xml, "MDN");
			ActionConstant.pwd = SimpleXmlHelper.getTagValue(xml, "PWD");

			// OK carries only the class name; the registration data lives in ActionConstant.
			listener.OK("RegisterByIsmiAndCodeAction");
		} else {
			listener.ERROR(resultCode, "RegisterByIsmiAndCodeAction");
		}
	}

	@Override
	public void dispose() {
	}
}

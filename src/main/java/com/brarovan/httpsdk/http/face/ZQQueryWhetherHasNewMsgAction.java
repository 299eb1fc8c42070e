/*
 * Asks qryhaveNewMsg.do whether the account has new messages. It sends the phone number, version
 * type and enterprise id, plus the client type read through the context. On resultCode 1000 the
 * returnObject JSON object goes to listener.OK, and other codes go to ERROR with the raw reply.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ZQQueryWhetherHasNewMsgAction extends AbstractHttpPostNorsavik {

	public ZQQueryWhetherHasNewMsgAction(Context context, ActionListener ol) {
		super(context, "qryhaveNewMsg.do", ol);
	}

	@Override
	public void doResponseXml(String rs) {
		int rCode = -1;
		try {
			JSONObject jsonObject = new JSONObject(rs);// 总JsonOject
			int resultCode = jsonObject.getInt("resultCode");
			rCode = resultCode;
			if (resultCode == 1000) {
				JSONObject returnObject = jsonObject.getJSONObject("returnObject");
				listener.OK(returnObject);
				
			}else{
				listener.ERROR(rCode, rs);
			}
		} catch (JSONException e) {
			listener.ERROR(rCode, rs);
		}

	}

	@Override
	public void getParameter(HashMap<String, String> parameter) {
		parameter.put("account", ActionConstant.phone_number);
		parameter.put("versionType", AppConfig.getVersionType());
		parameter.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter.put("clientType", AppConfig.getClientType(context));
		// The cid input is the phone number followed directly by the version type, the same two
		// values sent as account and versionType.
		parameter.put("cid",
				cid(ActionConstant.phone_number + AppConfig.getVersionType()));

	}

	@Override
	public void dispose() {

	}

	@Override
	protected void doRequestHeader(HashMap<String, String> headerMap) {
		
	}
}

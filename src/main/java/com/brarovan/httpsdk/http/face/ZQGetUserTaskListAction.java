/*
 * Requests one page of the user's questionnaires from /questionnaire/getList.do, using the start
 * and count given to the constructor together with the enterprise id, the phone number and an
 * Action header. On resultCode 1000 the returnObject JSON object goes to listener.OK. Other codes,
 * and parse failures, go to ERROR with the raw reply, with -1 when the code was never read.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

public class ZQGetUserTaskListAction extends AbstractHttpPostNorsavik {
	/**
	 * Sent as decimal strings with no range checks, so zero or negative values reach the server
	 * exactly as passed.
	 */
	int mStart;
	int mCount;
	public ZQGetUserTaskListAction(Context context, int start, int count, ActionListener ol){
		super(context, "/questionnaire/getList.do", ol);
		mStart = start;
		mCount = count;
	}

	@Override
	public void doResponseXml(String rs) {
		int rCode = -1;
		try {
			JSONObject des = new JSONObject(rs);

			int resultCode = des.getInt("resultCode");
			rCode = resultCode;
			if (resultCode == 1000) {
				JSONObject returnObject = des.getJSONObject("returnObject");
				listener.OK(returnObject);
			} else {
				listener.ERROR(resultCode, rs);
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			listener.ERROR(rCode, rs);
		}
		
	}

	@Override
	public void getParameter(HashMap<String, String> parameter) {
		parameter.put("start", "" + mStart);
		parameter.put("count", "" + mCount);
		parameter.put("clientType", "ZQSW_Android_2_2");
		
		parameter.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter.put("mobile", ActionConstant.phone_number);
		// The cid input covers only the enterprise id and the phone number, so it is the same for
		// every page requested.
		parameter.put("cid",  cid(AppConfig.getEnterpriseId() + ActionConstant.phone_number ));
	}

	@Override
	public void dispose() {

	}

	@Override
	protected void doRequestHeader(HashMap<String, String> headerMap) {
		headerMap.put("Action", "authenticateByIsmi");
	}

}

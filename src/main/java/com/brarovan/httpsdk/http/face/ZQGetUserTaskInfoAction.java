/*
 * Fetches one questionnaire's details from /questionnaire/info.do for the id given to the
 * constructor. The request carries that id, a fixed clientType, the enterprise id and the phone
 * number, plus an Action header. The reply's returnObject JSON object goes to listener.OK when
 * resultCode is 1000. Any other code, or a parse failure, goes to ERROR with the raw reply.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

/**
 * 获取用户问卷调查信息
 */
public class ZQGetUserTaskInfoAction extends AbstractHttpPostNorsavik {

	String mQuestionnaireId ;
	
	public ZQGetUserTaskInfoAction(Context context, String questionnaireId, ActionListener ol){
		super(context, "/questionnaire/info.do", ol);
		mQuestionnaireId = questionnaireId;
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
		parameter.put("questionnaireId", mQuestionnaireId );
		parameter.put("clientType", "ZQSW_Android_2_2");
		
		parameter.put("enterpriseId", AppConfig.getEnterpriseId());
		parameter.put("mobile", ActionConstant.phone_number);
		// Joining with "" turns a null questionnaireId into the text "null" before it is passed to
		// cid.
		parameter.put("cid",  cid("" + mQuestionnaireId ));
	}

	@Override
	public void dispose() {

	}

	@Override
	protected void doRequestHeader(HashMap<String, String> headerMap) {
		headerMap.put("Action", "authenticateByIsmi");
	}

}

/*
 * Asks getUserReadingExperience.do for the user's reading-experience data for the previous
 * calendar day. getParameter works out that date, reads the enterprise id and phone number each
 * time it is called, and sends them with an Action header. doResponseXml passes the returnObject
 * JSON object to listener.OK when resultCode is 1000. Other codes go to ERROR with the raw reply,
 * and so do parse failures, with -1 when the code was never read.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

public class ZQGetUserExperienceAction extends AbstractHttpPostNorsavik {
	
	public ZQGetUserExperienceAction(Context context,  ActionListener ol){
		super(context, "getUserReadingExperience.do", ol);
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
		Calendar cal = Calendar.getInstance();
        // Calendar.add rolls back across month and year boundaries, so on the first day of a month
        // this gives the last day of the previous month.
        cal.add(Calendar.DATE, -1);//动态昨一天
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String yesterday_str= sdf.format(cal.getTime());
		parameter.put("dateId", yesterday_str);
		parameter.put("clientType", "ZQSW_Android_2_2");
		parameter.put("eid", AppConfig.getEnterpriseId());
		parameter.put("mobile", ActionConstant.phone_number);
		// The cid input joins the enterprise id, the phone number and the same yesterday string
		// sent as dateId. Because that string is computed only once, the two values always match.
		parameter.put("cid",  cid(AppConfig.getEnterpriseId() + ActionConstant.phone_number + yesterday_str));//cid：由enterpriseId + mobileNumber + 日期拼接
	}

	@Override
	public void dispose() {

	}

	@Override
	protected void doRequestHeader(HashMap<String, String> headerMap) {
		headerMap.put("Action", "authenticateByIsmi");
	}

}

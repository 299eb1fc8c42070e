/*
 * Fetches the hot search word list from getHotWordList.do, sending a fixed clientType and the
 * enterprise id from AppConfig, with an Action request header. When resultCode is 1000,
 * doResponseXml collects the hotWord field of each returnObject array element, in array order,
 * into a List<String> for listener.OK. Otherwise the listener gets ERROR with the code and the raw
 * reply.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

//"热门搜索字词"
public class ZQGetHotWordListAction extends AbstractHttpPostNorsavik {

	public ZQGetHotWordListAction(Context context, ActionListener ol) {
		super(context, "getHotWordList.do", ol);
	}

	@Override
	public void getParameter(HashMap<String, String> parameter) {
		parameter.put("clientType", "ZQSW_Android_2_2");
		parameter.put("enterpriseId", AppConfig.getEnterpriseId());
	}

	@Override
	public void doResponseXml(String rs) {
		// Stays -1 when parsing fails before resultCode is read, so ERROR then carries -1.
		int rCode = -1;
		try {
			JSONObject jsonObject = new JSONObject(rs);
			int resultCode = jsonObject.getInt("resultCode");
			rCode = resultCode;
			if (resultCode == 1000) {
				JSONArray returnObject = jsonObject
						.getJSONArray("returnObject");
				List<String> alist = new ArrayList<String>();
				// An empty array still reaches OK, with an empty list. An element without hotWord
				// throws, which sends ERROR with code 1000.
				for (int i = 0; i < returnObject.length(); i++) {
					JSONObject object2 = returnObject.getJSONObject(i);
					String hotWord = object2.getString("hotWord");
					alist.add(hotWord);
				}
				listener.OK(alist);
			} else {
				listener.ERROR(resultCode, rs);
			}

		} catch (Exception e) {
			e.printStackTrace();
			listener.ERROR(rCode, rs);
		}

	}

	@Override
	public void dispose() {

	}

	@Override
	protected void doRequestHeader(HashMap<String, String> headerMap) {
		headerMap.put("Action", "authenticateByIsmi");
	}
}

/*
 * Asks "qryEnterPriseServerType.do" for the service types available to the configured enterprise.
 * It sends the enterprise id, a cid computed from the enterprise id alone, and an Action header. A
 * resultCode of 1000 passes returnObject to OK as a JSONArray. Other codes and parse failures go
 * to ERROR with the raw body.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @classpath com.brarovan.httpsdk.http.face
 * @class ZQGetClubAvailableItemAction
 * @desc 查询企业可用的服务类型
 */
public class ZQGetClubAvailableItemAction extends AbstractHttpPostNorsavik {

	public ZQGetClubAvailableItemAction(Context context, ActionListener listener) {
		super(context, "qryEnterPriseServerType.do", listener);
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> param) {
		param.put("Action", "authenticateByIsmi");
	}

	@Override
	public void getParameter(HashMap<String, String> param) {
		param.put("enterpriseId", AppConfig.getEnterpriseId());
		// Unlike the user-level queries, the cid input here is the enterprise id alone.
		param.put("cid", cid(AppConfig.getEnterpriseId()));
	}

	@Override
	public void doResponseXml(String xml) {
		// This starts at -1, so a reply that cannot be parsed or lacks resultCode is reported as
		// ERROR(-1, xml). If resultCode was read as 1000 but returnObject is not an array, the
		// error carries 1000.
		int resultCode = -1;
		try {
			JSONObject jsonObject = new JSONObject(xml);
			resultCode = jsonObject.getInt("resultCode"); 
			if (resultCode == 1000) {
				JSONArray returnObject = jsonObject.getJSONArray("returnObject");
				listener.OK(returnObject);
			} else {

				listener.ERROR(resultCode, xml);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.ERROR(resultCode, xml);

		}
	}

	@Override
	public void dispose() {
	}
}

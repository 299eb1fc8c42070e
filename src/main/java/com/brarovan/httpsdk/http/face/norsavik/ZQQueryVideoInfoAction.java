/*
 * Looks up one video by id for the given account and the configured enterprise, and passes the
 * parsed ZQVideo to the listener. On a 1000 result returnObject is mapped onto ZQVideo with Gson.
 * Unlike the other queries here, failures report a message text rather than the raw reply.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.google.gson.Gson;
import com.brarovan.httpsdk.bean.ZQVideo;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

public class ZQQueryVideoInfoAction extends AbstractHttpPostNorsavik {

	private String account;
	private String id;

	public ZQQueryVideoInfoAction(Context context, String account,  String id, ActionListener listener) {
		super(context, "video/qryVideoById.do", listener);
		this.account = account;
		this.id = id;
	}

	@Override
	public void getParameter(HashMap<String, String> param) {
		param.put("account", account);
		param.put("enterpriseId", AppConfig.getEnterpriseId());
		param.put("id", id);
	}

	@Override
	public void doResponseXml(String content) {
		// Stays -1 when parsing fails before resultCode is read, so the fixed parse message then
		// comes with -1.
		int resultCode = -1;
		try {
			JSONObject json = new JSONObject(content);
			resultCode = json.getInt("resultCode");
			if (resultCode == 1000) {// 成功
				JSONObject returnObject = json.getJSONObject("returnObject");
				// Gson ignores fields in returnObject that have no matching ZQVideo field.
				ZQVideo video = new Gson().fromJson(returnObject.toString(),ZQVideo.class);
				listener.OK(video);
			} else {
				// The error text comes from ResultCode's lookup for the code, not from the reply
				// body.
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.ERROR(resultCode, "json 解析出错");
		}
	}

	@Override
	public void dispose() {

	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head) {

	}

}

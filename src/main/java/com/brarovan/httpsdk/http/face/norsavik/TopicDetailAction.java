/*
 * Loads the details of one special topic by id and maps returnObject onto a TopicDetailBean with
 * Gson. The request sends enterpriseId and specialId, and the cid input is the id alone. Code 1000
 * passes the bean to listener.OK; other codes report a fixed server-error text and JSON failures a
 * fixed data-error text.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.google.gson.Gson;
import com.brarovan.httpsdk.bean.TopicDetailBean;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看详情
 */
public class TopicDetailAction extends AbstractHttpPostNorsavik {
	/**
	 * Sent as specialId; String.valueOf turns a null id into the text "null".
	 */
	private String tid;
	
	public TopicDetailAction(Context context, String tid, ActionListener listener) {
		super(context, "special/getSpecialDetails.do", listener);
		
		this.tid = tid;
	}

	@Override
	public void getParameter(HashMap<String, String> req) {
		req.put("enterpriseId", AppConfig.getEnterpriseId());
		req.put("specialId", String.valueOf(tid));
		
		req.put("cid", cid(String.valueOf(tid)));
	}

	@Override
	public void doResponseXml(String xml) {
		
		
		int resultCode = -1;
		try {
			JSONObject jsonObject = new JSONObject(xml);
			resultCode = jsonObject.getInt("resultCode");
			
			if (resultCode == 1000) {
				
				// returnObject must be a JSON object; it is turned back into a string so Gson can
				// map it by field name.
				JSONObject obj = jsonObject.getJSONObject("returnObject");
				Gson gson = new Gson();
				TopicDetailBean info = gson.fromJson(obj.toString(), TopicDetailBean.class);
				
				listener.OK(info);
				
			} else {
				listener.ERROR(resultCode, "服务器异常");
			}
		} catch (JSONException e) {
			// Reports -1 if parsing failed before resultCode was read, otherwise the code already
			// read.
			listener.ERROR(resultCode, "数据异常");
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head) {
		
	}

	@Override
	public void dispose() {
	}

}

/*
 * Deletes one message by its view id via delMsgByViewId.do, sending only that id and a cid built
 * from it. The raw reply is printed twice and passed whole to listener.OK when resultCode is 1000.
 * Other codes go to ERROR with the ResultCode text.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

public class DelMsgByViewIdAction extends AbstractHttpPostNorsavik {
	
	private String msgViewId;

	public DelMsgByViewIdAction(Context context, String msgViewId,ActionListener ol) {
		super(context, "delMsgByViewId.do", ol);
		this.msgViewId = msgViewId;
	}

	@Override
	public void doResponseXml(String rs) {
		println(rs);
		System.err.println("DelMsgByViewIdAction --> " + rs);
		try {
			JSONObject des = new JSONObject(rs);
			int resultCode = des.getInt("resultCode");
			int result = -1;
			result = resultCode;
			if (result == 1000) {
				listener.OK(rs);
			} else {
				listener.ERROR(result, ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getParameter(HashMap<String, String> parameter) {
		parameter.put("msgViewId", msgViewId);
		parameter.put("cid", cid(msgViewId));
	}

	@Override
	public void dispose() {
		
	}
	@Override
	protected void doRequestHeader(HashMap<String, String> headerMap) {
		
	}
}

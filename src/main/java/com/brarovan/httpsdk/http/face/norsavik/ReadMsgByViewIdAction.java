/*
 * Marks one message as read on the server by its view id. The optional From_tag_enum is sent as a
 * from_tag request header, not as a form field. On 1000 listener.OK receives the whole raw reply
 * string; other codes get a ResultCode text.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

public class ReadMsgByViewIdAction extends AbstractHttpPostNorsavik {
	private String msgViewId;
	/**
	 * May be null, in which case doRequestHeader adds no header.
	 */
	private From_tag_enum fromTag_enum;

	public ReadMsgByViewIdAction(Context context, String msgViewId,
			From_tag_enum fromTag_enum, ActionListener listener) {
		super(context, "readMsgByViewId.do", listener);
		this.msgViewId = msgViewId;
		this.fromTag_enum = fromTag_enum;
	}

	@Override
	public void getParameter(HashMap<String, String> req) {
		// 消息 id
		req.put("msgViewId", msgViewId);
		// The cid input is the message id alone.
		req.put("cid", cid(msgViewId));
	}

	@Override
	public void doResponseXml(String xml) {
		println(xml);
		System.out.println("ReadMsgByViewIdAction --> " + xml);
		try {
			JSONObject jsonObject = new JSONObject(xml);
			int resultCode = jsonObject.getInt("resultCode");
			if (resultCode == 1000) {
				// The listener gets the unparsed reply and must read any returned data itself.
				listener.OK(xml);
			} else {
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head) {
		if(fromTag_enum != null)
		head.put("from_tag", fromTag_enum.getValue());
	}

	@Override
	public void dispose() {
	}
}

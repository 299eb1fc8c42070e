/*
 * Requests one content item's info from qryBookContentServiceById.do through the POST base class,
 * which takes the form fields from getParameter and hands the reply text to doResponseXml. When
 * resultCode is 1000, the returnObject string is written to a local file keyed by contentId and
 * then passed to listener.OK. Any other code, or a reply that cannot be parsed, goes to
 * listener.ERROR with the raw reply.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.Util;

import java.util.HashMap;

import logic.util.FileUtil;

import org.json.JSONObject;

public class ZQGetContentInfoAction extends AbstractHttpPostNorsavik {

	private String contentId;
	private String catalogId;
	private int comment;
	private int mode;
	
	public ZQGetContentInfoAction(Context context, String catalogId,String contentId,int comment ,int mode, ActionListener ol){
		super(context, "qryBookContentServiceById.do", ol);
		this.catalogId = catalogId; 
		this.contentId = contentId;
		this.comment = comment;
		this.mode = mode;
	}

	@Override
	public void doResponseXml(String rs) {
		// rCode starts at -1 so that a reply that cannot be parsed, or has no resultCode, reaches
		// ERROR as -1.
		int rCode = -1;
		try {
			JSONObject jsonObject = new JSONObject(rs);//总JsonOject
			int resultCode = jsonObject.getInt("resultCode");
			rCode = resultCode;
			if (resultCode == 1000) {
				String info = jsonObject.getString("returnObject");
				// The file is written before OK is called, so if writeOnlineXML throws, the catch
				// reports ERROR with code 1000 and OK is never called.
				FileUtil.writeOnlineXML(context, contentId, "info", info);
				listener.OK(info);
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
		// catalogId is sent only when Util.isNotEmpty accepts it, while contentId is always sent.
		if(Util.isNotEmpty(catalogId)){
			parameter.put("catalogId", catalogId);
		}
		parameter.put("contentId", contentId);
		// comment is sent for zero and above, but mode only above zero. With comment 0 and mode 0,
		// the form has comment=0 and no mode field.
		if(comment>=0)
			parameter.put("comment", String.valueOf(comment));
		if(mode>0)
			parameter.put("mode", String.valueOf(mode));
		parameter.put("cid", cid(contentId));// cid
	}

	@Override
	public void dispose() {

	}

	@Override
	protected void doRequestHeader(HashMap<String, String> headerMap) {
		
	}
}

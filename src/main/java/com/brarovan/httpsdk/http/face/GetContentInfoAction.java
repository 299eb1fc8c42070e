/*
 * Fetches a book's description data by GET under "getContentInfo" for one contentId. On result
 * code 0 the xml is saved as the online file "info" under that contentId, read back for the log
 * and handed to the listener. Other codes go to ERROR with the raw xml.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpGet;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.Util;

import java.util.HashMap;

import logic.util.FileUtil;

/**
 * @classpath com.brarovan.httpsdk.http.face
 * @class GetContentInfoAction
 * @desc 根据图书的目录索引(contentID)，获取图书的相关描述信息
 * 
 */
public class GetContentInfoAction extends AbstractHttpGet {
	private String catalogId;
	private String contentId;
	private int comment;
	private int mode;
	

	public GetContentInfoAction(Context context, String catalogId,String contentId,int comment,int mode, ActionListener listener) {
		super(context, "getContentInfo", listener);
		this.catalogId = catalogId;
		this.contentId = contentId;
		this.comment = comment;
		this.mode = mode;
		
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> param) {
		
	}

	@Override
	public void getParameter(HashMap<String, String> param) {
		if (Util.isNotEmpty(catalogId)) {
			param.put("catalogId", catalogId);
		}
		param.put("contentId", contentId);
		// comment uses >= 0, so 0 is sent and only a negative value omits it, whereas mode is sent
		// only when positive.
		if (comment >= 0) {
			param.put("comment", String.valueOf(comment));
		}
		if (mode > 0) {
			param.put("mode", String.valueOf(mode));
		}
	}

	@Override
	public void doResponseXml(int resultCode, String reqID, String xml) {
		if (resultCode == 0) {
			FileUtil.writeOnlineXML(context, contentId, "info",xml);
			// The read-back copy only feeds println. The listener gets the xml from the response,
			// not the stored file.
			String read = FileUtil.readOnlineXML(context,contentId,"info");
			println(read);
			listener.OK(xml);
		} else{
			listener.ERROR(resultCode, xml);
		}
		
	}

	@Override
	public void dispose() {
		
	}

}

/*
 * Requests content by id through a GET to downloadContent, adding the catalog id only when it is
 * non-empty. Result code 0 passes the raw XML to listener.OK, and any other code calls
 * listener.ERROR with the code and an empty message.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpGet;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.Util;

import java.util.HashMap;

/**
 * 下载内容接口
 */

public class DownloadContentAction extends AbstractHttpGet {
	private String catalogId;
	private String contentId;

	public DownloadContentAction(Context context, String catalogId,
			String contentId, ActionListener listener) {
		super(context, "downloadContent",
				listener);
		this.catalogId = catalogId;
		this.contentId = contentId;
	}

	@Override
	public void getParameter(HashMap<String, String> map) {
		if (Util.isNotEmpty(catalogId))
			map.put("catalogId", catalogId);
		// contentId is always put, even when it is null.
		map.put("contentId", contentId);
	}

	@Override
	public void doResponseXml(int resultCode, String timeStamp, String xml) {
		println("resultCode:" + resultCode + " xml:" + xml);
		if (resultCode == 0) {
			// The payload is the unparsed response text.
			listener.OK(xml);
		} else {
			listener.ERROR(resultCode, "");
		}
	}
	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {
		
	}
	 @Override
	    public void dispose() {
	    }
}

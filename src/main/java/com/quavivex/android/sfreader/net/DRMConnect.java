/*
 * Turns a DRMRequest into a GET on the reader platform, and turns the reply into a DRMResponse
 * that holds the result code and the raw ticket bytes.
 */
package com.quavivex.android.sfreader.net;

import android.content.Context;

import com.quavivex.android.sfreader.net.data.DataConnectInterface;
import com.quavivex.android.sfreader.net.data.RequestData;
import com.quavivex.android.sfreader.net.data.ResponseData;
import com.quavivex.android.sfreader.net.drm.DRMConnectInterface;
import com.quavivex.android.sfreader.net.drm.DRMRequest;
import com.quavivex.android.sfreader.net.drm.DRMResponse;

/**
 * Fetches DRM tickets from the reader platform through its connection (HttpConnect).
 */
public class DRMConnect implements DRMConnectInterface {

	private final DataConnectInterface connect;

	public DRMConnect(Context context) {
		connect = new HttpConnect(context);
	}

	@Override
	public DRMResponse getTicket(DRMRequest request) {
		RequestData data = new RequestData();
		data.requestMethod = "GET";
		// A requestType of "1" asks for a product ticket; any other value, including null, asks
		// for a content ticket.
		data.action = "1".equals(request.requestType) ? "getProductTicket" : "getContentTicket";
		data.actionName = "获取书票";
		// For cid "c1" and pid "p1" this gives "?contentID=c1&productID=p1"; the values are
		// appended as they are, without URL encoding.
		StringBuilder sb = new StringBuilder("?contentID=").append(request.cid);
		if (request.pid != null) {
			sb.append("&productID=").append(request.pid);
		}
		data.sendData = sb.toString();
		ResponseData rsp = connect.connection(data);
		// When the connection gets no reply, the caller receives null, not a response carrying an
		// error code.
		if (rsp == null) {
			return null;
		}
		DRMResponse response = new DRMResponse();
		response.resultCode = rsp.resultCode;
		// Without a reply body, content stays null, so callers that store tickets may be handed
		// null bytes.
		if (rsp.resultContent != null) {
			response.content = rsp.resultContent.toByteArray();
		}
		return response;
	}
}

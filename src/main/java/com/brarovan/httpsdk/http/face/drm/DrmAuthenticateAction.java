/*
 * Performs a GET whose answer is read from response headers rather than a body. It builds its own
 * request headers from the client version, user id, phone number and a request digest, then hands
 * the server's RegCode header to the listener. The URL is used exactly as the caller passed it.
 */
package com.brarovan.httpsdk.http.face.drm;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpGetToHeader;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

public class DrmAuthenticateAction extends AbstractHttpGetToHeader {
	private String url;
	public DrmAuthenticateAction(Context context, String url,ActionListener listener) {
		super(context, "authenticate", listener);
		this.url = url;
		cancelShowSysNetErrorToast();

	}

	@Override
	protected String getUrl() {
		return url;
	}

	@Override
	public void getParameter(HashMap<String, String> param) {
		
		
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head) {
		// Clearing the map first means only the headers added below are sent, whatever it held
		// before.
		head.clear();
		//这里也必须Accept
	    head.put("Accept", "*/*");
		head.put("Version", "ZQSW_Android_2_2");
		head.put("user-id", String.valueOf(ActionConstant.user_id));	
		head.put("x-up-calling-line-id", String.valueOf(ActionConstant.phone_number));	
		// The digest input is the version, the user id and a fixed key joined with no separator;
		// for user id 42 it starts "ZQSW_Android_2_242".
		head.put("ReqDigest", clientHashToSelf("ZQSW_Android_2_2"+String.valueOf(ActionConstant.user_id)+"YOUR_DRM_DIGEST_KEY"));
	}

	@Override
	public void doResponseXml(HashMap<String, String> head) {
		println("Regcode:"+head.get("RegCode")+" Rspdigest:"+head.get("RspDigest"));
		// Only RegCode reaches the listener, and RspDigest is only logged; a reply without RegCode
		// passes null to OK.
		listener.OK(head.get("RegCode"));	
	
	}

	@Override
	public void dispose() {

	}
}

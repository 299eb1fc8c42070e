/*
 * Requests a DRM ticket as raw bytes over GET. The caller's URL gets a Time query stamp, and the
 * request headers carry the type, nonce, version, phone number, user id, content ids and a digest.
 * A zero result code passes the returned bytes to the listener. The digest covers the PID when
 * requesttype is 1 and the CID otherwise, so the caller must fill the id that matches the chosen
 * type.
 */
package com.brarovan.httpsdk.http.face.drm;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpGetToByte;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DrmTicketAction extends AbstractHttpGetToByte{
	
	private String url;
	private int requesttype;    //请求类型，为1时用PID计算摘要，否则用CID
	private String nonce;       //随机数
	private String PID;         //版权ID
	private String CID;         //频道列表ID
	
	public DrmTicketAction(Context context, String url,int requesttype,String nonce,String PID,String CID,ActionListener listener) {
		super(context, "ticket", listener);
		this.url = url;
		this.requesttype = requesttype;
		this.nonce = nonce;
		this.PID = PID;
		this.CID = CID;
	}

	@Override
	protected String getUrl() {
		
		// The stamp is made each time the URL is built, as fourteen digits in the pattern
		// yyyyMMddhhmmss taken from the device clock.
		return this.url+"?Time="+getTime();
	}
	private String getTime(){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
		return format.format(date);
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head) {
		head.clear();
		
		head.put("Accept", "*/*");
		head.put("requesttype", String.valueOf(this.requesttype));
		head.put("Nonce", this.nonce);
		head.put("Version", "ZQSW_Android_2_2");
		head.put("phone-number", ActionConstant.phone_number);
		head.put("user-id", String.valueOf(ActionConstant.user_id));
		
		// PID is sent only when it is not empty, while CID is always put, even when it is null.
		if (Util.isNotEmpty(PID)) {
			head.put("PID", PID);
		}
		head.put("CID", CID);
        // Example: requesttype 2, nonce "abc", user id 7 and CID "c9" hash
        // "2abcZQSW_Android_2_27c9" followed by the fixed key.
        if (this.requesttype == 1) 
			head.put("ReqDigest", clientHashToSelf(this.requesttype+nonce+"ZQSW_Android_2_2"+String.valueOf(ActionConstant.user_id)+PID+"YOUR_DRM_DIGEST_KEY"));
		else
			head.put("ReqDigest", clientHashToSelf(this.requesttype+nonce+"ZQSW_Android_2_2"+String.valueOf(ActionConstant.user_id)+CID+"YOUR_DRM_DIGEST_KEY"));
	}


	@Override
	public void doResponseXml(int resultCode,String reasonPhrase,byte[] bytes) {
		println("resultCode:"+resultCode+" bytes:"+bytes);
		// Any result code other than 0 returns without calling the listener at all.
		if (resultCode == 0) {
			listener.OK(bytes);
		}
	}

	@Override
	public void getParameter(HashMap<String, String> param) {
		
	}

	@Override
	public void dispose() {

	}
}

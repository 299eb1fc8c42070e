/*
 * Uploads the image file at a local path to "uploadUserImage.do" and reports the server's JSON
 * reply to the listener. Its overrides supply the form fields, an empty header map and the file,
 * and doResponseXml turns the reply into one OK or ERROR callback.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpURLPostForFile;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.norsavik.Base64;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class UploadUserImageAction extends AbstractHttpURLPostForFile{
	private String path;
	
	public UploadUserImageAction(Context context, String path, ActionListener listener) {
		super(context, "uploadUserImage.do", listener);
		this.path=path;
	}

	@Override
	protected void getParameter(HashMap<String, String> para) {
		para.put("account",  ActionConstant.phone_number);
		// cid is built from the shared static phone number and login token, so both should be set
		// before this request is made.
		para.put("cid", Base64.base64Encode(ActionConstant.phone_number, ActionConstant.login_token, "UTF-8"));
	}

	@Override
	protected File getFile() {
		// The path is not checked here; a missing file is only noticed wherever the File is read.
		return new File(path);
	}

	@Override
	public void doResponseXml(String xml) {
		println(xml);
		try {
			// {"resultCode":1000, "returnObject":"用户头像地址"}
			
			JSONObject jsonObject = new JSONObject(xml);
			int resultCode = jsonObject.getInt("resultCode");
			// 1000 is the only success code, and returnObject goes to OK; any other code is
			// reported with its text from ResultCode.
			if (resultCode == 1000) {
				listener.OK(jsonObject.getString("returnObject"));
			}  else{
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A body that is not JSON, or lacks resultCode or returnObject, is reported as -1 with
			// the raw body as the message.
			listener.ERROR(-1, xml);
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head) {
		
	}

	@Override
	public void dispose() {
		
	}

}

/*
 * Tells the server to update the content time for an account. Unlike the other actions,
 * versionType and clientType are fixed literals here rather than AppConfig values. Code 1000 sends
 * "Ok" to listener.OK; other codes and parse failures pass the raw reply to listener.ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

/**
 * @Description: 更新内容更新服务器时间  (com.brarovan.httpsdk.http.face.norsavik)
 */
public class UpdContentTimeAction extends AbstractHttpPostNorsavik
{
	String account;

	public UpdContentTimeAction(Context context, String account, ActionListener listener) {
		super(context, "updContentTime.do", listener);
		this.account = account;
	}

	@Override
	public void getParameter(HashMap<String, String> req) {
		// 手机号
		req.put("account", account);
		// The same "2" is appended to the account to form the cid input, so the two must change
		// together.
		req.put("versionType", "2");
		// 当前客户端渠道
		req.put("clientType", "ZQSW_Android_2_2");
		// 企业标示
		req.put("enterpriseId", AppConfig.getEnterpriseId());
		// 验证码
		req.put("cid", cid(account+"2"));
	}

	@Override
	public void doResponseXml(String xml) {
		System.out.println("UpdContentTimeAction --> " + xml);
		// Stays -1 when the reply is not valid JSON.
		int resultCode = -1;
		try {
			JSONObject jsonObject = new JSONObject(xml);
			resultCode = jsonObject.getInt("resultCode"); // 1000 表示成功
			if (resultCode == 1000) {
				listener.OK("Ok");
			} else {
				listener.ERROR(resultCode, xml);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The message is the raw reply, not a ResultCode text.
			listener.ERROR(resultCode, xml);
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head) {
	}

	@Override
	public void dispose() {
	}

}

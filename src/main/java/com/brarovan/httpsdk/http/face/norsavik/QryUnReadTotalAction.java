/*
 * Asks the server how many messages are unread for the logged-in phone number. Account,
 * enterprise, version type, client channel and a fixed writeSource are sent. Code 1000 passes the
 * integer returnObject to listener.OK; other codes pass a ResultCode text to listener.ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

/**
 * @Description: 查询未读消息条数  (com.brarovan.httpsdk.http.face.norsavik)
 */
public class QryUnReadTotalAction extends AbstractHttpPostNorsavik
{
	public QryUnReadTotalAction(Context context, ActionListener listener) {
		super(context, "qryUnReadTotal.do", listener);
	}

	@Override
	public void getParameter(HashMap<String, String> req) {
		// 手机号
		req.put("account", ActionConstant.phone_number);
		// 企业标示
		req.put("enterpriseId", AppConfig.getEnterpriseId());
		// versionType is also the last part of the cid input, while clientType and writeSource are
		// sent but left out of it.
		req.put("versionType", AppConfig.getVersionType());
		// 当前客户端渠道
		req.put("clientType", AppConfig.getClientType(context));
		// 固定为 0
		req.put("writeSource", "0");
		
		// 验证码
		req.put("cid", cid(ActionConstant.phone_number + AppConfig.getEnterpriseId() + AppConfig.getVersionType()));
	}

	@Override
	public void doResponseXml(String xml) {
		try {
			// 1000 表示成功
			JSONObject jsonObject = new JSONObject(xml);
			int resultCode = jsonObject.getInt("resultCode");
			if(resultCode == 1000){
				// returnObject is read with getInt, so a non-numeric value throws and lands in the
				// catch.
				listener.OK(jsonObject.getInt("returnObject"));
			}else{
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head) {
	}

	@Override
	public void dispose() {
	}

}

/*
 * Queries a page of comments on a target by POST to "qryCommentList.do". The request carries the
 * enterprise id, target type and value, a comment time, a page length, and a cid. The cid is built
 * from the phone number, a fixed string and those same values. The JSON reply is parsed here:
 * resultCode 1000 means success, and returnObject becomes a list of ZQCommentBean through Gson.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostUser;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import logic.bean.ZQCommentBean;
import logic.util.AppConfig;

import org.json.JSONObject;

/**
 * 
 * @Description: 查询评论列表
 * 
 */
public class QryCommentListAction extends AbstractHttpPostUser {
	private String targetType;
	private String targetValue;
	private long currentCommentTime;
	private int length;

	public QryCommentListAction(Context context, String targetType,
			String targetValue, long currentCommentTime, int length,
			ActionListener listener) {
		super(context, "qryCommentList.do", listener);
		this.targetType = targetType;
		this.targetValue = targetValue;
		this.currentCommentTime = currentCommentTime;
		this.length = length;
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> param) {

	}

	@Override
	public void getParameter(HashMap<String, String> param) {
		param.put("enterpriseId", AppConfig.getEnterpriseId());
		param.put("targetType", targetType);
		param.put("targetValue", targetValue);
		param.put("currentCommentTime",
				String.valueOf(currentCommentTime));
		param.put("length", String.valueOf(length));
		// The cid input joins the same values that are sent, in a fixed order. If a sent parameter
		// changes without the same change here, the cid and the parameters no longer agree.
		param.put("cid",
				cid(ActionConstant.phone_number + "CID_SECRET_PLACEHOLDER"
						+ AppConfig.getEnterpriseId() + targetType + targetValue
						+ currentCommentTime + length));

	}

	@Override
	public void doResponseXml(String xml) {
		println("qryCommentList --> " + xml);
		try {
			JSONObject jobj = new JSONObject(xml);
			int resultCode = jobj.getInt("resultCode");
			if (resultCode == 1000) {
				Gson gson = new Gson();
				String returnObject = jobj.getString("returnObject");
				// TypeToken keeps the List<ZQCommentBean> element type, which a plain List.class
				// would lose, so Gson builds beans rather than generic maps.
				Type type = new TypeToken<List<ZQCommentBean>>() {
				}.getType();
				List<ZQCommentBean> list = gson.fromJson(returnObject, type);
				listener.OK(list);
			} else {
				listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dispose() {

	}
}

/*
 * Asks "qryCommentListCount.do" how many comments a target has, using the same parameter set and
 * the same cid recipe as the comment-list query. A resultCode of 1000 sends returnObject to OK as
 * an int. Other codes go to ERROR with ResultCode's text.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostUser;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

/**
 * 
 * @Description: 查询评论列表总数
 * 
 */
public class QryCommentListCountAction extends AbstractHttpPostUser {
	private String targetType;
	private String targetValue;
	private long currentCommentTime;
	private int length;
	private String commentNum;

	public QryCommentListCountAction(Context context, String targetType,
			String targetValue, long currentCommentTime, int length,
			ActionListener listener) {
		super(context, "qryCommentListCount.do", listener);
		this.targetType = targetType;
		this.targetValue = targetValue;
		this.currentCommentTime = currentCommentTime;
		this.length = -1;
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
		// The cid is derived from the phone number, a fixed string and the sent values, joined in
		// the same order as the list query.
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
				// returnObject is read with getInt. If it cannot be read as an int, control jumps
				// to the catch below.
				int num = jobj.getInt("returnObject");
				listener.OK(num);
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

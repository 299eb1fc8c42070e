/*
 * Fetches one target's click, comment and praise counts by POST to
 * "qryCommentPraiseShareTotalNum.do". The cid is computed from the phone number, a fixed string,
 * the enterprise id and the target type and value. On resultCode 1000, the fields of returnObject
 * are copied into a CommentPraiseShareTotalNumBean and passed to OK. Other codes go to ERROR with
 * ResultCode's text.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.bean.CommentPraiseShareTotalNumBean;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostUser;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

/**
 * 
 * @Description: 查询点击数、评论数、分享数 、点赞数，是否顶过
 * 
 */
public class QryCommentPraiseShareTotalNum extends AbstractHttpPostUser {
	private String targetType;
	private String targetValue;

	public QryCommentPraiseShareTotalNum(Context context, String targetType,String targetValue, ActionListener listener) {
		super(context,"qryCommentPraiseShareTotalNum.do", listener);
		this.targetType = targetType;
		this.targetValue = targetValue;
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> param) {

	}

	@Override
	public void getParameter(HashMap<String, String> param) {
		
		param.put("enterpriseId", AppConfig.getEnterpriseId());
		param.put("targetType", targetType);
		param.put("targetValue", targetValue);
		param.put("cid", cid(ActionConstant.phone_number + "CID_SECRET_PLACEHOLDER"
				+ AppConfig.getEnterpriseId() + targetType + targetValue));

	}

	@Override
	public void doResponseXml(String xml) {
		println("qryCommentList --> " + xml);
		try {
			JSONObject jobj = new JSONObject(xml);
			int resultCode = jobj.getInt("resultCode");
			if (resultCode == 1000) {
				// Each get call throws when its field is missing or of the wrong type. The outer
				// catch takes that, so a reply missing any of these nine fields produces no
				// callback at all.
				JSONObject  object=jobj.getJSONObject("returnObject");
				long clickNum=object.getLong("clickNum");
				long commentNum=object.getLong("commentNum");
				String createTime =object.getString("createTime");
				long enterpriseId =object.getLong("enterpriseId");
				long id =object.getLong("id");
				String isDelete =object.getString("isDelete");
				String objId =object.getString("objId");
				String objType =object.getString("objType");
				long praiseNum =object.getLong("praiseNum");
				
				CommentPraiseShareTotalNumBean bean;
				try {
					// isPrised is the only optional field: optBoolean yields false when it is
					// absent or not a boolean.
					boolean isPraise=object.optBoolean("isPrised",false);
					bean=new CommentPraiseShareTotalNumBean(clickNum, commentNum, createTime, enterpriseId, id, isDelete, objId, objType, praiseNum,isPraise);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				listener.OK(bean);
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

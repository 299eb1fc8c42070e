/*
 * Sends a like for a target to addParise.do through AbstractHttpPostUser, with the position fixed
 * at 1 and a cid. A resultCode of 1000 in the JSON reply calls listener.OK(true), other codes call
 * listener.ERROR with the ResultCode text, and a reply that is not valid JSON is only logged.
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
 * <p>添加点赞信息</p>
 */

public class AddPariseAction extends AbstractHttpPostUser {
    private String targetType;
    private String targetValue;

    /**
     * @param targetType 点赞类型
     * @param targetValue 对应targetType的ID
     */
    public AddPariseAction(Context context, String targetType, String targetValue,
            ActionListener listener) {
        super(context, "addParise.do", listener);
        this.targetType = targetType;
        this.targetValue = targetValue;
    }

    @Override
    public void getParameter(HashMap<String, String> parameter_map) {
        parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
        parameter_map.put("targetValue", targetValue);
        parameter_map.put("targetType", targetType);
        // The position is always 1 for likes.
        parameter_map.put("position", String.valueOf(1));
        // The signed text is built in the same order as AddClickAction's; e.g. account A,
        // enterprise E, value 7 and type 2 give AZQSW_Android_2_2E721.
        parameter_map.put("cid", cid(ActionConstant.phone_number + "ZQSW_Android_2_2"
                + AppConfig.getEnterpriseId() + targetValue + targetType + 1));
    }

    @Override
    public void doResponseXml(String xml) {
        println("addParise --> " + xml);
        try {
            JSONObject object = new JSONObject(xml);
            int resultCode = object.getInt("resultCode");
            if (resultCode == 1000) {
                listener.OK(true);
            } else {
                listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
            }
        } catch (Exception e) {
            // The listener is not notified when parsing fails.
            e.printStackTrace();
        }
    }

	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {
	}
	 @Override
	    public void dispose() {
	    }
}

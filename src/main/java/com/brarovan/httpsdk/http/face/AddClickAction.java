/*
 * Reports a click on a target at a given position to addClick.do. It sends the account, client
 * type, enterprise id, target and position, plus a cid built over the same values concatenated in
 * that order. A resultCode of 1000 in the JSON reply becomes listener.OK(true), any other code
 * becomes listener.ERROR with the text from ResultCode, and an unparseable reply is only logged.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

/**
 * <p>告诉后台点击了什么</p>
 */

public class AddClickAction extends AbstractHttpPostNorsavik {
    private String targetValue;

    private String targetType;

    private int position;

    public AddClickAction(Context context, String targetValue, String targetType, int position,
            ActionListener listener) {
        super(context, "addClick.do", listener);
        this.targetValue = targetValue;
        this.targetType = targetType;
        this.position = position;
    }

    @Override
    public void getParameter(HashMap<String, String> parameter_map) {
    	parameter_map.put("account", ActionConstant.phone_number);
    	parameter_map.put("clientType", "ZQSW_Android_2_2");
        parameter_map.put("enterpriseId", AppConfig.getEnterpriseId());
        parameter_map.put("targetValue", targetValue);
        parameter_map.put("targetType", targetType);
        parameter_map.put("position", String.valueOf(position));
        // Example: account A, enterprise E, value 7, type 2 and position 3 give the text
        // AZQSW_Android_2_2E723 before encoding.
        parameter_map.put("cid", cid(ActionConstant.phone_number + "ZQSW_Android_2_2"
                + AppConfig.getEnterpriseId() + targetValue + targetType + position));
        
    }

    @Override
    public void doResponseXml(String xml) {
        println("addClick --> " + xml);
        try {
            JSONObject object = new JSONObject(xml);
            int resultCode = object.getInt("resultCode");
            if (resultCode == 1000) {
                listener.OK(true);
            } else {
                listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
            }
        } catch (Exception e) {
            // No listener callback fires on this path.
            e.printStackTrace();
        }
    }
	/**
	 * Adds no extra headers for this request.
	 */
	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {
		
	}
	 @Override
	    public void dispose() {
	    }
}

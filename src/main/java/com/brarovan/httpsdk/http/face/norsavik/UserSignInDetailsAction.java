/*
 * Fetches sign-in details for the current account from "integration/getSignDetails.do". The
 * account comes from ActionConstant.phone_number, and the cid input is that account followed by
 * the enterprise id. doResponseXml parses the JSON reply; on resultCode 1000 it binds returnObject
 * to UserSignDetailInfo with Gson and hands it to OK. Any other code passes returnObject as text
 * to ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.google.gson.Gson;
import com.brarovan.httpsdk.bean.UserSignDetailInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到详情
 */
public class UserSignInDetailsAction extends AbstractHttpPostNorsavik {

    public UserSignInDetailsAction(Context context, ActionListener listener) {
        super(context, "integration/getSignDetails.do", listener);
    }

    @Override
    public void getParameter(HashMap<String, String> headParameter) {
        headParameter.put("account", ActionConstant.phone_number);
        headParameter.put("enterpriseId", AppConfig.getEnterpriseId());
        String cid = ActionConstant.phone_number + AppConfig.getEnterpriseId();
        headParameter.put("cid", cid(cid));
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> headParameter) {

    }

    @Override
    public void doResponseXml(final String xml) {
        // -1 is kept only when the reply fails before resultCode is read; later failures report
        // the parsed code.
        int resultCode = -1;
        try {
            JSONObject object = new JSONObject(xml);
            resultCode = object.getInt("resultCode");
            if (resultCode == 1000) {
                JSONObject returnObject = object.getJSONObject("returnObject");
                // returnObject is turned back into a JSON string so Gson can bind it by field name
                // onto UserSignDetailInfo.
                UserSignDetailInfo info = new Gson().fromJson(returnObject.toString(), UserSignDetailInfo.class);
                listener.OK(info);
            } else {
                // On a failing code returnObject must be readable as a string; if it is missing,
                // the catch calls ERROR with the parsed code and a null message.
                String returnObject = object.getString("returnObject");
                listener.ERROR(resultCode, returnObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.ERROR(resultCode, null);
        }
    }

    @Override
    public void dispose() {
    }

}

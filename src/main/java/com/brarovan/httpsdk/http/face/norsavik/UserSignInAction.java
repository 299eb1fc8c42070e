/*
 * Signs the current account in to collect integration through "integration/signInTakeIntegral.do".
 * The account comes from ActionConstant.phone_number, and IntegralType is always "1". That same
 * "1" ends the cid input after the account and enterprise id. doResponseXml reads resultCode and
 * returnObject from the JSON reply, then passes returnObject to OK on 1000 or to ERROR otherwise.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分签到
 */
public class UserSignInAction extends AbstractHttpPostNorsavik {

    public UserSignInAction(Context context, ActionListener listener) {
        super(context, "integration/signInTakeIntegral.do", listener);
    }

    @Override
    public void getParameter(HashMap<String, String> headParameter) {
        headParameter.put("account", ActionConstant.phone_number);
        headParameter.put("enterpriseId", AppConfig.getEnterpriseId());
        headParameter.put("IntegralType", "1");
        // Account "A" and enterprise "E" give cid input "AE1", the trailing "1" matching
        // IntegralType.
        String cid = ActionConstant.phone_number + AppConfig.getEnterpriseId() + "1";
        headParameter.put("cid", cid(cid));
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> headParameter) {

    }

    @Override
    public void doResponseXml(final String xml) {
        int resultCode = -1;
        // returnObject is read before the branch, so both OK and ERROR get it; it stays null if
        // parsing stops earlier.
        String returnObject = null;
        try {
            JSONObject object = new JSONObject(xml);
            resultCode = object.getInt("resultCode");
            // If resultCode is present but returnObject is missing, getString throws, and the
            // catch reports the real code with a null message.
            returnObject = object.getString("returnObject");
            if (resultCode == 1000) {
                listener.OK(returnObject);
            } else {
                listener.ERROR(resultCode, returnObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.ERROR(resultCode, returnObject);
        }
    }

    @Override
    public void dispose() {
    }

}

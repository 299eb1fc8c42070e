/*
 * Checks a check code the user entered for an account before registration, through
 * "checkCodeWithRegist.do" on the login-side POST base. getParameter sends the account, enterprise
 * id, fixed client type and the code, and derives the cid from all four in that order.
 * doResponseXml reads the JSON reply's own resultCode. Only 1000 leads to OK with true; every
 * other code or parse failure reports the same fixed failure text.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpPostForLogin;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

public class UserValidateCheckCodeAction extends AbstractHttpPostForLogin {
    private String userCode;
    /**
     * The entered code, sent as "code" and appended last to the cid input.
     */
    private String chekcCode;

    public UserValidateCheckCodeAction(final Context context, final String userCode, final String cCode,
                                       final ActionListener listener) {
        super(context, "checkCodeWithRegist.do", listener);
        this.userCode = userCode;
        this.chekcCode = cCode;
    }

    @Override
    public void getParameter(final HashMap<String, String> headParameter) {
        headParameter.put("account", userCode);
        headParameter.put("enterpriseId", AppConfig.getEnterpriseId());
        headParameter.put("clientType", "ZQSW_Android_2_2");
        headParameter.put("code", chekcCode);
        //cid
        String cid = userCode + AppConfig.getEnterpriseId() + "ZQSW_Android_2_2" + chekcCode;
        headParameter.put("cid", cid(cid));
    }

    @Override
    protected void doRequestHeader(final HashMap<String, String> headParameter) {

    }

    @Override
    public void doResponseXml(final int resultCode, final String result) {
        println("UserValidateCheckCodeAction return:" + result);
        // Stays -1 if the reply is not JSON or lacks resultCode.
        int code = -1;
        try {
            JSONObject _JSONObject = new JSONObject(result);
            code = _JSONObject.getInt("resultCode");
            if (code == 1000) {
                listener.OK(true);
            } else {
                // Every failing code gets the same message; callers tell failures apart only by
                // the code.
                listener.ERROR(code, "验证码失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.ERROR(code, "验证码失败");
        }
    }

    @Override
    public void dispose() {
    }

}

/*
 * Asks the server to send a check code to an account before registration, through the login-side
 * POST base with the path "getCodeWithRegist.do". getParameter fills the account, enterprise id
 * and fixed client type, then adds a cid derived from those same three values. The base class
 * sends the request and passes the reply to doResponseXml, which decides success from the JSON
 * body's own resultCode rather than the code handed in, and reports to the listener.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostForLogin;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

public class UserGetCheckCodeAction extends AbstractHttpPostForLogin {
    /**
     * Account the code is requested for; it is sent as "account" and is also the first piece of
     * the cid input.
     */
    private String userCode;

    public UserGetCheckCodeAction(final Context context, final String userCode,
                                  final ActionListener listener) {
        super(context, "getCodeWithRegist.do", listener);
        this.userCode = userCode;
    }

    @Override
    public void getParameter(final HashMap<String, String> headParameter) {
        headParameter.put("account", userCode);
        headParameter.put("enterpriseId", AppConfig.getEnterpriseId());
        headParameter.put("clientType", "ZQSW_Android_2_2");
        //cid
        String cid = userCode + AppConfig.getEnterpriseId() + "ZQSW_Android_2_2";
        headParameter.put("cid", cid(cid));
    }

    @Override
    protected void doRequestHeader(final HashMap<String, String> headParameter) {

    }

    @Override
    public void doResponseXml(final int resultCode, final String result) {
        println("UserGetCheckCodeAction return:" + result);
        // Stays -1 when the body is not valid JSON or has no resultCode, so ERROR then receives -1
        // with the fixed failure text.
        int code = -1;
        try {
            JSONObject _JSONObject = new JSONObject(result);
            code = _JSONObject.getInt("resultCode");
            // Only 1000 counts as success, and OK gets Boolean true with no data; any other code
            // is turned into text by ResultCode.getResultText.
            if (code == 1000) {
                listener.OK(true);
            } else {
                listener.ERROR(code, ResultCode.getResultText(code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.ERROR(code, "获取验证码失败");
        }
    }

    @Override
    public void dispose() {
    }

}

/*
 * Registers a new account with a password through "userRegist.do" on the login-side POST base. The
 * password is passed through MD5.MD5Encode once, and the encoded value is both sent as "password"
 * and used at the end of the cid input. doResponseXml parses the JSON reply and treats only
 * resultCode 1000 as success, calling OK with true. Every other outcome reports the same fixed
 * failure text.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpPostForLogin;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;
import logic.util.MD5;

import org.json.JSONObject;

public class UserRegisterAction extends AbstractHttpPostForLogin {
    private String userCode;
    private String password;

    public UserRegisterAction(final Context context, final String userCode,
                              final String password, final ActionListener listener) {
        super(context, "userRegist.do", listener);
        this.userCode = userCode;
        this.password = password;
    }

    @Override
    public void getParameter(final HashMap<String, String> headParameter) {
        headParameter.put("account", userCode);
        headParameter.put("enterpriseId", AppConfig.getEnterpriseId());
        headParameter.put("clientType", "ZQSW_Android_2_2");
        // Encoded once and reused, so the password parameter and the cid are built from the same
        // encoded string.
        String md5Pwd = MD5.MD5Encode(password);
        headParameter.put("password", md5Pwd);
        //cid
        String cid = userCode + AppConfig.getEnterpriseId() + "ZQSW_Android_2_2" + md5Pwd;
        headParameter.put("cid", cid(cid));
    }

    @Override
    protected void doRequestHeader(final HashMap<String, String> headParameter) {

    }

    @Override
    public void doResponseXml(final int resultCode, final String result) {
        println("UserRegisterAction return:" + result);
        // Stays -1 if the body cannot be parsed as JSON or has no resultCode.
        int code = -1;
        try {
            JSONObject _JSONObject = new JSONObject(result);
            code = _JSONObject.getInt("resultCode");
            if (code == 1000) {
                listener.OK(true);
            } else {
                // Unlike UserGetCheckCodeAction, no code is mapped to text; each failure gets the
                // same message and only the code differs.
                listener.ERROR(code, "注册失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.ERROR(code, "注册失败");
        }
    }

    @Override
    public void dispose() {
    }

}

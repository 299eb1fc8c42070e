/*
 * Requests a forgotten-password verification code for an account from forgetAccountPwd.do. Only
 * the account and a cid derived from it are sent. On resultCode 1000 the string in returnObject is
 * handed to listener.OK as the code. Other codes go to ERROR with their ResultCode text.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取忘记密码验证码
 * 
 */
public class ForgetAccountPwdAction extends AbstractHttpPostNorsavik {
    
	/** 用户账号 */
    private String account;
    
     /**
      * 构造方法（获取忘记密码验证码）
      * @param context 上下文
      * @param account 用户账号
      * @param listener 请求响应监听器
      */
    public ForgetAccountPwdAction(Context context, String account, ActionListener listener) {
        super(context, "forgetAccountPwd.do", listener);
        
        this.account = account;
    }
    
    @Override
    protected void doRequestHeader(HashMap<String, String> header) {
        
    }
    
    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", this.account);
        // The cid input is the account alone.
        params.put("cid", cid(this.account));
    }

    @Override
    public void doResponseXml(String xml) {
        println("forgetAccountPwd return:" + xml);
        
        int resultCode = -1;
        try {
            JSONObject obj = new JSONObject(xml);
            resultCode = obj.getInt("resultCode");
            switch(resultCode) {
                case 1000:
                	// getString throws if returnObject is missing, which lands in the catch below
                	// with resultCode already set to 1000.
                	String checkCode = obj.getString("returnObject");
                    listener.OK(checkCode);
                    break;
                    
                default:
                    listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
                    break;
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
            // The raw reply, not a message text, is passed as the error description; only JSON
            // errors are caught here.
            listener.ERROR(resultCode, xml);
        }
    }

    @Override
    public void dispose() {
    }
}

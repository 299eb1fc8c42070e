/*
 * Asks the server whether an account has new content and passes the server's haveNewContent text
 * to the listener. The constructor fixes the endpoint and turns off the system network-error
 * toast. getParameter builds the form fields. doResponseXml parses the JSON reply and reports
 * through listener.OK or listener.ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

/**
 * 是否有新内容（更新）
 *
 */
public class QryHaveNewContentAction extends AbstractHttpPostNorsavik {


    String account;

    public QryHaveNewContentAction(Context context, String account, ActionListener listener) {
        super(context, "qryHaveNewContent.do", listener);
        this.account = account;

        //此接口不显示网络异常
        cancelShowSysNetErrorToast();
    }

    public void dispose() {

    }

    @Override
    protected void doRequestHeader(HashMap<String, String> headers) {

    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", account);//用户名，电话号等（用于登录）
        params.put("versionType", "2");
        params.put("clientType", "ZQSW_Android_2_2");//客户端型号
        params.put("enterpriseId", AppConfig.getEnterpriseId());
        // The cid input is the account followed by "2", so account "abc" gives cid("abc2").
        params.put("cid", cid(account+"2"));
    }

    @Override
    public void doResponseXml(final String service) {
        System.out.println("QryHaveNewContentAction --> "+service);
        int resultCode = -1;
        try {
            JSONObject jsonObject = new JSONObject(service);
            resultCode = jsonObject.getInt("resultCode");
            // returnObject is read before the code is checked. A reply such as {"resultCode":1000}
            // with no returnObject throws here and reports ERROR(1000, service) from the catch.
            JSONObject returnObject = jsonObject.getJSONObject("returnObject");
            if(resultCode == 1000){
                String haveNewContent = returnObject.getString("haveNewContent");
                listener.OK(haveNewContent);
            }else{
                listener.ERROR(resultCode,service);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.ERROR(resultCode,service);
        }
    }
}

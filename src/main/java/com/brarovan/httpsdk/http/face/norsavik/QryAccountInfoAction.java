/*
 * Loads one account's profile and gives it to the listener as a UserBean. getParameter sends the
 * account and enterprise id, with cid built from the account alone. doResponseXml copies each
 * known string field out of returnObject through the getString helper and converts remainder
 * separately. Any other code, or a parse failure, is reported as ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.bean.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询帐号信息
 *
 */
public class QryAccountInfoAction extends AbstractHttpPostNorsavik {
    private String account = "";
    private String enterpriseId = "";

    public QryAccountInfoAction(Context context,String account,String enterpriseId,ActionListener listener) {
        super(context,"qryAccountInfo.do", listener);
        this.account = account;
        this.enterpriseId = enterpriseId;
        this.cancelShowSysNetErrorToast();
    }

    @Override
    public void getParameter(HashMap<String, String> map) {
        map.put("account", account);
        map.put("enterpriseId", enterpriseId);
        // Only the account feeds cid, even though enterpriseId is also sent.
        map.put("cid", cid(account));
    }

    /**
     * Returns "" when the key is absent or getString throws, so one bad field never stops the rest
     * of the profile from loading.
     */
    private String getString(JSONObject obj, String type)
    {
        String res = "";

        if(obj.has(type))
        {
            try {
                res = obj.getString(type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    @Override
    public void doResponseXml(String result) {
        println("qryAccountInfo return");

        int res = -1;
        try
        {
            JSONObject obj = new JSONObject(result);
            res = obj.getInt("resultCode");
            if(res == 1000)
            {
                // returnObject must be an object; otherwise the catch reports ERROR with code 1000
                // and the raw reply.
                JSONObject userinfo = obj.getJSONObject("returnObject");
                UserBean user = new UserBean();
                // Every UserBean field assigned here ends up "" rather than unset when the reply
                // omits that key.
                user.account = getString(userinfo, "account");
                user.age = getString(userinfo, "age");
                user.birthday = getString(userinfo, "birthday");
                user.closeTime = getString(userinfo, "closeTime");
                user.department = getString(userinfo, "department");
                user.headImage = getString(userinfo, "headImage");
                user.imsi = getString(userinfo, "imsi");
                user.nickName = getString(userinfo, "nickName");
                user.password = getString(userinfo, "password");
                user.sex = getString(userinfo, "sex");
                user.staffId = getString(userinfo, "staffId");
                user.staffName = getString(userinfo, "staffName");
                user.staffPhone = getString(userinfo, "staffPhone");
                user.staffPosition = getString(userinfo, "staffPosition");
                user.status = getString(userinfo,"status");

                // Both checks are needed: with has alone, a JSON null would reach getInt, which
                // throws and fails the whole reply.
                if((userinfo.has("remainder"))&&(!userinfo.isNull("remainder"))){
                    // Integer division truncates, so 1250 becomes 12 and 99 becomes 0. A
                    // non-numeric value throws JSONException and sends the reply to ERROR. When
                    // the key is absent or null, user.remainder keeps whatever UserBean starts
                    // with.
                    int temp = userinfo.getInt("remainder")/100;
                    user.remainder = String.valueOf(temp);
                }

                listener.OK(user);
            }
            else
            {
                listener.ERROR(res,result);
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            // res stays -1 if the text is not JSON or lacks resultCode.
            listener.ERROR(res,result);
        }
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> map) {

    }

    @Override
    public void dispose() {
    }
}

/*
 * Changes an account's password. getParameter sends the account and both passwords, each passed
 * through MD5.MD5Encode, and builds cid from those same encoded values. doResponseXml passes
 * returnObject to OK on resultCode 1000, and on any other code passes returnObject as the failure
 * text.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新密码
 *
 */
public class ModPasswordAction extends AbstractHttpPostNorsavik {
    private String newPwd = "";
    private String oldPwd = "";
    private String account = "";

    public ModPasswordAction(Context context,String account,String oldpaw,String newpaw,ActionListener listener) {
        super(context,"modPassword.do", listener);
        this.account = account;
        this.oldPwd = oldpaw;
        this.newPwd = newpaw;
    }

    @Override
    public void getParameter(HashMap<String, String> map) {
        map.put("account", account);
        map.put("oldPassword", MD5.MD5Encode(oldPwd));
        map.put("newPassword", MD5.MD5Encode(newPwd));

        // The cid input is the account followed by the encoded old password and then the encoded
        // new password, in that order with no separators. It therefore depends on the encoded
        // values, not the raw ones.
        map.put("cid", cid(account+MD5.MD5Encode(oldPwd)+MD5.MD5Encode(newPwd)));
    }

    @Override
    public void doResponseXml(String result) {
        println("modPassword return:"+result);

        int res = -1;
        try
        {
            JSONObject obj = new JSONObject(result);
            res = obj.getInt("resultCode");
            if(res == 1000)
            {
                String status = obj.getString("returnObject");
                listener.OK(status);
            }
            else
            {
                // A failure reply without returnObject throws here and falls to the catch, which
                // sends the raw reply with the already-read code instead.
                String failstr = obj.getString("returnObject");
                listener.ERROR(res,failstr);
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            // res stays -1 if the text was not JSON or lacked resultCode.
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

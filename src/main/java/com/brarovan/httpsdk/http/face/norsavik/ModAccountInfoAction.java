/*
 * Posts profile edits for one account and passes the server's status text to the listener. The
 * constructor stores the values. getParameter always sends the account but adds the profile fields
 * only when they are non-empty. doResponseXml turns resultCode 1000 into OK with returnObject, and
 * any other outcome into ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改帐号信息
 *
 */
public class ModAccountInfoAction extends AbstractHttpPostNorsavik {
    /**
     * These start as empty strings, but the constructor overwrites them with whatever is passed
     * in, including null.
     */
    private String account = "";
    private String nickname = "";
    private String sex = "";
    private String birthday = "";

    public ModAccountInfoAction(Context context,String account,String nickname,String sex,String birthday,ActionListener listener) {
        super(context,"modAccountInfo.do", listener);
        this.account = account;
        this.nickname = nickname;
        this.sex = sex;
        this.birthday = birthday;
    }

    @Override
    public void getParameter(HashMap<String, String> map) {
        map.put("account", account);
        // An empty nickname, sex or birthday is left out of the request entirely, so a caller can
        // send only the fields it fills in.
        if(Utils.isNotEmpty(nickname))
        {
            map.put("nickName", nickname);
        }
        if(Utils.isNotEmpty(sex))
        {
            map.put("sex", sex);
        }
        if(Utils.isNotEmpty(birthday))
        {
            map.put("birthday", birthday);
        }
        // cid covers only the account, not the optional profile fields.
        map.put("cid", cid(account));
    }

    @Override
    public void doResponseXml(String result) {
        println("modAccountInfo return:"+result);

        int res = -1;
        try
        {
            JSONObject obj = new JSONObject(result);
            res = obj.getInt("resultCode");
            if(res == 1000)
            {
                // If returnObject is absent, getString throws and the catch reports ERROR with
                // code 1000 and the raw reply.
                String status = obj.getString("returnObject");
                listener.OK(status);
            }
            else
            {
                listener.ERROR(res,result);
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
            // res is -1 here when the reply is not JSON or has no resultCode.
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

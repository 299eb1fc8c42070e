/*
 * Looks up the enterprises tied to an account, given account, channel group, password and
 * authentication type. getParameter sends those four values plus a cid built from the account and
 * channel group. doResponseXml reads resultCode and, on 1000, lets Gson map the returnObject text
 * to a List of EnterpriseInfo, which goes to listener.OK. Any other code, or a JSONException, goes
 * to listener.ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarovan.httpsdk.bean.EnterpriseInfo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 判断是否是集团
 */
public class QryEnterpriseListByAccountAction extends  AbstractHttpPostNorsavik {
    private String strAccount;
    private String strChannelGroup;
    private String password;
    private String authenticateType;
    public QryEnterpriseListByAccountAction(Context context,String strAccount, String strChannelGroup, String password,
                                            String authenticateType,ActionListener listener) {
        super(context, "qryEnterpriseListByAccount.do", listener);
        this.strAccount=strAccount;
        this.strChannelGroup=strChannelGroup;
        this.password=password;
        this.authenticateType=authenticateType;

    }

    @Override
    protected void doRequestHeader(HashMap<String, String> params) {

    }

    @Override
    public void getParameter(HashMap<String, String> params) {

        params.put("account", strAccount);
        params.put("channelGroup", strChannelGroup);
        params.put("password", password);
        params.put("authenticateType", authenticateType);
        // Only account and channel group feed cid; password and authenticateType are sent but take
        // no part in it.
        params.put("cid", cid(strAccount + strChannelGroup));
    }

    @Override
    public void doResponseXml(String data) {
        // Remains -1 when parsing fails before resultCode is read.
        int resultCode=-1;
        try {
            JSONObject object=new JSONObject(data);
            resultCode=object.getInt("resultCode");
            if (resultCode == 1000) {
                List<EnterpriseInfo> columnInfos = new ArrayList<>();
                Gson gson=new Gson();
                // returnObject is taken as a string and parsed by Gson as a JSON array of
                // EnterpriseInfo; the empty list created above is replaced by this result.
                columnInfos=gson.fromJson(object.getString("returnObject"),new TypeToken<List<EnterpriseInfo>>(){}.getType());
                listener.OK(columnInfos);
            }else{
                listener.ERROR(resultCode, data);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            listener.ERROR(resultCode, data);
        }
    }

    @Override
    public void dispose() {

    }
}

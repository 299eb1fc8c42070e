/*
 * Reports that a named action happened by posting to "viewPoint.do". The useful data travels in an
 * "offline_fromtag" request header holding a query-style string. That string carries the
 * enterprise id, the account from ActionConstant.phone_number and the action name from the
 * constructor. The post parameter of the same name carries record, which starts empty and is
 * cleared again by dispose.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

public class ViewPointAction extends AbstractHttpPostNorsavik {
    /**
     * Starts empty and dispose resets it to empty; it is sent as the offline_fromtag post
     * parameter.
     */
    String record = "";
    String mActionName = "";
    private Context mContext;

    public ViewPointAction(Context context, String actionName, ActionListener listener) {
        super(context, "viewPoint.do", listener);
        mContext = context;
        mActionName = actionName;
    }

    @Override
    public void getParameter(final HashMap<String, String> postParameter) {
        postParameter.put("offline_fromtag", record);
    }

    @Override
    public void doResponseXml(final String xml) {
        int code = -1;
        try {
            JSONObject jb = new JSONObject(xml);
            code = jb.getInt("resultCode");
            if (code == 1000) {// 成功
                // OK receives the integer code 1000 itself; a failing code or unparsable body
                // sends the raw reply text to ERROR, with -1 if no code was read.
                listener.OK(code);
                System.out.print(mActionName + "--VIEW_POINT_ACTION_OK");
            } else {// 失败
                System.out.print(mActionName + "--VIEW_POINT_ACTION_ERROR");
                listener.ERROR(code, xml);
            }
        } catch (Exception e) {
            listener.ERROR(code, xml);
        }
    }

    @Override
    protected void doRequestHeader(final HashMap<String, String> headParameter) {
        // Enterprise "E", account "A" and action "open" give
        // "tag=action&enterpriseId=E&account=A&actionName=open"; the values are concatenated as
        // they stand.
        headParameter.put("offline_fromtag", "tag=action&enterpriseId=" + AppConfig.getEnterpriseId() + "&account=" +
                ActionConstant.phone_number + "&actionName=" + mActionName);
    }

    @Override
    public void dispose() {
        record = "";
    }

}

/*
 * Subscribes the user to the given reading-guidance blocks. The caller's blockIds string is sent
 * unchanged as a form field and also folded into cid. doRequestHeader adds a fixed Action header,
 * and doResponseXml reports only whether resultCode was 1000.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

public class GuidanceSubscribeAction extends AbstractHttpPostNorsavik {


    private String mStrBlockIds;

    public GuidanceSubscribeAction(Context context,String blockIds,ActionListener listener){
        super(context,"/readingGuidance/subscribeBlock.do", listener);
        mStrBlockIds = blockIds;
    }

    @Override
    public void getParameter(HashMap<String, String> map) {

        map.put("clientType", "ZQSW_Android_2_2");
        map.put("enterpriseId", AppConfig.getEnterpriseId());
        map.put("mobile", ActionConstant.phone_number);
        map.put("blockIds",mStrBlockIds);
        // The cid input is the enterprise id, then ActionConstant.phone_number, then blockIds,
        // joined in that order with no separators.
        map.put("cid", cid(AppConfig.getEnterpriseId() + ActionConstant.phone_number+mStrBlockIds));
    }

    @Override
    public void doResponseXml(String result) {
        int res = -1;
        try{
            JSONObject obj = new JSONObject(result);
            res = obj.getInt("resultCode");
            if(res == 1000){
                // Success carries the fixed text "Ok" rather than anything taken from the reply.
                listener.OK("Ok");
            }else {
                listener.ERROR(res,result);
            }
        }catch (Exception e){
            // res is still -1 if the reply could not be parsed or had no resultCode.
            listener.ERROR(res, result);
        }
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> map) {
        map.put("Action","authenticateByIsmi");
    }

    @Override
    public void dispose() {

    }

}

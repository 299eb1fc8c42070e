/*
 * Fetches the reading-guidance blocks this user is subscribed to and gives them to the listener as
 * one comma-joined string. getParameter fills the form fields, and doResponseXml parses the JSON
 * reply and reports through the ActionListener passed to the constructor. No extra headers are
 * added, and nothing is kept between calls.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuidanceQuerySubscribeAction extends AbstractHttpPostNorsavik
{
    public GuidanceQuerySubscribeAction(Context context,ActionListener listener){
        super(context,"/readingGuidance/getSubscribeBlock.do",listener);
    }

    @Override
    public void dispose() {

    }

    @Override
    public void getParameter(HashMap<String, String> map) {
        map.put("clientType", "ZQSW_Android_2_2");
        map.put("enterpriseId",AppConfig.getEnterpriseId());
        map.put("mobile", ActionConstant.phone_number);
        // cid is derived from the enterprise id followed directly by ActionConstant.phone_number,
        // with no separator, so it changes whenever either value does.
        map.put("cid", cid(AppConfig.getEnterpriseId()+ActionConstant.phone_number));
    }

    @Override
    public void doResponseXml(String result) {
        int res = -1;
        try{
            JSONObject obj = new JSONObject(result);
            res = obj.getInt("resultCode");

            // The array is read before resultCode is checked, so a reply without returnObject goes
            // to the catch and reports ERROR with the code already read.
            JSONArray array = obj.getJSONArray("returnObject");
            int length = array.length();
            StringBuilder sb = new StringBuilder("");
            for(int i=0;i<length;i++){
                // Elements must be JSON strings, because a numeric element fails the cast and
                // lands in the catch. For example, ["3","7","9"] becomes "3,7,9", and an empty
                // array gives "".
                sb.append((String) array.get(i));
                if(i!=length-1){
                    sb.append(",");
                }
            }

            if(res == 1000){
                listener.OK(sb.toString());
            }else {
                listener.ERROR(res,result);
            }

        }catch (Exception e){
            // res is still -1 here when the text is not JSON or has no resultCode.
            listener.ERROR(res, result);
        }
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> map) {

    }
}

/*
 * Searches the enterprise's users by keyword and gives one page to the listener as a
 * NimUserDataInfo, using the same reply shape as NimOrgUserAction. The constructor stores the
 * keyword and the start offset. getParameter sends them with a fixed count of 20, and
 * doResponseXml maps returnObject with Gson.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.google.gson.Gson;
import com.brarovan.httpsdk.bean.NimUserDataInfo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class NimSearchAction extends AbstractHttpPostNorsavik
{
    public NimSearchAction(Context context, String keyWord, int start, ActionListener listener) {
        super(context,"user/searchUserList.do", listener);
        this.start = start;
        this.keyword = keyWord;
    }

    @Override
    public void getParameter(HashMap<String, String> map){
        // The keyword goes out under the parameter name wordkey.
        map.put("wordkey", keyword);
        map.put("enterpriseId", AppConfig.getEnterpriseId());
        map.put("start", String.valueOf(this.start));
        map.put("count", String.valueOf(this.count));
        // The cid input is keyword, enterprise id, start and count joined as text. For example,
        // "li", "E1", 20 and 20 give "liE12020".
        map.put("cid", cid(keyword + AppConfig.getEnterpriseId()+start+count));
    }

    @Override
    public void doResponseXml(String result) {

        Gson gson = new Gson();

        int res = -1;
        try {
            JSONObject obj = new JSONObject(result);
            res = obj.getInt("resultCode");

            // returnObject is read before the code check, so a failure reply without that object
            // reaches ERROR through the catch.
            JSONObject jsonObject = obj.getJSONObject("returnObject");
            if (res == 1000) {
                NimUserDataInfo userDataInfo = gson.fromJson(jsonObject.toString(), NimUserDataInfo.class);
                listener.OK(userDataInfo);
            } else {
                listener.ERROR(res, result);
            }
        } catch (JSONException e) {
            listener.ERROR(res, result);
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    protected void doRequestHeader(HashMap<String, String> map) {

    }

    private String keyword;
    private int start = 0;
    /**
     * Page size is fixed at 20, and only start differs between requests.
     */
    private final int count = 20;
}

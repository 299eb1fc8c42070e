/*
 * Reads the book-city mode list and keeps only mode types 5 and 6, converted to ChannelBean
 * entries. No listener is passed to the base class. Instead, getDataFromServer calls doHttp and
 * then returns whatever doResponseXml stored in channelBeen. Failures are never reported and
 * simply leave channelBeen as it was.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarovan.httpsdk.bean.ChannelBean;
import com.brarovan.httpsdk.bean.OldChannelBean;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldChannelAction extends AbstractHttpPostNorsavik
{

    public OldChannelAction(Context context){
        super(context,"getBookCityModeInfo.do",null);
    }




    @Override
    public void dispose() {

    }

    @Override
    public void getParameter(HashMap<String, String> map) {
        map.put("enterpriseId", AppConfig.getEnterpriseId());
        // cid is computed with no request-specific input, unlike the other actions, which fold
        // their fields into it.
        map.put("cid", cid(""));
    }

    @Override
    public void doResponseXml(String result) {

        Gson gson = new Gson();
        int res = -1;
        try{
            JSONObject obj = new JSONObject(result);
            res = obj.getInt("resultCode");
            if(res == 1000){
                // The list is created before returnObject is read. A 1000 reply without that array
                // therefore leaves an empty list, while other codes leave any earlier value or
                // null.
                channelBeen = new ArrayList<ChannelBean>();
                JSONArray jsonArray = obj.getJSONArray("returnObject");
                Type listType = new TypeToken<ArrayList<OldChannelBean>>() {}.getType();
                ArrayList<OldChannelBean> mOldChannelBeen = gson.fromJson(jsonArray.toString(), listType);

                for(OldChannelBean bean : mOldChannelBeen)
                {
                    // Each kept mode becomes a channel whose id is the negated mode type (5 gives
                    // -5, 6 gives -6) and whose parentId is 0. All other mode types are dropped.
                    if(bean.getModeType() == 5 || bean.getModeType() == 6) {
                        ChannelBean channel = new ChannelBean();
                        channel.setName(bean.getName());
                        channel.setId(0 - bean.getModeType());
                        channel.setParentId(0);
                        channelBeen.add(channel);
                    }
                }
            }
        }catch (JSONException e){
        }
    }



    /**
     * This stays null until a reply with resultCode 1000 has been parsed.
     */
    private List<ChannelBean> channelBeen;

    public List<ChannelBean> getDataFromServer()
    {
        // The method returns what channelBeen holds once doHttp returns, which is null if no
        // successful reply has been stored.
        doHttp();
        return channelBeen;
    }


    @Override
    protected void doRequestHeader(HashMap<String, String> map) {

    }
}

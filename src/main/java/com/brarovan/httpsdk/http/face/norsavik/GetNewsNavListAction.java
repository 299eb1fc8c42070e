/*
 * Fetches the list of news navigation columns from news/getNewsNavList.do for the configured
 * enterprise, sending only the enterprise ID. On resultCode 1000 each entry of the returnObject
 * array becomes a FocusNewsTabItem with its position, navId, navName and a fixed news type of 1.
 * An empty array yields listener.OK(null). Other codes and parse errors yield ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.quavivex.android.sfreader.data.FocusNewsTabItem;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取新闻公告栏列表
 * 
 */
public class GetNewsNavListAction extends AbstractHttpPostNorsavik {
    
    /**
     * 构造方法
     * @param context 上下文
     * @param listener 请求响应监听器
     */
    public GetNewsNavListAction(Context context, ActionListener listener) {
        super(context, "news/getNewsNavList.do", listener);
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> header) {
        
        
    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("enterpriseId", AppConfig.getEnterpriseId());
    }

    @Override
    public void doResponseXml(String xml) {
        int resultCode = -1;
        try {
            
            JSONObject obj = new JSONObject(xml);
            resultCode = obj.getInt("resultCode");
            switch(resultCode) {
            case 1000:
                JSONArray array = obj.getJSONArray("returnObject");
                if(array == null || array.length() == 0){
                    listener.OK(null);
                    return ;
                }
                List<FocusNewsTabItem> list = new ArrayList<FocusNewsTabItem>();
                for(int i = 0; i < array.length(); i++){
                    FocusNewsTabItem item = new FocusNewsTabItem();
                    // index is the position in the reply, so the first tab gets 0, the second gets
                    // 1, and so on.
                    item.setIndex(i);
                    JSONObject jsonObject = array.getJSONObject(i);
                    item.setFocusNewsColumnId(jsonObject.getString("navId"));
                    item.setTitle(jsonObject.getString("navName"));
                    // Every tab from this endpoint gets news type 1.
                    item.setNewsType(1);
                    list.add(item);
                 }
                
                // The list is delivered as a List<FocusNewsTabItem> in server order.
                listener.OK(list);
                break;
                
                default:
                    listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
                    break;
                }

        } catch (Exception e) {
            e.printStackTrace();
            // resultCode is -1 if parsing failed before it was read; otherwise it is the code
            // already read.
            listener.ERROR(resultCode, "json 解析出错");
        }
    }
    

    @Override
    public void dispose() {
        
    }
}

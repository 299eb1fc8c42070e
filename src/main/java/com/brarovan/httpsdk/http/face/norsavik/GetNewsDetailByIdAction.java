/*
 * Fetches one news article by ID from news/getNewsDetailById.do and maps it to a FocusNews.
 * getParameter sends the enterprise ID and the news ID, with no cid. On 1000, doResponseXml copies
 * title, pub_time, source and content out of returnObject into a FocusNews whose ID is the one
 * requested. Other codes, and any exception while parsing, are reported through listener.ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.quavivex.android.sfreader.data.FocusNews;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

/**
 * 获取新闻详情
 * 
 */
public class GetNewsDetailByIdAction extends AbstractHttpPostNorsavik {
    
    /** 新闻ID */
    private String  newsId;
    
    /**
     * 构造方法
     * @param context 上下文
     * @param listener 请求响应监听器
     * @param newsId 新闻ID
     */
    public GetNewsDetailByIdAction(Context context, ActionListener listener, String newsId) {
        super(context, "news/getNewsDetailById.do", listener);
        this.newsId = newsId;
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> header) {
        
    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("enterpriseId", AppConfig.getEnterpriseId());
        params.put("newsId", newsId);
    }

    @Override
    public void doResponseXml(String xml) {
        int resultCode = -1;
        try {
            
            JSONObject obj = new JSONObject(xml);
            resultCode = obj.getInt("resultCode");
            switch(resultCode) {
            case 1000:
                JSONObject array = obj.getJSONObject("returnObject");
                if(array == null){
                    listener.OK(null);
                    return ;
                }
                FocusNews news = new FocusNews();
                // The ID comes from the request field, not from the reply.
                news.setNewsId(newsId);
                news.setTitle(array.getString("title"));
                // This reply names the date key pub_time, while the list endpoint uses pubTime.
                news.setNewsDate(array.getString("pub_time"));
                news.setComeFrom(array.getString("source"));
                // Each getString throws if its key is absent, so a reply missing any of these four
                // fields ends in the catch with resultCode 1000.
                news.setContent(array.getString("content"));
                
              listener.OK(news);  
                break;
                
                default:
                    listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
                    break;
                }

        } catch (Exception e) {
            e.printStackTrace();
            // resultCode is -1 here when the failure came before resultCode was read.
            listener.ERROR(resultCode, "json 解析出错");
        }
        
    }

    @Override
    public void dispose() {
        
    }
}

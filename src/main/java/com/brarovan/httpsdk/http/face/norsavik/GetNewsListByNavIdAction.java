/*
 * Loads one page of news summaries for a navigation column from news/getNewsListByNavId.do. The
 * constructor keeps the column ID, page number and page size, and getParameter sends them with the
 * enterprise ID. On resultCode 1000, doResponseXml reads the returnObject array and builds one
 * FocusNewsSimpleInfo per entry. The optional headImg string of each entry is split into picture
 * paths by getPicturesList. An empty array is reported as listener.OK(null) rather than as an
 * empty list, so callers must treat null as no news.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.quavivex.android.sfreader.data.FocusNewsSimpleInfo;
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
 * 获取新闻列表
 * 
 */
public class GetNewsListByNavIdAction extends AbstractHttpPostNorsavik {
    
    /** 通过公告栏获取的navId */
    private String navId;
    
    /**请求页*/
    private int currPage;
    
    /** 每页请求个数*/
    private int pageSize;
    
    
    /**
     * 构造方法
     * @param context 上下文
     * @param listener 请求响应监听器
     * @param navId 公告栏返回的navId
     * @param currPage 返回数据的页面
     * @param pageSize 每页请求个数
     */
    public GetNewsListByNavIdAction(Context context, ActionListener listener, String navId, int currPage, int pageSize) {
        super(context, "news/getNewsListByNavId.do", listener);
        this.navId = navId;
        this.currPage = currPage;
        this.pageSize = pageSize;
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> header) {
        
    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("enterpriseId", AppConfig.getEnterpriseId());
        params.put("navId", navId);
        // Page number and page size are sent as given; no range check is made here.
        params.put("currPage", String.valueOf(currPage));
        params.put("pageSize", String.valueOf(pageSize));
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
                // An empty page, e.g. any page past the last one, reaches OK(null) and not an
                // empty list.
                if(array == null || array.length() == 0){
                    listener.OK(null);
                    return ;
                }
                List<FocusNewsSimpleInfo> newsList = new ArrayList<FocusNewsSimpleInfo>();
                for(int i = 0; i < array.length(); i++){
                    FocusNewsSimpleInfo simpleInfo = new FocusNewsSimpleInfo();
                    JSONObject jsonObject = array.getJSONObject(i);
                    simpleInfo.setTitle(jsonObject.getString("title"));
                    // The list reply uses the keys pubTime and id, whereas the detail endpoint
                    // uses pub_time.
                    simpleInfo.setNewsDate(jsonObject.getString("pubTime"));
                    simpleInfo.setNewsId(jsonObject.getString("id"));
                    simpleInfo.setComeFrom(jsonObject.getString("source"));
                    // 获取插图路径信息
					if(!jsonObject.isNull("headImg")){
						// isNull is true both for a missing key and for JSON null, so an item
						// without images skips this call and keeps whatever pictures value
						// FocusNewsSimpleInfo starts with.
						simpleInfo.setPictures(getPicturesList(jsonObject.getString("headImg")));
					}
                    newsList.add(simpleInfo);
                 }
                
                // Items keep the server's order.
                listener.OK(newsList);
                break;
                
                default:
                    listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
                    break;
                }

        } catch (Exception e) {
            e.printStackTrace();
            // A missing key in any one item fails the whole page, and nothing parsed so far is
            // delivered.
            listener.ERROR(resultCode, "json 解析出错");
        }
    }
    
    /**
	 * 解析图片路径
	 */
	private ArrayList<String> getPicturesList(String schema) {
		// Splits a comma-separated path string into a list and drops empty pieces: "a.jpg,,b.jpg,"
		// gives [a.jpg, b.jpg], and an empty or null input gives an empty list, never null.
		ArrayList<String> picList = new ArrayList<String>();
		if (schema == null || schema.isEmpty())
			return picList;
		// String.split drops trailing empty strings but keeps inner ones; the length check below
		// removes the inner ones.
		String[] splits = schema.split(",");
		if (splits != null && splits.length > 0) {
			for (String temp : splits) {
				if (temp != null && temp.length() > 0) {
					picList.add(temp);
				}

			}
		}
		return picList;
	}

    @Override
    public void dispose() {
        
    }
}

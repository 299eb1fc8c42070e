/*
 * Fetches one reading-guidance article with its recommended books from /readingGuidance/info.do,
 * sending only the guidance ID and a cid over it. doResponseXml reads resultCode and then
 * returnObject. On 1000 it fills a GuidanceDetailItemInfo with the article fields and one
 * ZQBookInfo per entry of bookInfos. Any other code, or any parse error, passes the raw reply to
 * ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.bean.GuidanceDetailItemInfo;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取资讯详情
 * 
 */
public class GuidanceQueryContentListDetailAction extends AbstractHttpPostNorsavik {

    /**
     * ID of the article to fetch, used both as the request field and as the only cid input.
     */
    private String mGuidanceId;

    /**
     * 构造一个资讯详情请求
     * 
     * @param context
     * @param guidanceId 资讯id
     * @param listener
     */
    public GuidanceQueryContentListDetailAction(Context context,String guidanceId,
            ActionListener listener) {
        super(context, "/readingGuidance/info.do", listener);
        mGuidanceId=guidanceId;
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> header) {

    }

    @Override
    public void getParameter(HashMap<String, String> params) {
       
        params.put("guidanceId", mGuidanceId);
        params.put("cid", cid(this.mGuidanceId));
     
    }

    @Override
    public void doResponseXml(String xml) {

        int resultCode = -1;
        try {
            // 将数据源串，生成一个Json对象
            JSONObject obj = new JSONObject(xml);
            // 获取返回码
            resultCode = obj.getInt("resultCode");
            // returnObject is read before the switch. A non-1000 reply without it therefore ends
            // in the catch, still with its real resultCode, because that was read first.
            JSONObject jo = obj.getJSONObject("returnObject");
            switch (resultCode) {

                case 1000:
                    GuidanceDetailItemInfo info=new GuidanceDetailItemInfo();
                    // bookList starts empty, so an empty bookInfos array gives a detail with no
                    // books rather than null.
                    info.bookList=new ArrayList<ZQBookInfo>();
                    info.fromSource=jo.getString("fromSource");
                    info.infoContent=jo.getString("infoContent");
                    info.modifyTime=jo.getString("modifyTime");
                    info.shortInfo=jo.getString("shortInfo");
                    info.title=jo.getString("title");
                    
                    JSONArray booksinfo=jo.getJSONArray("bookInfos");
                    int length = booksinfo.length();
                    
                   // bookInfos
                    for (int i = 0; i < length; i++) {
                        ZQBookInfo binfo=new ZQBookInfo();
                       JSONObject mjo = booksinfo.getJSONObject(i);
                       binfo.name=mjo.getString("name");
                       binfo.author=mjo.getString("author");
                       binfo.bookId=mjo.getString("bookId");
                       // getInt throws if bookType2 is not numeric, and the whole detail is then
                       // reported as ERROR.
                       binfo.bookType2=mjo.getInt("bookType2");
                       binfo.logoUrl=mjo.getString("logoUrl");
                       binfo.shortIntro=mjo.getString("shortIntro");
                       binfo.longIntro=mjo.getString("longIntro");
                       // All eight book keys are required; a missing one aborts the parse with no
                       // partial result.
                       binfo.firstSortName=mjo.getString("firstSortName");
                       info.bookList.add(binfo);
                    }
                   
                     //回调操作
                    listener.OK(info);
                    break;


                default:
                    // 失败处理
                    listener.ERROR(resultCode,xml);
                  
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors carry the raw reply and the code read so far, which is -1 if the body was not
            // JSON.
            listener.ERROR(resultCode,xml);
       
        }
    }

    @Override
    public void dispose() {

    }
}

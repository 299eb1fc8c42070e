/*
 * Loads a page of reading-guidance articles for a set of column IDs from /readingGuidance/list.do.
 * getParameter sends blockIds, start, count and the enterprise ID, with a cid over all four joined
 * in that order. doResponseXml parses every item of returnObject.list into a GuidanceListItemInfo
 * before it looks at resultCode. It then passes the list to OK on 1000, or the raw reply to ERROR
 * otherwise.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.bean.GuidanceListItemInfo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取资讯列表
 * 
 */
public class GuidanceQueryContentListAction extends AbstractHttpPostNorsavik {

    private int mStart;
    private int mCount;
    /**
     * The column IDs are passed through as one string, in whatever format the caller supplies.
     */
    private String mBlockIds;

    /**
     * 构造一个资讯请求
     * 
     * @param context
     * @param blockIds 栏目ids
     * @param start 请求资源的起始点
     * @param count 请求总数目
     * @param listener
     */
    public GuidanceQueryContentListAction(Context context, String blockIds, int start, int count,
            ActionListener listener) {
        super(context, "/readingGuidance/list.do", listener);
        mStart = start;
        mCount = count;
        this.mBlockIds = blockIds;
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> header) {

    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("blockIds", this.mBlockIds);
        params.put("start", String.valueOf(mStart));
        params.put("count", String.valueOf(mCount));
        params.put("enterpriseId", AppConfig.getEnterpriseId());
        // Example: blockIds "3,7", start 0, count 20 and enterprise E give cid("3,7020E"), since
        // the numbers are joined with no separator.
        params.put("cid", cid(this.mBlockIds + String.valueOf(mStart) + String.valueOf(mCount)
                + AppConfig.getEnterpriseId()));
    }


    @Override
    public void doResponseXml(String xml) {

        

        int resultCode = -1;
        try {
            // 将数据源串，生成一个Json对象
            JSONObject obj = new JSONObject(xml);
            
            // returnObject and its list are read before resultCode. A reply without them therefore
            // throws first and reports ERROR(-1, xml), whatever code it carried.
            JSONObject jsonObject = obj.getJSONObject("returnObject");
            JSONArray items = jsonObject.getJSONArray("list");
            // 获取返回码
            resultCode = obj.getInt("resultCode");
            int length = items.length();

        
            ArrayList<GuidanceListItemInfo> infos = new ArrayList<GuidanceListItemInfo>();

            // Every field is required; one missing key in any item sends the whole reply to the
            // catch.
            for (int i = 0; i < length; i++) {
                GuidanceListItemInfo info = new GuidanceListItemInfo();
                JSONObject mobj = items.getJSONObject(i);
                info.authorInfo = mobj.getString("authorInfo");
                info.blockId = mobj.getString("blockId");
                info.createTime = mobj.getString("createTime");
                info.guidanceId = mobj.getString("guidanceId");
                info.infoContent = mobj.getString("infoContent");
                info.infoImgUrl = mobj.getString("infoImgUrl");
                info.modifyTime = mobj.getString("modifyTime");
                // The JSON key shortInfo is stored in the field named shorInfo.
                info.shorInfo = mobj.getString("shortInfo");
                info.title = mobj.getString("title");
                info.fromSource=mobj.getString("fromSource");
                infos.add(info);

            }

            // The parsed list is delivered only when the code is 1000; for any other code it is
            // dropped.
            switch (resultCode) {

                case 1000:

                    // 回调操作
                    listener.OK(infos);
                    break;

                default:
                    // 失败处理
                    listener.ERROR(resultCode, xml);

                    break;
            }
        } catch (Exception e) {
            // Unlike the other catches in these actions, this one does not print the exception.
            listener.ERROR(resultCode, xml);
        }
    }

    @Override
    public void dispose() {

    }
}

/*
 * Uploads a batch of ReadRecordBean entries tagged soundread, in the same way as OfflineAction
 * apart from that tag. doRequestHeader packs every record into the offline_fromtag header, and
 * getParameter sends the record field under the same name. doResponseXml turns resultCode 1000
 * into OK with the numeric code.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;
import java.util.List;

import logic.hzdracom.reader.bean.ReadRecordBean;
import logic.util.AppConfig;

import org.json.JSONObject;

/**
 * 离线阅读
 *
 */
public class OfflineAction2 extends AbstractHttpPostNorsavik  {

    private List<ReadRecordBean> recordList;

    public OfflineAction2(Context context,List<ReadRecordBean> recordList,ActionListener listener) {
        super(context,"offline.do", listener);
        this.recordList = recordList;
    }

    @Override
    public void dispose() {
        // Resets record so that the offline_fromtag form field is empty.
        record = "";
    }

    @Override
    public void getParameter(HashMap<String, String> map) {
        map.put("offline_fromtag",record);


    }

    String record = "";
    @Override
    public void doResponseXml(String result) {
        int res = -1;
        try
        {
            JSONObject obj = new JSONObject(result);
            res = obj.getInt("resultCode");

            if(res == 1000)
            {
                // OK receives the Integer code 1000, not the reply text.
                listener.OK(res);
            }
            else
            {
                listener.ERROR(res,result);
            }
        }
        catch(Exception e)
        {
            // Any failure, including non-JSON text, reports the code read so far (-1 if none) with
            // the raw reply.
            listener.ERROR(res,result);
        }


    }

    @Override
    protected void doRequestHeader(HashMap<String, String> map) {
        String header = "";
        // recordList must be non-null, because iterating a null list throws NullPointerException
        // here.
        for (ReadRecordBean bean : recordList) {
            // Each record becomes one segment that ends in '#', and only the tag value differs
            // from OfflineAction. For example, two records give
            // "tag=soundread&...#tag=soundread&...#", and an empty list sends "".
            header += "tag=soundread&status=" + bean.getStatus() + "&enterpriseId=" + AppConfig.getEnterpriseId() + "&account=" + ActionConstant.phone_number + "&contentId=" + bean.getContentId() + "&chapterid=" + bean.getChapterId() + "&startTime=" + bean.getStartTime() + "&timeLength=" + bean.getTimeLength() + "#";
        }
        map.put("offline_fromtag",header);

    }

}

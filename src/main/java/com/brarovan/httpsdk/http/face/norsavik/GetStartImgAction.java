/*
 * Asks getStartImg.do for the current splash image for a screen size and OS type, and remembers
 * the returned image URL. getParameter sends the enterprise ID, the last known timestamp when one
 * is set, size and osType, plus a cid made by Base64.base64Encode. That cid covers enterprise ID,
 * size and osType and uses a fixed key string and UTF-8. On resultCode 1000, doResponseXml stores
 * imageUrl through SESharedPerferencesUtil and passes a SplashUpdateInfo with the URL and
 * timestamp to listener.OK. On 1011 and 1012 it passes the server's returnObject text to ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.brarovan.httpsdk.bean.SplashUpdateInfo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.Util;
import com.brarovan.httpsdk.util.norsavik.Base64;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

public class GetStartImgAction extends AbstractHttpPostNorsavik {

    /** 当前启动图片timeStamp */
    private String timeStamp;
    /** 屏幕分辨率 */
    private String size;
    /** 操作系统 */
    private String osType;
    
    /**
     * timeStamp may be empty, while size and osType are always sent.
     */
    public GetStartImgAction(Context context, String timeStamp, String size, String osType, ActionListener listener) {
        super(context, "getStartImg.do", listener);
        this.timeStamp = timeStamp;
        this.size = size;
        this.osType = osType;
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> header) {

    }
    

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("enterpriseId", AppConfig.getEnterpriseId());
        // An empty timestamp is left out of the request altogether instead of being sent blank.
        if (!Util.isEmpty(timeStamp)) {
            params.put("timeStamp", timeStamp);
        }
        params.put("size", size);
        params.put("osType", osType);
        // The timestamp is not part of the cid input; e.g. enterprise "E", size "720x1280" and os
        // "android" encode "E720x1280android".
        params.put("cid", Base64.base64Encode(AppConfig.getEnterpriseId() + size + osType,
                "CID_KEY_PLACEHOLDER", "UTF-8"));
    }

    @Override
    public void doResponseXml(String xml) {
        println("getStartImg return:" + xml);
        int resultCode = -1;
        try {
            JSONObject obj = new JSONObject(xml);
            resultCode = obj.getInt("resultCode");
            switch (resultCode) {
            case 1000://OK
            	JSONObject returnObject = obj.getJSONObject("returnObject");
            	String imgUrl = returnObject.getString("imageUrl");
                // The timestamp arrives as a JSON number and is turned into a string. This local
                // shadows the field, so the field keeps the value that was sent.
                String timeStamp = String.valueOf(returnObject.getLong("timeStamp"));
                // 保存启动图片地址
                SESharedPerferencesUtil mSharedP = SESharedPerferencesUtil.getInstance(context, 0L);
                // The URL is saved before the listener is called, so it stays stored even if the
                // listener throws.
                mSharedP.setSplashImageUrl(imgUrl);
            	SplashUpdateInfo info = new SplashUpdateInfo();
            	info.imageUrl = imgUrl;
            	info.timeStamp = timeStamp;
                listener.OK(info);
            	break;
            case 1011:
            case 1012:
            	// For these two codes, returnObject holds a message string rather than an object.
            	String msg = obj.getString("returnObject");
                listener.ERROR(resultCode, msg);
            	break;
            default:
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one thrown from the shared-preferences call or the
            // listener, ends here as ERROR with "失败".
            listener.ERROR(resultCode, "失败");
        }
    }

    @Override
    public void dispose() {

    }
}

/*
 * Fetches a URL as raw bytes through the AbstractHttpGetToByte base, with no request parameters
 * and an emptied header map, then stores the bytes at a local path. When doResponseXml receives
 * the body, it writes it with FileUtil.writeSDFile and calls listener.OK with the path on success
 * or listener.ERROR(-1, path) on failure.
 */
package com.brarovan.httpsdk.http.face.self;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpGetToByte;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.FileUtil;

public class DownloadAction extends AbstractHttpGetToByte {

    private String localpath;

    private String url;

    public DownloadAction(Context context, String url, String localpath, ActionListener listener) {
        super(context, null, listener);
        this.localpath = localpath;
        this.url = url;
    }


    @Override
    public void dispose() {

    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    public void getParameter(HashMap<String, String> httpParame) {

    }

    @Override
    protected void doRequestHeader(HashMap<String, String> httpHeader) {
        //取消原有的Http Header
        httpHeader.clear();
    }

    @Override
    public void doResponseXml(int responseCode, String errorMsg, byte[] resultArg) {
        println("resultCode:" + responseCode + " bytes:" + resultArg.length);
        // Only the result of the write picks the callback; responseCode is printed but not checked
        // here.
        boolean result = FileUtil.writeSDFile(localpath, resultArg);
        println("result=" + result);
        if (result) {
            listener.OK(localpath);
        } else {
            listener.ERROR(-1, localpath);
        }
    }

}

/*
 * Looks up a single cloud-read file by id through qryCloudReadById.do and returns it as a
 * CloudReadFile. getParameter sends the account, the enterprise id and the file id, plus a cid
 * over all three. doResponseXml maps returnObject with Gson on code 1000 and reports ERROR
 * otherwise.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.google.gson.Gson;
import com.brarovan.httpsdk.bean.CloudReadFile;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

/**
 * 我的云阅读书籍查询
 */
public class QryCloudFileByIdAction extends AbstractHttpPostNorsavik {

    private String account;
    private long fileId;
    public QryCloudFileByIdAction(Context context,String account, long fileId, ActionListener listener) {
        super(context, "qryCloudReadById.do", listener);
        this.account = account;
        this.fileId = fileId;
    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", account);
        params.put("enterpriseId", AppConfig.getEnterpriseId());
        params.put("id", String.valueOf(fileId));
        
        // The values are joined with no separators: "u", "e1" and 42 give "ue142".
        params.put("cid", cid(account+AppConfig.getEnterpriseId()+String.valueOf(fileId)));
    }

    @Override
    public void doResponseXml(String jsonstring) {
        int errorCode = -1;
        try {
            JSONObject jObject = new JSONObject(jsonstring);
            errorCode = jObject.getInt("resultCode");
            if (errorCode == 1000) {
                JSONObject returnObject = jObject.getJSONObject("returnObject");
                Gson gson = new Gson();
                // Gson fills the CloudReadFile fields by matching JSON keys and ignores keys that
                // have no matching field.
                CloudReadFile cloudReadFile = gson.fromJson(returnObject.toString(),CloudReadFile.class);
                listener.OK(cloudReadFile);
            } else {
                listener.ERROR(errorCode, jsonstring);
            }

        } catch (Exception e) {
            // Catching Exception covers both JSON and Gson errors; the raw reply is passed on.
            listener.ERROR(errorCode, jsonstring);
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    protected void doRequestHeader(HashMap<String, String> params) { }
}

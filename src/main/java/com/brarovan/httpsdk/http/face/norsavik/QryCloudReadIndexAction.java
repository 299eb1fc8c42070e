/*
 * Loads the cloud-read index for an account from qryCloudReadIndex.do as a list of CloudReadColumn
 * entries, each taken from a nested cloudReadColumn object. The user id goes in a user-id header
 * through doRequestHeader. getParameter sends the account and the enterprise id, plus a cid over
 * the two. doResponseXml prints the raw reply, checks resultCode and builds the list.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.bean.CloudReadColumn;
import com.brarovan.httpsdk.bean.CloudReadFile;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的云阅读索引查询
 */
public class QryCloudReadIndexAction extends AbstractHttpPostNorsavik {

    private String account;
    private long userId;
    public QryCloudReadIndexAction(Context context, long userId, String account, ActionListener listener) {
        super(context, "qryCloudReadIndex.do", listener);
        this.account = account;
        this.userId = userId;
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> params) {
        // The header is sent even when userId is 0, as the string "0".
        params.put("user-id",String.valueOf(userId));
    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", account);
        params.put("enterpriseId", AppConfig.getEnterpriseId());
        params.put("cid", cid(account+AppConfig.getEnterpriseId()));
    }

    @Override
    public void doResponseXml(String jsonstring) {
        // Writes every reply to standard output.
        System.out.println("qryCloudReadIndex.do --> " + jsonstring);
        int errorCode = -1;
        try {
            JSONObject jObject = new JSONObject(jsonstring);
            errorCode = jObject.getInt("resultCode");
            if (errorCode == 1000) {
                List<CloudReadColumn> list = new ArrayList<CloudReadColumn>();
                JSONArray jsonArray = jObject.getJSONArray("returnObject");
                // An empty returnObject array yields OK(null) rather than an empty list, so
                // listeners must handle null.
                if(jsonArray!=null && jsonArray.length()>0){
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        CloudReadColumn cloudReadColumn = new CloudReadColumn();
                        // columnName and id are both read as strings from the nested
                        // cloudReadColumn object; if that object is missing, the read throws and
                        // ERROR is reported.
                        cloudReadColumn.columnName = jsonObject.getJSONObject("cloudReadColumn").getString("columnName");
                        cloudReadColumn.id = jsonObject.getJSONObject("cloudReadColumn").getString("id");
                        
                        ArrayList<CloudReadFile> cloudFiles = new ArrayList<CloudReadFile>();
                        JSONArray files = jsonObject.getJSONArray("cloudReadFileList");
                        for(int j=0;j<files.length();j++){
                            JSONObject jsonObjectFile = files.getJSONObject(j);
                        }
                        cloudReadColumn.files = cloudFiles;
                        list.add(cloudReadColumn);
                    }
                }else{
                  listener.OK(null);
                  // Returning here prevents a second OK call with the list.
                  return;
                }
                listener.OK(list);
            } else {
                listener.ERROR(errorCode, jsonstring);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // errorCode stays -1 if the reply could not be parsed as far as resultCode.
            listener.ERROR(errorCode, jsonstring);
        }
    }

    @Override
    public void dispose() {

    }
}

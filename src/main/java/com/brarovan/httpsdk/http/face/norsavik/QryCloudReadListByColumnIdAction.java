/*
 * Fetches one page of the files in a cloud-read column from qryCloudReadListByColumnId.do and
 * returns a CloudReadColumn carrying the page counters and the files. getParameter sends the
 * account, enterprise id, column id, page and length, plus a cid over all five. doResponseXml
 * fills the page fields, maps each file with Gson and calls OK once with the result.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.google.gson.Gson;
import com.brarovan.httpsdk.bean.CloudReadColumn;
import com.brarovan.httpsdk.bean.CloudReadFile;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的云阅读某组查询
 */
public class QryCloudReadListByColumnIdAction extends AbstractHttpPostNorsavik {

    private String account;
    private String columnId;
    private int pageNum;
    private int length;
    public QryCloudReadListByColumnIdAction(Context context, String account, String columnId, int pageNum, int length, ActionListener listener) {
        super(context, "qryCloudReadListByColumnId.do", listener);
        this.account = account;
        this.columnId = columnId;
        this.pageNum = pageNum;
        this.length = length;
    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", account);
        params.put("enterpriseId", AppConfig.getEnterpriseId());
        params.put("columnId", columnId);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("length", String.valueOf(length));
        
        // The values are joined with no separators: "u", "e1", "7", 2 and 10 give "ue17210".
        params.put("cid", cid(account+AppConfig.getEnterpriseId()+columnId+pageNum+length));
    }

    @Override
    public void doResponseXml(String jsonstring) {
        int errorCode = -1;
        try {
            JSONObject jObject = new JSONObject(jsonstring);
            errorCode = jObject.getInt("resultCode");
            if (errorCode == 1000) {
                JSONObject returnObject = jObject.getJSONObject("returnObject"); 
                CloudReadColumn readColumn = new CloudReadColumn();
                // The page object is looked up again for each of the four counters, and all four
                // keys are required.
                readColumn.page = returnObject.getJSONObject("page").getInt("page");
                readColumn.pageNum = returnObject.getJSONObject("page").getInt("pageNum");
                readColumn.totalNum = returnObject.getJSONObject("page").getInt("totalNum");
                readColumn.totalPage = returnObject.getJSONObject("page").getInt("totalPage");
                
                // One Gson instance is reused for every file entry.
                Gson gson = new Gson();
                ArrayList<CloudReadFile> list = new ArrayList<CloudReadFile>();
                JSONArray jsonArray = returnObject.getJSONArray("cloudReadFileList");
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each element is turned back into a string and mapped on its own, so a single
                    // entry Gson cannot map sends the whole page to ERROR.
                    CloudReadFile cloudReadFile = gson.fromJson(jsonObject.toString(),CloudReadFile.class);
                    list.add(cloudReadFile);
                }
                // This method sets only the paging fields and files on the returned column, not
                // its name or id.
                readColumn.files = list;
                
                listener.OK(readColumn);
            } else {
                listener.ERROR(errorCode, jsonstring);
            }

        } catch (Exception e) {
            // Any exception, including one from Gson, reports ERROR with the code read so far and
            // the raw reply.
            listener.ERROR(errorCode, jsonstring);
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    protected void doRequestHeader(HashMap<String, String> params) { }
}

/*
 * Fetches one page of enterprise news limited to a given column. getParameter sends account,
 * enterprise id from AppConfig, pageNum, length and columnId, with a cid over all five.
 * doResponseXml checks for code 1000, returns null to listener.OK when the newsList array is
 * empty, and otherwise builds a NewEnterpriseInfo with current and total page numbers and a list
 * of NewEnterpriseColumn mapped by Gson. Other codes and exceptions go to listener.ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.google.gson.Gson;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.NewEnterpriseInfo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明: 获取集团新闻期栏目列表
 */
public class QryEnterpriseNewsListByColumnIdAction extends AbstractHttpPostNorsavik {

    String account;
    String pageNum;
    String length;
    String columnId;
    /**
     * Optional from-tag; only a non-null value adds from_tag.
     */
    From_tag_enum fromTag_enum;
    /**
     * 获取集团新闻列表
     *
     * @param context
     * @param account  用户号
     * @param pageNum  页号
     * @param length   每页数量
     * @param columnId  给定栏目ID
     * @param listener 回调监听
     */
    public QryEnterpriseNewsListByColumnIdAction(Context context, String account, String pageNum, String length,String columnId,From_tag_enum fromTag_enum, ActionListener listener) {
        super(context, "qryEnterpriseNewsListByColumnId.do", listener);
        this.account = account;
        this.pageNum = pageNum;
        this.length = length;
        this.columnId = columnId;
        this.fromTag_enum=fromTag_enum;
    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", account);
        params.put("enterpriseId",AppConfig.getEnterpriseId());
        params.put("pageNum", pageNum);
        params.put("length", length);
        params.put("columnId", columnId);
        // cid input order is account, enterpriseId, pageNum, length, columnId; for example "u1",
        // "e9", "2", "20", "7" give "u1e92207".
        params.put("cid",cid( account + AppConfig.getEnterpriseId() +pageNum+length + columnId));


    }

    @Override
    public void doResponseXml(String data) {
        int resultCode = -1;
        try {
            JSONObject obj = new JSONObject(data);
            resultCode = obj.getInt("resultCode");
            if (resultCode == 1000 ) {
                JSONObject jsonObject=obj.getJSONObject("returnObject");
                if((jsonObject==null)){
                    listener.OK(null);
                    return;
                }
                JSONArray array=jsonObject.getJSONArray("newsList");
                // An empty list is reported as OK(null), not as an empty NewEnterpriseInfo, so
                // callers have to accept null on success.
                if((array==null)||(array.length()==0)){
                    listener.OK(null);
                    return;
                }
                NewEnterpriseInfo newEnterpriseInfo=new NewEnterpriseInfo();
                // Only page and totalPage are taken from the page block, and as ints, so a
                // non-numeric value throws and goes to listener.ERROR.
                newEnterpriseInfo.currentPage=	jsonObject.getJSONObject("page").getInt("page");
                newEnterpriseInfo.totalPage=	jsonObject.getJSONObject("page").getInt("totalPage");
                ArrayList<NewEnterpriseInfo.NewEnterpriseColumn> listcolumn = new ArrayList<>();
                for(int i = 0; i < array.length(); i++) {
                    // Each entry is converted back to text and mapped by Gson, with a new Gson
                    // instance per entry.
                    NewEnterpriseInfo.NewEnterpriseColumn column = new Gson().fromJson(array.getJSONObject(i).toString(),NewEnterpriseInfo.NewEnterpriseColumn.class);
                    listcolumn.add(column);
                }
                newEnterpriseInfo.list=listcolumn;
                listener.OK(newEnterpriseInfo);
            } else {
            	listener.ERROR(resultCode, data);
            }
        }catch(Exception e) {
        	e.printStackTrace();
        	listener.ERROR(resultCode, data);
        }
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> params) {
        if(fromTag_enum!=null)
        params.put("from_tag",fromTag_enum.getValue());
    }

	@Override
	public void dispose() {
		
	}
    
}

/*
 * Fetches one enterprise news column entry by id. Unlike the paged queries, the enterprise id
 * comes from the caller instead of AppConfig. getParameter sends account, enterpriseId and the
 * column id under the key "id", with a cid over those three. doResponseXml maps returnObject
 * directly to a NewEnterpriseColumn with Gson on code 1000 and passes it to listener.OK; other
 * codes and exceptions go to listener.ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.google.gson.Gson;
import com.brarovan.httpsdk.bean.NewEnterpriseInfo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 说明: 获取集团新闻期栏目对象
 */
public class QryEnterpriseNewsByColumnIdAction extends AbstractHttpPostNorsavik {

    String account;
    String columnId;
    /**
     * Supplied by the caller and used both as a parameter and in cid.
     */
    String enterpriseId;

    /**
     * 按ID获取集团新闻
     *
     * @param context
     * @param listener 回调监听
     */
    public QryEnterpriseNewsByColumnIdAction(Context context, String account, String columnId,String enterpriseId, ActionListener listener) {
        super(context, "qryEnterpriseNewsById.do", listener);
        this.account = account;
        this.columnId = columnId;
        this.enterpriseId = enterpriseId;
    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", account);
        params.put("enterpriseId",enterpriseId);
        // The column id is sent under the key "id", not "columnId".
        params.put("id", columnId);
        // cid input is account, enterpriseId and columnId joined with no separator.
        params.put("cid",cid( account + enterpriseId +columnId ));


    }

    @Override
    public void doResponseXml(String data) {
        int resultCode = -1;
        try {
            JSONObject obj = new JSONObject(data);
            resultCode = obj.getInt("resultCode");
            if (resultCode == 1000 ) {
                JSONObject JSONObject=obj.getJSONObject("returnObject");
                if((JSONObject==null)){
                    listener.OK(null);
                    return;
                }
                // returnObject is turned back into text and Gson maps its keys onto
                // NewEnterpriseColumn fields by name.
                NewEnterpriseInfo.NewEnterpriseColumn column = new Gson().fromJson(JSONObject.toString(),NewEnterpriseInfo.NewEnterpriseColumn.class);
                listener.OK(column);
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
    }

	@Override
	public void dispose() {
		
	}
    
}

/*
 * Fetches all member columns for the enterprise user and reduces each to an id and name.
 * getParameter sends the account, the enterprise id from AppConfig and a fixed client type string,
 * with a cid over all three. doResponseXml reads the returnObject array on code 1000, passes null
 * to listener.OK when it is empty, and otherwise a list of NewEnterpriseInfo holding columnId and
 * columnName. Other codes and any exception go to listener.ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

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
 * 说明: 集团用户获取全部栏目信息
 */
public class QryFirstColumnInfosAction extends AbstractHttpPostNorsavik {

    String account;
    /**
     * Optional; null means no from_tag entry.
     */
    From_tag_enum fromTag_enum;
    /**
     *集团用户获取全部栏目信息Action
     * @param context
     * @param account  用户号
     * @param listener 回调监听
     */
    public QryFirstColumnInfosAction(Context context, String account,From_tag_enum fromTag_enum, ActionListener listener) {
        super(context, "qryAllMemberColumn.do", listener);
        this.account = account;
        this.fromTag_enum = fromTag_enum;
    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", account);
        params.put("enterpriseId",AppConfig.getEnterpriseId());
        // The client type is a fixed literal here, not read from AppConfig, and the same literal
        // is part of cid.
        params.put("clientType", "ZQSW_Android_2_2");
        // cid input is account, enterpriseId and the client type literal concatenated with no
        // separator.
        params.put("cid",cid( account + AppConfig.getEnterpriseId() +"ZQSW_Android_2_2"));

    }

    @Override
    public void doResponseXml(String data) {
        int resultCode = -1;
        try {
            JSONObject obj = new JSONObject(data);
            resultCode = obj.getInt("resultCode");
            if (resultCode == 1000 ) {
                JSONArray result=obj.getJSONArray("returnObject");

                // An empty array is reported as OK(null), not as an empty list.
                if((result==null)||(result.length()==0)){
                    listener.OK(null);
                    return;
                }
                ArrayList<NewEnterpriseInfo> list = new ArrayList<>();
                for(int i = 0; i < result.length(); i++) {
                    JSONObject jsonObject = result.getJSONObject(i);
                    if(jsonObject != null){
                        NewEnterpriseInfo newEnterpriseInfo = new NewEnterpriseInfo();
                        // Only id and name are kept; id must be an integer or the reply fails into
                        // listener.ERROR.
                        newEnterpriseInfo.columnId = jsonObject.getInt("id");
                        newEnterpriseInfo.columnName = jsonObject.getString("name");
                        list.add(newEnterpriseInfo);
                    }
                }
                listener.OK(list);
            } else {
            	listener.ERROR(resultCode, data);
            }
        }catch(Exception e) {
        	listener.ERROR(resultCode, data);
        }
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> params) {
        // from_tag is added only when a tag was given.
        if(fromTag_enum!=null)
        params.put("from_tag",fromTag_enum.getValue());
    }

	@Override
	public void dispose() {
		
	}
    
}

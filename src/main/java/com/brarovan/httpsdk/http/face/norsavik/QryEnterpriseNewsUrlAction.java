/*
 * Asks the server for the enterprise news address and passes it on as a plain string. getParameter
 * sends the account, enterprise id and channel type from AppConfig with a cid over them.
 * doResponseXml prints the raw reply, hands the returnObject string to listener.OK on code 1000,
 * and otherwise reports an error.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONObject;

/**
 * 说明: 获取集团新闻地址
 */
public class QryEnterpriseNewsUrlAction extends AbstractHttpPostNorsavik {
    private String account;

    /**
     * 获取集团新闻URL
     *
     * @param context
     * @param listener 回调监听
     */
    public QryEnterpriseNewsUrlAction(Context context, String account, ActionListener listener) {
        super(context, "qryEnterpriseNewsUrl.do", listener);
        this.account = account;
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> params) {

    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", account);
        params.put("enterpriseId", AppConfig.getEnterpriseId());
        params.put("channelGroup", AppConfig.getKeyChannelType());
        // cid input is account, enterpriseId and channel type concatenated in that order.
        params.put("cid",cid(account + AppConfig.getEnterpriseId() +AppConfig.getKeyChannelType()));

    }

    @Override
    public void doResponseXml(String data) {
        // The raw reply is printed before parsing.
        System.out.println("新闻地址：" + data);
        int resultCode = -1;
        try {
            JSONObject obj = new JSONObject(data);
            resultCode = obj.getInt("resultCode");
            if (resultCode == 1000 ) {
                String url=obj.getString("returnObject");
            	listener.OK(url);
            } else {
            	
            	// For a non-1000 code the listener receives the message from
            	// ResultCode.getResultText, whereas the catch path passes the raw reply.
            	listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
            }
        }catch(Exception e) {
        	e.printStackTrace();
        	listener.ERROR(resultCode, data);
        }
    }

	@Override
	public void dispose() {
		
	}
    
}

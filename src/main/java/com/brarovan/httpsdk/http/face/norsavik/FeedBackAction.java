/*
 * Sends a user's feedback text to feedBack.do and reports the outcome to an ActionListener.
 * getParameter fills in the account, fixed account and client type values, the enterprise ID and
 * the content, then adds a cid over the non-content fields. doResponseXml turns resultCode 1000
 * into OK, and anything else, including a reply that cannot be parsed, into ERROR.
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
 * 意见反馈
 * 
 */
public class FeedBackAction extends AbstractHttpPostNorsavik {
    
	/** 用户账号 */
    private String account;
    
    /** 反馈内容 */
    private String content;
    
    /**
     * 构造方法(意见反馈)
     * @param context 上下文
     * @param account 用户账号
     * @param content 反馈内容
     */
    public FeedBackAction(Context context, String account, String content, ActionListener listener) {
        super(context, "feedBack.do", listener);
        
        this.account = account;
        this.content = content;
    }
    
    @Override
    protected void doRequestHeader(HashMap<String, String> header) {
        
    }
    
    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", this.account);
        // The literals "1" and "ZQSW_Android_2_2" are repeated in the cid input below, so changing
        // either one here means changing it there as well.
        params.put("accountType", "1");
        params.put("clientType", "ZQSW_Android_2_2");
        params.put("enterpriseId", AppConfig.getEnterpriseId());
        params.put("content", this.content);
        // The feedback content is left out of the cid input; only the account, "1", the client
        // type and the enterprise ID are joined.
        params.put("cid", cid(this.account + "1" + "ZQSW_Android_2_2" + AppConfig.getEnterpriseId()));
    }

    @Override
    public void doResponseXml(String xml) {
        println("feedBack return:" + xml);
        
        int resultCode = -1;
        try {
            JSONObject obj = new JSONObject(xml);
            resultCode = obj.getInt("resultCode");
            switch(resultCode) {
                case 1000:
                    // Success carries only the marker string "FeedbackAction", not any data from
                    // the reply.
                    listener.OK("FeedbackAction");
                    break;
                    
                default:
                    listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
                    break;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            // resultCode stays -1 when the body is not valid JSON or lacks resultCode; e.g. an
            // HTML error page yields ERROR(-1, "失败").
            listener.ERROR(resultCode, "失败");
        }
    }

    @Override
    public void dispose() {
    }
}

/*
 * Asks the server, through delReadBook.do, to remove one book from a user's recent-reading
 * records. The constructor stores the account, book ID and book type. getParameter turns them,
 * together with the enterprise ID from AppConfig, into request fields plus a cid value.
 * doResponseXml reads resultCode from the JSON reply and calls the listener with true on 1000, or
 * with the code and its text otherwise.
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
 * 删除最近阅读记录
 * 
 */
public class DelReadBookAction extends AbstractHttpPostNorsavik{
    
    /** 用户账号 */
    private String account;
    
    /** 图书ID */
    private String bookId;
    
    /** 图书类型 */
    private int bookMarkType;
    
    
    /**
     * 构造方法(删除最近阅读记录)
     * @param context 上下文
     * @param account 用户账号
     * @param bookId 图书ID
     * @param bookMarkType 图书类型
     * @param listener 请求响应监听器
     */
    public DelReadBookAction(Context context, String account, String bookId, int bookMarkType, ActionListener listener) {
        // The relative endpoint name and the listener go to the inherited constructor, and the
        // listener field used in doResponseXml comes from there.
        super(context, "delReadBook.do", listener);
        
        this.account = account;
        this.bookId = bookId;
        this.bookMarkType = bookMarkType;
    }
    
    @Override
    protected void doRequestHeader(HashMap<String, String> header) {
        
    }

	@Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", this.account);
        params.put("enterpriseId", AppConfig.getEnterpriseId());
        params.put("bookId", String.valueOf(this.bookId));
        params.put("bookMarkType", String.valueOf(this.bookMarkType));
        // The inherited cid helper is given account, enterprise ID and book ID joined with no
        // separator; e.g. account "u1", enterprise "E" and book "b9" give cid("u1Eb9"). The book
        // type is not part of the cid input.
        params.put("cid", cid(this.account + AppConfig.getEnterpriseId() + this.bookId));
    }

    @Override
    public void doResponseXml(String xml) {
        println("DelReadBookAction --> " + xml);
        
        try {
            JSONObject obj = new JSONObject(xml);
            int resultCode = obj.getInt("resultCode");
            switch(resultCode) {
                case 1000:
                	listener.OK(true);  
                    break;
                    
                default:
                    // Any code other than 1000 is reported together with the text that ResultCode
                    // maps to it.
                    listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
                    break;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void dispose() {
        
    }

}

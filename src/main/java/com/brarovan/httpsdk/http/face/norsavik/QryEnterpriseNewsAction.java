/*
 * Fetches one page of enterprise news and reports it as an EnterpriseNewsInfo. The constructor
 * keeps the account, page number, page length and an optional from-tag. getParameter adds the
 * enterprise id from AppConfig and a cid over the paging values. doRequestHeader adds from_tag
 * when a tag is set. doResponseXml logs the raw reply, copies the page counters and each newsList
 * entry into an EnterpriseNewsColumn, then calls listener.OK; other codes and parse failures reach
 * listener.ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.bean.EnterpriseNewsInfo;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明: 获取集团新闻列表
 */
public class QryEnterpriseNewsAction extends AbstractHttpPostNorsavik {
    String account;
    String pageNum;
    String length;
    /**
     * Optional; null means no from_tag entry is put.
     */
    From_tag_enum fromTag_enum;

    /**
     * 获取集团新闻列表
     *
     * @param context
     * @param account  用户号
     * @param pageNum  页号
     * @param length   每页数量
     * @param listener 回调监听
     */
    @Deprecated
    public QryEnterpriseNewsAction(Context context, String account, String pageNum, String length,From_tag_enum fromTag_enum, ActionListener listener) {
        super(context, "qryEnterpriseNewsList.do", listener);
        this.account = account;
        this.pageNum = pageNum;
        this.length = length;
        this.fromTag_enum=fromTag_enum;
    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", account);
        params.put("enterpriseId",AppConfig.getEnterpriseId());
        params.put("pageNum", pageNum);
        params.put("length", length);
        // Same concatenation order as the journal query: account, enterpriseId, pageNum, length.
        params.put("cid",cid( account + AppConfig.getEnterpriseId() +pageNum+length ));

    }

    @Override
    public void doResponseXml(String data) {
        // The whole raw reply is printed to standard output before it is parsed.
        System.out.println("QryEnterpriseNewsAction --> " + data);
        int resultCode = -1;
        try {
            JSONObject obj = new JSONObject(data);
            resultCode = obj.getInt("resultCode");
            // Read before the success check, so a missing returnObject leads to listener.ERROR
            // through the catch even when the code is 1000.
            JSONObject mObject=obj.getJSONObject("returnObject");
            if (resultCode == 1000 ) {
                EnterpriseNewsInfo zl=new EnterpriseNewsInfo();
                JSONObject object=mObject.getJSONObject("page");
                // Page counters are kept as strings.
                zl.currentPage=object.getString("page");
                zl.pageNum=object.getString("pageNum");
                zl.totalPage=object.getString("totalPage");
                zl.totalNum=object.getString("totalNum");
                JSONArray arrays=mObject.getJSONArray("newsList");
                ArrayList<EnterpriseNewsInfo.EnterpriseNewsColumn> zqBookInfos=new ArrayList<>();
                // Every key read in this loop is required; a missing one throws and the whole
                // reply is reported through listener.ERROR.
                for (int i=0;i<arrays.length();i++){
                    JSONObject object1=arrays.getJSONObject(i);
                    EnterpriseNewsInfo.EnterpriseNewsColumn zqBookInfo=new EnterpriseNewsInfo.EnterpriseNewsColumn();
                    zqBookInfo.author=object1.getString("author");
                    zqBookInfo.source=object1.getString("source");
                    // JSON key names differ from field names here: bodyForms fills type and,
                    // below, publicTime fills publishDate.
                    zqBookInfo.type=object1.getString("bodyForms");
                    zqBookInfo.content=object1.getString("content");
                    zqBookInfo.publishDate=object1.getString("publicTime");
                    zqBookInfo.newsId=object1.getString("newsId");
                    zqBookInfo.picUrl=object1.getString("picUrl");
                    zqBookInfo.picUrl2=object1.getString("picUrl2");
                    zqBookInfo.shortDesc=object1.getString("shortDesc");
                    zqBookInfo.sortNum=object1.getString("sortNum");
                    zqBookInfo.title=object1.getString("title");
                    zqBookInfos.add(zqBookInfo);
                }
                zl.enterpriseInfos=zqBookInfos;
            	listener.OK(zl);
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

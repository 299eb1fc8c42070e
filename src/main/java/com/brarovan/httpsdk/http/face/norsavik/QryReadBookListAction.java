/*
 * Loads a page of the user's recently read books and hands the listener a List of ReadBook built
 * from the JSON reply. getParameter sends the account, enterprise, paging values, record id and
 * bookmark type, with a cid built from account, enterpriseId, pageNum and length. doResponseXml
 * keeps only entries that have a name or a cover and a bookType2, and stamps each one with the
 * styleId given to the constructor.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.bean.ReadBook;
import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最近阅读的列表
 */
public class QryReadBookListAction extends AbstractHttpPostNorsavik {

    /**
     * 记录id
     */
    private Long id;
    /**
     * 页数
     */
    private int pageNum;
    /**
     * 每页列数
     */
    private int length;
    /**
     * 用户标识
     */
    private String account;

    //书签类型（bookMarkType）
    private int styleId;


    public QryReadBookListAction(Context context, String account, Long id, int pageNum, int length,int styleId,  ActionListener listener) {
        super(context, "qryReadBookList.do", listener);
        this.id = id;
        this.pageNum = pageNum;
        this.length = length;
        this.account = account;
        this.styleId = styleId;
    }

    public void dispose() {

    }
    @Override
    protected void doRequestHeader(HashMap<String, String> headers) {

    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account",account);
        params.put("enterpriseId",AppConfig.getEnterpriseId());
        params.put("pageNum", String.valueOf(pageNum));
        params.put("length", String.valueOf(length));
        // id is a Long, so a null id is sent as the text "null" through String.valueOf(Object).
        params.put("id", String.valueOf(id));
        params.put("bookMarkType", String.valueOf(styleId));
        //参数摘要（客户端抓参）
        String cid = account + AppConfig.getEnterpriseId()+pageNum+length;

        params.put("cid", cid(cid));
    }

    @Override
    public void doResponseXml(String service) {
        int resultCode = -1;
        try {
            JSONObject jsonObject = new JSONObject(service);
            resultCode = jsonObject.getInt("resultCode");

            if (resultCode == 1000) {
                JSONArray readBooksArray = jsonObject.getJSONObject("returnObject").getJSONArray("readBookList");
                if (readBooksArray != null && readBooksArray.length() > 0) {
                    List<ReadBook> readBooks = new ArrayList<>();
                    for (int index = 0; index < readBooksArray.length(); index++) {
                        JSONObject temp = readBooksArray.getJSONObject(index);
                        // An entry is dropped only when both name and logoUrl are empty; either
                        // one alone is enough to keep it.
                        if(Util.isEmpty(temp.getString("name")) && Util.isEmpty(temp.getString("logoUrl"))){
                            continue;
                        }
                        if (Util.isEmpty(temp.getString("bookType2"))) {
                            continue;
                        }
                        // The last argument is the styleId from the constructor, not a bookmark
                        // type read from the entry, so every book in the result carries the
                        // requested type.
                        ReadBook readBook = new ReadBook(temp.getLong("id"),temp.getString("bookId"),temp.getInt("isOnline"),
                                temp.getString("name"),temp.getString("author"),temp.getInt("bookType"),temp.getInt("bookType2"),
                                temp.getString("logoUrl"),temp.getString("logoUrl2"),temp.getLong("chapterId"),temp.getString("chapterName"),
                                temp.getLong("createTime"),temp.getString("account"), temp.getString("enterpriseId"),styleId);
                        readBooks.add(readBook);
                    }
                    listener.OK(readBooks);
                } else {
                    // An empty readBookList gives OK(null) rather than an empty list. If the array
                    // has entries but every one is skipped, OK receives an empty list.
                    listener.OK(null);
                }
            } else {
                listener.ERROR(resultCode, service);
            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.ERROR(resultCode, service);
        }
    }

}

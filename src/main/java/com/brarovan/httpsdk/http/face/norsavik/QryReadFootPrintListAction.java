/*
 * Loads a page of the user's browsing history from the same qryReadBookList.do endpoint that
 * QryReadBookListAction uses, and returns a ReadBookResult with paging counts and the ReadBook
 * list. The request fields and cid are built as in that class, with bookMarkType taken from the
 * constructor. doResponseXml reads the page block first, then filters the entries, and takes each
 * book's bookMarkType from the reply itself.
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
import logic.bean.ReadBookResult;
import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 浏览足迹
 *
 */
public class QryReadFootPrintListAction extends AbstractHttpPostNorsavik {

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

    //书签类型
    private int bookMarkType;


    public QryReadFootPrintListAction(Context context, String account, Long id, int pageNum, int length,int bookMarkType,  ActionListener listener) {
        super(context, "qryReadBookList.do", listener);
        this.id = id;
        this.pageNum = pageNum;
        this.length = length;
        this.account = account;
        this.bookMarkType = bookMarkType;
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
        params.put("id", String.valueOf(id));
        params.put("bookMarkType", String.valueOf(bookMarkType));
        //参数摘要（客户端抓参）
        String cid = account + AppConfig.getEnterpriseId()+pageNum+length;

        params.put("cid", cid(cid));
    }

    @Override
    public void doResponseXml(String service) {
        System.err.println("qryReadBookList.do --> "+service);
        int resultCode = -1;
        try {
            JSONObject jsonObject = new JSONObject(service);
            resultCode = jsonObject.getInt("resultCode");

            if (resultCode == 1000) {
                ReadBookResult readBookResult = new ReadBookResult();

                // The page block is read before the list, so a reply without it throws and goes to
                // ERROR even when books are present.
                JSONObject pageObject = jsonObject.getJSONObject("returnObject").getJSONObject("page");
                if (pageObject==null) {
                    listener.OK(null);
                    return;
                }
                // All four paging values must be present as ints; otherwise the reply is reported
                // as an error.
                readBookResult.setTotalPage(pageObject.getInt("totalPage"));
                readBookResult.setPage(pageObject.getInt("page"));
                readBookResult.setPageNum(pageObject.getInt("pageNum"));
                readBookResult.setTotalNum(pageObject.getInt("totalNum"));

                JSONArray readBooksArray = jsonObject.getJSONObject("returnObject").getJSONArray("readBookList");
                if (readBooksArray != null && readBooksArray.length() > 0) {
                    List<ReadBook> readBooks = new ArrayList<ReadBook>();
                    for (int index = 0; index < readBooksArray.length(); index++) {
                        JSONObject temp = readBooksArray.getJSONObject(index);
                        if(Util.isEmpty(temp.getString("name")) && Util.isEmpty(temp.getString("logoUrl"))){
                            continue;
                        }
                        if (Util.isEmpty(temp.getString("bookType2"))) {
                            continue;
                        }
                        // On top of the name/cover and bookType2 checks, entries whose createTime
                        // Util.isEmpty judges empty are dropped here.
                        if(Util.isEmpty(temp.getString("createTime"))){
                            continue;
                        }
                        // Unlike QryReadBookListAction, this takes the bookmark type from each
                        // entry's own bookMarkType field.
                        ReadBook readBook = new ReadBook(temp.getLong("id"),temp.getString("bookId"),temp.getInt("isOnline"),
                                temp.getString("name"),temp.getString("author"),temp.getInt("bookType"),temp.getInt("bookType2"),
                                temp.getString("logoUrl"),temp.getString("logoUrl2"),temp.getLong("chapterId"),temp.getString("chapterName"),
                                temp.getLong("createTime"),temp.getString("account"),temp.getString("enterpriseId"),temp.getInt("bookMarkType"));
                        readBooks.add(readBook);
                    }
                    readBookResult.setReadBookInfos(readBooks);
                        listener.OK(readBookResult);
                } else {
                    // An empty list gives OK(null), and the page counts already read are
                    // discarded.
                    listener.OK(null);
                }
            } else {
                listener.ERROR(resultCode, service);
            }

        } catch (Exception e) {
            // Any exception, including a field missing from a single entry, fails the whole reply.
            // resultCode stays -1 when parsing stopped before it was read.
            e.printStackTrace();
            listener.ERROR(resultCode, service);
        }
    }

}

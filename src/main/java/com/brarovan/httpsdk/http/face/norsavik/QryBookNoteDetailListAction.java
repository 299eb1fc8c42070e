/*
 * Fetches one page of the details under a single book note from qryBookNoteDetailList.do.
 * getParameter sends the account, enterprise id, note id and paging values, plus a cid built from
 * them. doResponseXml copies the page counters into a MyBookMarkResult, lets Gson turn the
 * bookNoteDetail JSON into MyBookMark objects, and hands the result to the listener. No request
 * headers are added.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.bean.MyBookMark;
import logic.bean.MyBookMarkResult;

import org.json.JSONObject;

public class QryBookNoteDetailListAction extends AbstractHttpPostNorsavik {
    private String account;
    private String enterpriseId;
    private String noteId;
    private int pageNum;
    private int length;

    public QryBookNoteDetailListAction(Context context, String account, String enterpriseId, String noteId, int pageNum, int length, ActionListener listener) {
        super(context, "qryBookNoteDetailList.do", listener);
        this.account = account;
        this.enterpriseId = enterpriseId;
        this.noteId = noteId;
        this.pageNum = pageNum;
        this.length = length;
    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", account);
        params.put("enterpriseId", enterpriseId);
        params.put("noteId", noteId);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("length", String.valueOf(length));
        // The int fields join as decimal text: account "u1", enterpriseId "e", noteId "7", pageNum
        // 1 and length 20 give "u1e7120".
        String typeValue = account + enterpriseId + noteId + pageNum + length;
        params.put("cid", cid(typeValue));
    }

    @Override
    public void doResponseXml(String result) {
        println("qryBookNoteDetailList return:" + result);

        // Remains -1 when parsing fails before resultCode is read.
        int resultCode = -1;
        try {
            JSONObject jasonObject = new JSONObject(result);
            resultCode = jasonObject.getInt("resultCode");
            if (resultCode == 1000) {
                MyBookMarkResult infoResult = new MyBookMarkResult();
                JSONObject returnObject = jasonObject.getJSONObject("returnObject");
                JSONObject pageObject = returnObject.getJSONObject("page");
                infoResult.setTotalPage(pageObject.getInt("totalPage"));
                infoResult.setPage(pageObject.getInt("page"));
                infoResult.setPageNum(pageObject.getInt("pageNum"));
                infoResult.setTotalNum(pageObject.getInt("totalNum"));

                ArrayList<MyBookMark> bookInfos = new ArrayList<MyBookMark>();
                Gson gson = new Gson();
                // getString yields the array's JSON text, which Gson then parses again into the
                // list type given by the TypeToken.
                String infoStr = returnObject.getString("bookNoteDetail");
                bookInfos = gson.fromJson(infoStr, new TypeToken<List<MyBookMark>>() {
                }.getType());

                infoResult.setBookMarkInfos(bookInfos);
                listener.OK(infoResult);
            } else {
                // The error text comes from ResultCode's lookup for the code, not from the reply.
                listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
                return;
            }
        } catch (Exception e) {
            // Catches any exception, including Gson parse errors and missing page fields, and
            // reports a fixed message with the last known code.
            e.printStackTrace();
            listener.ERROR(resultCode, "失败");
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    protected void doRequestHeader(HashMap<String, String> params) {

    }
}

/*
 * Fetches one page of an account's book notes from qryBookNoteList.do and delivers them as a
 * MyBookNoteResult. The parameters and cid come from the account, enterprise id and paging values.
 * The reply's page block fills the totals, and Gson maps the bookNote array to ZQBookNoteInfo
 * objects. Success goes to OK, a code other than 1000 to ERROR with ResultCode's text, and any
 * exception to ERROR with a fixed message.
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

import logic.bean.MyBookNoteResult;
import logic.bean.ZQBookNoteInfo;

import org.json.JSONObject;

public class QryBookNoteListAction extends AbstractHttpPostNorsavik {
    private String account;
    private String enterpriseId;
    private int pageNum;
    private int length;

    public QryBookNoteListAction(Context context, String account, String enterpriseId, int pageNum, int length, ActionListener listener) {
        super(context, "qryBookNoteList.do", listener);
        this.account = account;
        this.enterpriseId = enterpriseId;
        this.pageNum = pageNum;
        this.length = length;
    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", account);
        params.put("enterpriseId", enterpriseId);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("length", String.valueOf(length));
        // The values join without separators: "u1" + "e" + 2 + 10 gives "u1e210".
        String typeValue = account + enterpriseId + pageNum + length;
        params.put("cid", cid(typeValue));
    }

    @Override
    public void doResponseXml(String result) {
        println("qryBookNoteList return:" + result);

        // -1 is reported if the reply fails before resultCode is read.
        int resultCode = -1;
        try {
            JSONObject jasonObject = new JSONObject(result);
            resultCode = jasonObject.getInt("resultCode");
            if (resultCode == 1000) {
                MyBookNoteResult infoResult = new MyBookNoteResult();
                JSONObject returnObject = jasonObject.getJSONObject("returnObject");
                // totalPage, page, pageNum and totalNum must all be integers. A missing one throws
                // and falls to the catch below.
                JSONObject pageObject = returnObject.getJSONObject("page");
                infoResult.setTotalPage(pageObject.getInt("totalPage"));
                infoResult.setPage(pageObject.getInt("page"));
                infoResult.setPageNum(pageObject.getInt("pageNum"));
                infoResult.setTotalNum(pageObject.getInt("totalNum"));

                ArrayList<ZQBookNoteInfo> bookInfos = new ArrayList<ZQBookNoteInfo>();
                Gson gson = new Gson();
                // bookNote is read as raw JSON text so Gson can build ZQBookNoteInfo objects from
                // it by field name.
                String infoStr = returnObject.getString("bookNote");
                bookInfos = gson.fromJson(infoStr, new TypeToken<List<ZQBookNoteInfo>>() {
                }.getType());

                infoResult.setBookNoteInfos(bookInfos);
                listener.OK(infoResult);
            } else {
                listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
                return;
            }
        } catch (Exception e) {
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

/*
 * Fetches the book columns for an account from qryBooksList.do and delivers them as a list of
 * Column, each holding its name, id and books. getParameter sends the account, an optional length,
 * the enterprise id and a cid derived from the account alone; doRequestHeader adds from_tag when
 * one was set. doResponseXml reads returnObject directly as an array and does not check
 * resultCode, so a parse failure is the only path to ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.norsavik.android.sfreader.utils.ScreenUtil;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按栏目查询书籍列表
 */
public class QryBooksListAction extends AbstractHttpPostNorsavik {
    private String account;

    /**
     * Stays null when the three-argument constructor is used; in that case no length field is
     * sent.
     */
    private Integer length;
    From_tag_enum fromTag_enum;

    public QryBooksListAction(Context context, String account, From_tag_enum fromTag_enum, ActionListener listener) {
        super(context, "qryBooksList.do", listener);
        this.account = account;
        this.fromTag_enum = fromTag_enum;
    }

    public QryBooksListAction(Context context, String account, Integer length, From_tag_enum fromTag_enum, ActionListener listener) {
        super(context, "qryBooksList.do", listener);
        this.account = account;
        this.length = length;
        this.fromTag_enum = fromTag_enum;
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> params) {
        if(fromTag_enum!=null){
            params.put("from_tag", fromTag_enum.getValue());
        }
    }
    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", account);
        if (length != null) {
            params.put("length", String.valueOf(length));
        }
        params.put("enterpriseId", AppConfig.getEnterpriseId());
        // The cid covers only the account, not length or enterpriseId.
        params.put("cid", cid(account));

    }

    @Override
    public void doResponseXml(String jsonstring) {
        List<Column> list = new ArrayList<Column>();
        try {
            // returnObject must be a JSON array. A reply whose returnObject is missing or is not
            // an array throws JSONException and is reported as ERROR with code -1.
            JSONArray returnObject = new JSONObject(jsonstring).getJSONArray("returnObject");
            for (int i = 0; i < returnObject.length(); i++) {
                JSONObject jObject = returnObject.getJSONObject(i);
                Column collumn = new Column();
                collumn.columnName = jObject.getString("columnName");
                collumn.columnId = jObject.getInt("columnId");
                JSONArray jArray = jObject.getJSONArray("bookInfos");
                collumn.bookInfos = new ArrayList<ZQBookInfo>();
                for (int j = 0; j < jArray.length(); j++) {
                    JSONObject ob = jArray.getJSONObject(j);

                    ZQBookInfo zQBookInfo = new ZQBookInfo();

                    zQBookInfo.tagName = ob.getString("tagName");
                    zQBookInfo.recommend = ob.getString("recommend");
                    zQBookInfo.bookId = ob.getString("bookId");
                    // On big screens the logoUrl2 image is used; only the key read in the chosen
                    // branch has to be present.
                    if(ScreenUtil.isBigScreen()){
                        zQBookInfo.logoUrl = ob.getString("logoUrl2");
                    }else{
                        zQBookInfo.logoUrl = ob.getString("logoUrl");
                    }
                    zQBookInfo.author = ob.getString("author");
                    zQBookInfo.shortIntro = ob.getString("shortIntro");
                    zQBookInfo.longIntro = ob.getString("longIntro");
                    zQBookInfo.name = ob.getString("name");
                    zQBookInfo.editorRecommend = ob.getString("editorRecommend");
                    // The column id is copied from the enclosing column, not read from the book
                    // entry.
                    zQBookInfo.columnId = collumn.columnId;
                    zQBookInfo.firstSortId = ob.getInt("firstSortId");
                    zQBookInfo.secondSortId = ob.getInt("secondSortId");
                    zQBookInfo.firstSortName = ob.getString("firstSortName");
                    zQBookInfo.secondSortName = ob.getString("secondSortName");
                    zQBookInfo.columnName = ob.getString("columnName");
                    zQBookInfo.type = ob.getString("bookType2");
                    collumn.bookInfos.add(zQBookInfo);
                }
                list.add(collumn);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.ERROR(-1, jsonstring);
            // Returning here keeps OK from being called after ERROR.
            return;
        }
        // OK runs only when every column and book parsed; an empty array gives an empty list.
        listener.OK(list);
    }

    /**
     * This is an inner, non-static class, so creating one needs an enclosing QryBooksListAction
     * instance, which doResponseXml has.
     */
    public class Column {
        public String columnName;
        public int columnId;
        public List<ZQBookInfo> bookInfos;
    }

    @Override
    public void dispose() {

    }

}

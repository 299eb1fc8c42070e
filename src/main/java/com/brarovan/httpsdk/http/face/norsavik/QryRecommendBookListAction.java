/*
 * Fetches a page of recommended new books and gives the listener an ArrayList of RecommendBook.
 * The constructor stores the account, paging values and time, and turns off the system
 * network-error toast. getParameter sends these values with a cid. On a successful reply,
 * doResponseXml first updates per-user shared preferences that hold the recommendation update
 * time. It then builds the books, choosing a cover for each and using the short intro as the
 * recommendation text.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import logic.bean.RecommendBook;
import logic.util.AppConfig;
import logic.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新书推荐 列表
 */
public class QryRecommendBookListAction extends AbstractHttpPostNorsavik {

    /**
     * 用户标识
     */
    private String account;
    /**
     * 页数
     */
    private int pageNum;
    /**
     * 每页列数
     */
    private int length;
    /**
     * 时间
     */
    private long time;


    public QryRecommendBookListAction(Context context, String account, int pageNum, int length, long time, ActionListener listener) {
        super(context, "qryRecommendBookList.do", listener);

        this.pageNum = pageNum;
        this.length = length;
        this.account = account;
        this.time = time;

        //此接口不显示网络异常
        cancelShowSysNetErrorToast();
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
        // time is sent but is not part of the digest input. For account "u1", enterprise "E",
        // pageNum 1 and length 20 the input is "u1E120".
        params.put("time", String.valueOf(time));
        //参数摘要（客户端抓参）
        String cid = account + AppConfig.getEnterpriseId()+pageNum+length;

        params.put("cid", cid(cid));
    }

    @Override
    public void doResponseXml(String service) {
        System.err.println("qryRecommendBookList.do --> "+service);
        int resultCode = -1;
        try {
            JSONObject jsonObject = new JSONObject(service);
            resultCode = jsonObject.getInt("resultCode");

            if (resultCode == 1000) {

                // The preferences are opened for the id in ActionConstant.user_id, and only when
                // resultCode is 1000, so an error reply leaves them unchanged.
                SESharedPerferencesUtil sesp = SESharedPerferencesUtil.getInstance(context
                        , ActionConstant.user_id);

                // The stored last-update time is reset to 0 and the login account is recorded only
                // when the stored new account is empty and the login account differs from it. This
                // happens before the list is parsed, so it stays in effect even if parsing later
                // fails.
                if( Utils.isEmpty(sesp.getNewAccount()) && !sesp.getLoginAccount().equals(sesp.getNewAccount()) ){
                    sesp.setRecommentBookLastUpdateTime(0L);
                    sesp.setNewAccount(sesp.getLoginAccount());
                }

                JSONArray readBooksArray = jsonObject.getJSONObject("returnObject").getJSONArray("readBookList");
                if (readBooksArray != null && readBooksArray.length() > 0) {
                    ArrayList<RecommendBook> readBooks = new ArrayList<>();
                    for (int index = 0; index < readBooksArray.length(); index++) {
                        JSONObject temp = readBooksArray.getJSONObject(index);
                        if(Util.isEmpty(temp.getString("name")) && Util.isEmpty(temp.getString("logoUrl"))){
                            continue;
                        }
                        if (Util.isEmpty(temp.getString("bookType2"))) {
                            continue;
                        }
                        String cover = temp.getString("logoUrl2");
                        
                        // An empty logoUrl2 falls back to logoUrl, so an entry that has only
                        // logoUrl still gets a cover.
                        if(cover.isEmpty())cover=temp.getString("logoUrl");
                        
                        String recommend=temp.getString("shortIntro");
                        RecommendBook readBook = new RecommendBook(temp.getLong("id"),temp.getString("bookId"),
                                temp.getString("name"),temp.getString("author"),temp.getInt("bookType"),temp.getInt("bookType2"),
                                cover,temp.getInt("clickNum"),recommend);
                        readBooks.add(readBook);
                    }

                    listener.OK(readBooks);

                } else {
                    // An empty readBookList gives OK(null) rather than an empty list.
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

/*
 * Fetches one page of books belonging to a column from qryBooksByColumnId.do. getParameter sends
 * the account, column id and paging values with a cid built from them, and doRequestHeader adds an
 * optional from_tag header. doResponseXml turns returnObject.bookInfoList into ZQBookInfo objects.
 * The only listener call is OK with a list; ERROR is never called.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QryBooksByColumnIdAction extends AbstractHttpPostNorsavik {


    private String account;
    private int columnId;
    private int pageNum;
    private int length;
    /**
     * May be null, in which case no from_tag header is added.
     */
    From_tag_enum fromTag_enum;

    public QryBooksByColumnIdAction(Context context, String account, int columnId,
                                    int pageNum, int length, From_tag_enum fromTag_enum, ActionListener callBack) {
        super(context, "qryBooksByColumnId.do", callBack);

        this.account = account;
        this.columnId = columnId;

        this.pageNum = pageNum;
        this.length = length;

        this.fromTag_enum = fromTag_enum;

    }


    @Override
    protected void doRequestHeader(HashMap<String, String> params) {
        if (fromTag_enum != null) {
            params.put("from_tag", fromTag_enum.getValue());
        }
    }

    @Override
    public void getParameter(HashMap<String, String> params) {

        params.put("account", account);
        params.put("columnId", String.valueOf(columnId));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("length", String.valueOf(length));

        // For account "u1", columnId 5, pageNum 1 and length 20, the cid input is "u15120". No
        // enterprise id is sent.
        String typeValue = account + columnId + pageNum + length;
        params.put("cid", cid(typeValue));
    }

    @Override
    public void doResponseXml(String result) {
        // Created before parsing so OK still has a list when parsing stops early.
        List<ZQBookInfo> zQBookInfoList = new ArrayList<ZQBookInfo>();
        try {
            JSONObject jasonObject = new JSONObject(result);
            // resultCode is not checked. A reply without a returnObject object throws at once and
            // yields an empty list.
            JSONObject returnObject = jasonObject.getJSONObject("returnObject");

            JSONArray bookInfoListArray = returnObject.getJSONArray("bookInfoList");

            int bookInfoListSize = bookInfoListArray.length();
            for (int i = 0; i < bookInfoListSize; i++) {
                JSONObject rectmdbooksTemp = bookInfoListArray.getJSONObject(i);
                ZQBookInfo zQBookInfo = new ZQBookInfo();
                zQBookInfo.tagName = rectmdbooksTemp.getString("tagName");
                zQBookInfo.recommend = rectmdbooksTemp.getString("recommend");
                zQBookInfo.bookId = rectmdbooksTemp.getString("bookId");//书籍id

                // Stored as text only; the int bookType2 is not set here.
                zQBookInfo.type = rectmdbooksTemp.getString("bookType2");//书籍种类
                if (ScreenUtil.isBigScreen()) {
                    //大屏幕时使用logoUrl2。小屏幕使用logoUrl。
                    zQBookInfo.logoUrl = rectmdbooksTemp.getString("logoUrl2");//图片URL
                } else {
                    zQBookInfo.logoUrl = rectmdbooksTemp.getString("logoUrl");
                }

                zQBookInfo.author = rectmdbooksTemp.getString("author");
                zQBookInfo.shortIntro = rectmdbooksTemp.getString("shortIntro");
                zQBookInfo.longIntro = rectmdbooksTemp.getString("longIntro");
                zQBookInfo.name = rectmdbooksTemp.getString("name");
                zQBookInfo.editorRecommend = rectmdbooksTemp.getString("editorRecommend");

                // columnId comes from the request, not from the reply entry.
                zQBookInfo.columnId = columnId;
                zQBookInfo.firstSortId = rectmdbooksTemp.getInt("firstSortId");
                zQBookInfo.secondSortId = rectmdbooksTemp.getInt("secondSortId");
                zQBookInfo.firstSortName = rectmdbooksTemp.getString("firstSortName");
                zQBookInfo.secondSortName = rectmdbooksTemp.getString("secondSortName");
                zQBookInfo.columnName = rectmdbooksTemp.getString("columnName");


                zQBookInfoList.add(zQBookInfo);
            }


        } catch (JSONException e) {
            // Only JSONException is caught. Books parsed before the failing entry stay in the list
            // and are still delivered through OK.
            e.printStackTrace();
        }

        listener.OK(zQBookInfoList);
    }

    @Override
    public void dispose() {

    }


}

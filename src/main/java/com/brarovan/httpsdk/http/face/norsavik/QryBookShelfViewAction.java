/*
 * Loads an account's bookshelf grouped by first-level sort from qryBookShelfView.do. getParameter
 * sends only the filters that are set, and doRequestHeader adds an optional from_tag header.
 * doResponseXml builds one ZQCityColumnInfo per group, each with its ZQBookInfo list. Each book's
 * cover URL depends on ScreenUtil.isBigScreen(), and books whose bookType2 text is empty are left
 * out. The listener gets OK with the groups, OK(null) for a null returnObject, or ERROR with the
 * code and the raw reply.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;
import android.text.TextUtils;

import com.norsavik.android.sfreader.utils.ScreenUtil;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQCityColumnInfo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class QryBookShelfViewAction extends AbstractHttpPostNorsavik {

    private String account;
    /**
     * Sent only when positive; 0 or a negative value omits the filter.
     */
    private int type;
    From_tag_enum fromTag_enum;
    /**
     * Follows the same rule as type: only a positive limit is sent.
     */
    private int indexLimit;

    public QryBookShelfViewAction(Context context, String account, int type, int indexLimit, From_tag_enum fromTag_enum, ActionListener callBack) {
        super(context, "qryBookShelfView.do", callBack);
        this.account = account;
        this.type = type;
        this.fromTag_enum = fromTag_enum;
        this.indexLimit = indexLimit;
    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", account);
        if (type > 0) {
            params.put("type", String.valueOf(type));
        }
        if (indexLimit > 0) {
            params.put("indexLimit", String.valueOf(indexLimit));
        }

        params.put("enterpriseId", AppConfig.getEnterpriseId());
        // Here the cid input is the account alone; type, indexLimit and enterpriseId do not enter
        // it.
        params.put("cid", cid(account));
    }

    @Override
    public void doResponseXml(String result) {
        ArrayList<ZQCityColumnInfo> zQCityColumnInfos = new ArrayList<ZQCityColumnInfo>();
        // Stays -1 if the JSON cannot be parsed or resultCode is missing.
        int resultCode = -1;
        try {
            JSONObject jasonObject = new JSONObject(result);
            resultCode = jasonObject.getInt("resultCode");
            if (resultCode == 1000) {

                Object temp = jasonObject.getString("returnObject");
                // getString returns a JSON null returnObject as "null", and this reports OK(null)
                // instead of an empty list.
                if (temp.equals("null")) {
                    listener.OK(null);
                    return;
                }

                JSONArray columnInfoListArray = jasonObject.getJSONArray("returnObject");
                int cityColumnCount = columnInfoListArray.length();

                for (int i = 0; i < cityColumnCount; i++) {
                    ZQCityColumnInfo zQCityColumnInfo = new ZQCityColumnInfo();
                    zQCityColumnInfo.bookInfos = new ArrayList<ZQBookInfo>();
                    JSONObject columnInfoListTemp = columnInfoListArray.getJSONObject(i);
                    // Every group gets the fixed column id 3, whatever the reply holds.
                    zQCityColumnInfo.columnId = 3;//栏目ID
                    zQCityColumnInfo.firstSortId = columnInfoListTemp.getInt("firstSortId");
                    zQCityColumnInfo.columnName = columnInfoListTemp.getString("firstSortName");

                    // Each group must have a bookInfos array. A group whose books are all filtered
                    // out is still added, with an empty list.
                    JSONArray rectmdbooksArray = columnInfoListTemp.getJSONArray("bookInfos");
                    int rectmdbooksCount = rectmdbooksArray.length();
                    for (int j = 0; j < rectmdbooksCount; j++) {
                        ZQBookInfo zQBookInfo = new ZQBookInfo();
                        JSONObject rectmdbooksTemp = rectmdbooksArray.getJSONObject(j);
                        zQBookInfo.tagName = rectmdbooksTemp.getString("tagName");
                        zQBookInfo.recommend = rectmdbooksTemp.getString("recommend");
                        zQBookInfo.bookId = rectmdbooksTemp.getString("bookId");
                        if (ScreenUtil.isBigScreen()) {
                            //大屏幕时使用logoUrl2。小屏幕使用logoUrl。
                            zQBookInfo.logoUrl = rectmdbooksTemp.getString("logoUrl2");
                        } else {
                            zQBookInfo.logoUrl = rectmdbooksTemp.getString("logoUrl");
                        }


                        zQBookInfo.author = rectmdbooksTemp.getString("author");
                        zQBookInfo.shortIntro = rectmdbooksTemp.getString("shortIntro");
                        zQBookInfo.longIntro = rectmdbooksTemp.getString("longIntro");
                        zQBookInfo.name = rectmdbooksTemp.getString("name");
                        zQBookInfo.editorRecommend = rectmdbooksTemp.getString("editorRecommend");

                        zQBookInfo.columnId = rectmdbooksTemp.getInt("columnId");
                        zQBookInfo.firstSortId = rectmdbooksTemp.getInt("firstSortId");
                        zQBookInfo.secondSortId = rectmdbooksTemp.getInt("secondSortId");
                        zQBookInfo.firstSortName = rectmdbooksTemp.getString("firstSortName");
                        zQBookInfo.secondSortName = rectmdbooksTemp.getString("secondSortName");
                        zQBookInfo.columnName = rectmdbooksTemp.getString("columnName");

                        // Read first as text so both a number and a string are accepted; for
                        // example, 2 becomes "2".
                        zQBookInfo.type = rectmdbooksTemp.getString("bookType2");//书籍种类
                        if (!TextUtils.isEmpty(zQBookInfo.type)) {//只收录有书籍种类的书
                            // Read again as an int, so a non-numeric value throws and turns the
                            // whole reply into ERROR.
                            zQBookInfo.bookType2 = rectmdbooksTemp.getInt("bookType2");//书籍种类
                            zQCityColumnInfo.bookInfos.add(zQBookInfo);
                        }
                    }
                    zQCityColumnInfos.add(zQCityColumnInfo);
                }
                // Groups keep the server's order.
                listener.OK(zQCityColumnInfos);
            } else {
                listener.ERROR(resultCode, result);
            }
        } catch (Exception e) {
            // Because the OK call sits inside the try, an exception thrown from it also lands
            // here, and the listener then receives ERROR as well.
            e.printStackTrace();
            listener.ERROR(resultCode, result);
        }
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> params) {
        if (fromTag_enum != null) {
            params.put("from_tag", fromTag_enum.getValue());
        }
    }

    @Override
    public void dispose() {

    }

}

/*
 * Pages through an account's bookshelf filtered by book type and first sort id via
 * qryBookShelfWithColumnOrType.do. getParameter sends all five request values plus the enterprise
 * id and a cid, and doRequestHeader adds an optional from_tag header. doResponseXml fills one
 * ZQCityRecommendMoreInfo with the page counters and one ZQBookInfo per entry of bookShelfList.
 * The cover URL choice follows ScreenUtil.isBigScreen(). On a code other than 1000, or on any
 * exception, the listener gets ERROR with the code and the raw reply.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.norsavik.android.sfreader.utils.ScreenUtil;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQCityRecommendMoreInfo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;

import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class QryBookShelfWithColumnOrTypeAction extends AbstractHttpPostNorsavik {

    private String account;
    private int type;//书籍种类
    private int firstSortId;// 栏目Id
    private int pageNum;
    private int length;
    /**
     * May be null, in which case no from_tag header is added.
     */
    From_tag_enum fromTag_enum;

    public QryBookShelfWithColumnOrTypeAction(Context context, String account, int type, int firstSortId, int pageNum, int length, From_tag_enum fromTag_enum, ActionListener callBack) {
        super(context, "qryBookShelfWithColumnOrType.do", callBack);
        this.account = account;
        this.type = type;
        this.firstSortId = firstSortId;
        this.pageNum = pageNum;
        this.length = length;
        this.fromTag_enum = fromTag_enum;
    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", account);
        // type and firstSortId are sent even when they are 0 or negative.
        params.put("type", String.valueOf(type));
        params.put("firstSortId", String.valueOf(firstSortId));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("length", String.valueOf(length));
        params.put("enterpriseId", AppConfig.getEnterpriseId());
        // enterpriseId is sent but is not part of the cid. With account "u1", type 2, firstSortId
        // 5, pageNum 1 and length 20, the input is "u125120".
        String typeValue = account + type + firstSortId + pageNum + length;
        params.put("cid", cid(typeValue));
    }

    @Override
    public void doResponseXml(String result) {
        ZQCityRecommendMoreInfo zQCityRecommendMoreInfo = new ZQCityRecommendMoreInfo();
        // -1 reaches ERROR when the reply fails to parse before resultCode is read.
        int resultCode = -1;
        try {
            JSONObject jasonObject = new JSONObject(result);
            resultCode = jasonObject.getInt("resultCode");
            if (resultCode == 1000) {

                // When the code is 1000, returnObject must be an object holding a page block and a
                // bookShelfList array. A JSON null here throws and ends in ERROR.
                JSONObject returnObject = jasonObject.getJSONObject("returnObject");

                JSONObject pageObject = returnObject.getJSONObject("page");
                // The page counters are kept as text, so a JSON 3 becomes "3".
                zQCityRecommendMoreInfo.currentPage = pageObject.getString("page");
                zQCityRecommendMoreInfo.pageNum = pageObject.getString("pageNum");
                zQCityRecommendMoreInfo.totalNum = pageObject.getString("totalNum");
                zQCityRecommendMoreInfo.totalPage = pageObject.getString("totalPage");

                zQCityRecommendMoreInfo.bookinfos = new ArrayList<ZQBookInfo>();
                JSONArray bookInfoListArray = returnObject.getJSONArray("bookShelfList");

                int bookInfoListSize = bookInfoListArray.length();
                for (int i = 0; i < bookInfoListSize; i++) {
                    JSONObject rectmdbooksTemp = bookInfoListArray.getJSONObject(i);
                    ZQBookInfo zQBookInfo = new ZQBookInfo();
                    zQBookInfo.tagName = rectmdbooksTemp.getString("tagName");
                    zQBookInfo.recommend = rectmdbooksTemp.getString("recommend");
                    zQBookInfo.bookId = rectmdbooksTemp.getString("bookId");//书籍id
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

                    zQBookInfo.columnId = rectmdbooksTemp.getInt("columnId");
                    zQBookInfo.firstSortId = rectmdbooksTemp.getInt("firstSortId");
                    zQBookInfo.secondSortId = rectmdbooksTemp.getInt("secondSortId");
                    zQBookInfo.firstSortName = rectmdbooksTemp.getString("firstSortName");
                    zQBookInfo.secondSortName = rectmdbooksTemp.getString("secondSortName");
                    zQBookInfo.columnName = rectmdbooksTemp.getString("columnName");

                    // Only the text form of bookType2 is stored. The int bookType2 is not set, and
                    // no book is filtered out by this value.
                    zQBookInfo.type = rectmdbooksTemp.getString("bookType2");//书籍种类
                    // keyWords, mark and popularityCount are optional and left untouched when
                    // absent. Every other field read above is required.
                    if (rectmdbooksTemp.has("keyWords")) {
                        zQBookInfo.keyWords = rectmdbooksTemp.getString("keyWords");//关键词
                    }
                    if (rectmdbooksTemp.has("mark")) {
                        zQBookInfo.mark = rectmdbooksTemp.getString("mark");
                    }

                    if (rectmdbooksTemp.has("popularityCount")) {
                        zQBookInfo.popularityCount = rectmdbooksTemp.getString("popularityCount");//阅读量
                    }
                    zQCityRecommendMoreInfo.bookinfos.add(zQBookInfo);
                }

                // OK is inside the try, so an exception it throws is caught below and ERROR
                // follows.
                listener.OK(zQCityRecommendMoreInfo);
            } else {
                listener.ERROR(resultCode, result);
            }
        } catch (Exception e) {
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

/*
 * Loads the enterprise zone banners for an account and banner type. getParameter sends account,
 * type, a fixed flag of "1", the client type and enterprise id from AppConfig, with a cid over
 * account and type only. doResponseXml turns each returnObject element into a ZQBannerInfo; type 3
 * banners also get a list of ZQBookInfo from "books", and type 6 banners get a ZQVideo mapped by
 * Gson. The finished list goes to listener.OK; other codes or a JSONException go to
 * listener.ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.google.gson.Gson;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQVideo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.hzdracom.reader.bean.ZQBannerInfo;
import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明: 获取集团主编推荐
 */
public class QryEnterpriseZoneBannerAction extends AbstractHttpPostNorsavik {
    String account;
    String type;
    /**
     * Optional; null skips the from_tag entry.
     */
    From_tag_enum fromTag_enum;
    /**
     * 获取集团主编推荐列表
     *
     * @param context
     * @param account  用户号
     * @param type  类型
     * @param listener 回调监听
     */
    public QryEnterpriseZoneBannerAction(Context context, String account, String type,From_tag_enum fromTag_enum, ActionListener listener) {
        super(context, "qryEnterpriseZoneBanner.do", listener);
        this.account = account;
        this.type = type;
        this.fromTag_enum=fromTag_enum;
    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", account);
        params.put("type", type);
        // The flag is always the constant "1"; the client type is looked up from AppConfig with
        // the inherited context.
        params.put("flag", "1");
        params.put("clientType", AppConfig.getClientType(context));
        params.put("enterpriseId",AppConfig.getEnterpriseId());
        // Only account and type enter cid, although flag, clientType and enterpriseId are sent as
        // well.
        params.put("cid",cid( account + type));

    }

    @Override
    public void doResponseXml(String data) {
        // Built up during parsing and handed to listener.OK only after all banners parse; on
        // failure it is dropped.
        List<ZQBannerInfo> list = new ArrayList<>();
        int resultCode = -1;
        try {
            JSONObject obj = new JSONObject(data);
            resultCode = obj.getInt("resultCode");
            if (resultCode == 1000 ) {
                JSONArray zqBookInfos=obj.getJSONArray("returnObject");
                int len = zqBookInfos.length();
                for (int i = 0; i < len; i++) {
                    JSONObject object = zqBookInfos.getJSONObject(i);
                    ZQBannerInfo zqBookInfo = new ZQBannerInfo();
                    // All base banner keys are required; one missing key in any banner fails the
                    // whole reply.
                    zqBookInfo.setBannerId(object.getInt("bannerId"));
                    zqBookInfo.setBannerName(object.getString("bannerName"));
                    zqBookInfo.setContent(object.getString("content"));
                    zqBookInfo.setBookId(object.getLong("bookId"));
                    zqBookInfo.setImgUrl(object.getString("imgUrl"));
                    zqBookInfo.setType(object.getInt("type"));
                    zqBookInfo.setVoteId(object.getInt("voteId"));
                    // The banner type selects the extra payload: 3 reads a books array, 6 reads a
                    // video object, and any other value keeps only the base fields.
                    if(zqBookInfo.getType()==3){
                        JSONArray zqBookInfos1=object.getJSONArray("books");
                        zqBookInfo.setBooks(new ArrayList<ZQBookInfo>());
                        for (int j=0;j<zqBookInfos1.length();j++){
                            JSONObject object1=zqBookInfos1.getJSONObject(j);
                            ZQBookInfo zqBookInfo1=new ZQBookInfo();
                            zqBookInfo1.tagName=object1.getString("tagName");
                            zqBookInfo1.recommend=object1.getString("recommend");
                            zqBookInfo1.bookId=object1.getString("bookId");
                            // bookType2 is read twice, once as a string into type and once as an
                            // int into bookType2.
                            zqBookInfo1.type=object1.getString("bookType2");
                            zqBookInfo1.bookType2=object1.getInt("bookType2");
                            zqBookInfo1.logoUrl=object1.getString("logoUrl");
                            zqBookInfo1.author=object1.getString("author");
                            zqBookInfo1.shortIntro=object1.getString("shortIntro");
                            zqBookInfo1.longIntro=object1.getString("longIntro");
                            zqBookInfo1.name=object1.getString("name");
                            zqBookInfo1.editorRecommend=object1.getString("editorRecommend");
                            // Here columnId is required, so a book entry without it throws.
                            zqBookInfo1.columnId=object1.getInt("columnId");
                            zqBookInfo1.firstSortId=object1.getInt("firstSortId");
                            zqBookInfo1.secondSortId=object1.getInt("secondSortId");
                            zqBookInfo.getBooks().add(zqBookInfo1);
                        }
                    }else if(zqBookInfo.getType()==6){
                        // The video object is mapped by Gson onto ZQVideo by field name.
                        ZQVideo video=new Gson().fromJson(object.getJSONObject("video").toString(),ZQVideo.class);
                        zqBookInfo.setVideo(video);
                    }
                    list.add(zqBookInfo);
                }
                listener.OK(list);
            } else {
                listener.ERROR(resultCode, data);
            }
        }catch(JSONException e) {
            e.printStackTrace();
            listener.ERROR(resultCode, data);
        }
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> params) {
        if(fromTag_enum!=null){
            params.put("from_tag",fromTag_enum.getValue());
        }
    }

    @Override
    public void dispose() {

    }
    
}

/*
 * Fetches the detail record of one audio book by id and copies it into an AudioBookDetail for the
 * listener. getParameter sends the book id, book type 1, the current screen size from ZQUtils and
 * a cid derived from the book id. doResponseXml reads returnObject only when resultCode is 1000
 * and copies 39 fields one by one. Every field is required, so a single missing or mistyped key
 * turns a success reply into ERROR with code 1000 and the raw reply.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.norsavik.android.sfreader.main.ZQUtils;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

import logic.hzdracom.reader.bean.AudioBookDetail;

import org.json.JSONException;
import org.json.JSONObject;

//有声书 节目 详情
public class QryAudioBookDetailByColumnIdAction extends AbstractHttpPostNorsavik {
    private String BookId;
    public QryAudioBookDetailByColumnIdAction(Context context, String bookId, ActionListener actionListener){
        super(context,"getBookDetailById.do", actionListener);
        this.BookId = bookId;
    }

    @Override
    public void getParameter(HashMap<String, String> parames) {

        parames.put("bookId", BookId);
        parames.put("bookType", 1+"");
        // Unlike the chapter-list action, screen size is always sent here, read from ZQUtils each
        // time getParameter runs.
        parames.put("screenWidth", ZQUtils.getScreenWidth()+"");
        parames.put("screenHeight", ZQUtils.getScreenHeight()+"");
        parames.put("", "");
        parames.put("", "");

        // The cid key is the book id alone, the same as in the chapter-list request.
        parames.put("cid",cid(BookId + ""));
    }

    @Override
    public void doResponseXml(String response) {
        // 0 is reported when the reply cannot be parsed far enough to read resultCode.
        int resultCode = 0;
        try {
            JSONObject result = new JSONObject(response);
            resultCode = result.getInt("resultCode");
            switch (resultCode) {
                case 1000:
                    // Fetched inside the success branch, so an error reply needs no returnObject
                    // to reach ERROR with its own code.
                    JSONObject resultObject = result.getJSONObject("returnObject");

                    AudioBookDetail audioBookDetail = new AudioBookDetail();
                    audioBookDetail.announcerID = resultObject.getString("announcerID");
                    audioBookDetail.announcerName = resultObject.getString("announcerName");
                    audioBookDetail.audience = resultObject.getInt("audience");
                    audioBookDetail.authorID = resultObject.getString("authorID");
                    audioBookDetail.authorName = resultObject.getString("authorName");
                    audioBookDetail.bookName = resultObject.getString("bookName");
                    audioBookDetail.bookTotalDuration = resultObject.getInt("bookTotalDuration");
                    audioBookDetail.brief = resultObject.getString("brief");
                    audioBookDetail.chapterCount = resultObject.getInt("chapterCount");
                    audioBookDetail.chapterPrice = resultObject.getInt("chapterPrice");
                    audioBookDetail.chapterReadPoints = resultObject.getInt("chapterReadPoints");
                    audioBookDetail.chargeType = resultObject.getInt("chargeType");
                    audioBookDetail.classID = resultObject.getInt("classID");
                    audioBookDetail.className = resultObject.getString("className");
                    audioBookDetail.classOrderMsg = resultObject.getString("classOrderMsg");
                    audioBookDetail.classOrderPrice = resultObject.getInt("classOrderPrice");
                    audioBookDetail.classPointsPrice = resultObject.getInt("classPointsPrice");
                    audioBookDetail.collection = resultObject.getInt("collection");
                    audioBookDetail.comments = resultObject.getString("comments");
                    audioBookDetail.cover = resultObject.getString("cover");
                    // endTime is read as a string, whereas startTime below is read as an int, so
                    // each needs its own handling when the two are used together.
                    audioBookDetail.endTime = resultObject.getString("endTime");
                    // getBoolean accepts a JSON boolean or the strings true and false; any other
                    // value throws and the reply becomes ERROR.
                    audioBookDetail.free = resultObject.getBoolean("free");
                    audioBookDetail.freeChapterNumber = resultObject.getInt("freeChapterNumber");
                    audioBookDetail.hits = resultObject.getInt("hits");
                    audioBookDetail.lastUpdateTime = resultObject.getString("lastUpdateTime");
                    audioBookDetail.newClassID = resultObject.getInt("newClassID");
                    audioBookDetail.newClassName = resultObject.getString("newClassName");
                    audioBookDetail.orderMsg = resultObject.getString("orderMsg");
                    audioBookDetail.preferentialtype = resultObject.getInt("preferentialtype");
                    audioBookDetail.price = resultObject.getInt("price");
                    audioBookDetail.readPoints = resultObject.getInt("readPoints");
                    audioBookDetail.rebatePrice = resultObject.getInt("rebatePrice");
                    audioBookDetail.rebateReadPoints = resultObject.getInt("rebateReadPoints");
                    audioBookDetail.seriesID = resultObject.getInt("seriesID");
                    audioBookDetail.stars = resultObject.getInt("stars");
                    audioBookDetail.startTime = resultObject.getInt("startTime");
                    audioBookDetail.statusDescribe = resultObject.getString("statusDescribe");
                    audioBookDetail.subClassID = resultObject.getInt("subClassID");
                    audioBookDetail.subClassName = resultObject.getString("subClassName");

                    listener.OK(audioBookDetail);
                    break;
                default:
                    listener.ERROR(resultCode, response);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.ERROR(resultCode, response);
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    protected void doRequestHeader(HashMap<String, String> header) {

    }
}

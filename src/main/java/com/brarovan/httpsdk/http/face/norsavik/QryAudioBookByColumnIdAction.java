/*
 * Requests one page of an audio book's chapters by book id and builds an AudioBookInfo holding the
 * book data and, for each chapter, its list of audio files. getParameter sends the book id, a book
 * type of 1, the page index and a page size, and adds screen size only when both dimensions are
 * set. doResponseXml reads returnObject before checking the code, fills the book fields, then
 * walks the audio array and each chapter's audioFileList, decoding any non-empty file url. Code
 * 1000 gives OK with the AudioBookInfo, while other codes and JSON errors give ERROR with the code
 * and raw reply.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.norsavik.android.sfreader.utils.AESUtil;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.norsavik.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logic.hzdracom.reader.bean.AudioBookChapter;
import logic.hzdracom.reader.bean.AudioBookInfo;
import logic.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//有声书 节目列表
public class QryAudioBookByColumnIdAction extends AbstractHttpPostNorsavik {

    private String BookId;
    /**
     * Shared by all instances and copied into pageSize when each instance is created, so changing
     * it affects only actions built afterward.
     */
    public static int PAGE_SIZE = 100;
    /**
     * Kept as text and sent unparsed, exactly as the caller gave it.
     */
    private String pageIndex;
    private int ScreenWidth ,ScreenHeight;
    private final String pageSize = PAGE_SIZE + "";

    public QryAudioBookByColumnIdAction(Context context, String bookId, String pageIndex,ActionListener actionListener){
        super(context,"playAudioById.do", actionListener);
        this.BookId = bookId;
        this.pageIndex = pageIndex;
    }

    @Override
    public void getParameter(HashMap<String, String> parames) {
        parames.put("bookId", BookId);
        parames.put("bookType", 1+"");

        // Both dimensions must be non-zero; if either is 0, neither is sent.
        if (ScreenWidth != 0 && ScreenHeight != 0) {
            parames.put("screenWidth", ScreenWidth+"");
            parames.put("screenHeight", ScreenHeight+"");
        }

        parames.put("pageIndex", pageIndex);
        parames.put("pageSize", pageSize);
        parames.put("", "");
        parames.put("", "");

        // The cid key is the book id alone; a null id becomes the text null through string
        // concatenation.
        parames.put("cid",cid(BookId + ""));
    }

    @Override
    public void doResponseXml(String response) {
        // Starts at 0, so a reply that fails before resultCode is read reports ERROR with 0 rather
        // than the -1 used by the other actions in this package.
        int resultCode = 0;
        try {
            JSONObject result = new JSONObject(response);
            resultCode = result.getInt("resultCode");
            // Read before the switch, so a non-1000 reply without returnObject lands in the catch,
            // which still reports ERROR with the parsed code and raw reply.
            JSONObject res = result.getJSONObject("returnObject");
            switch (resultCode) {
                case 1000:
                    AudioBookInfo audioBookInfo = new AudioBookInfo();
                    audioBookInfo.chargeType = res.getInt("chargeType");
                    audioBookInfo.count = res.getInt("count");
                    audioBookInfo.cover = res.getString("cover");
                    audioBookInfo.id = res.getString("");
                    audioBookInfo.name = res.getString("name");
                    audioBookInfo.pageIndex = res.getInt("pageIndex");
                    audioBookInfo.pageSize = res.getInt("pageSize");
                    audioBookInfo.price = res.getInt("price");
                    audioBookInfo.readPoint = res.getInt("readPoint");

                    List<AudioBookChapter> audioBookChapters = new ArrayList<>();

                    JSONArray audios = res.getJSONArray("audio");
                    for(int i=0;i<audios.length();i++){
                        JSONObject jo = audios.getJSONObject(i);
                        AudioBookChapter audioBookChapter = new AudioBookChapter();
                        audioBookChapter.id = jo.getInt("");
                        audioBookChapter.name = jo.getString("name");
                        audioBookChapter.length = jo.getInt("length");
                        audioBookChapter.isFree = jo.getBoolean("free");
                        audioBookChapter.price = jo.getInt("price");
                        audioBookChapter.readPoints = jo.getInt("readPoints");

                        List<AudioBookInfo.AudioFile> audioFileList = new ArrayList<>();

                        // Every chapter must carry an audioFileList array; one chapter without it
                        // fails the whole reply.
                        JSONArray jsonbooks = jo.getJSONArray("audioFileList");
                        for (int j = 0;jsonbooks.length()>j;j++){
                            JSONObject temp = jsonbooks.getJSONObject(j);
                            AudioBookInfo.AudioFile bf = new AudioBookInfo.AudioFile();
                            bf.kbps = temp.getInt("");
                            bf.size = temp.getLong("size");
                            // A file with an empty url keeps bf.url unset, while a non-empty url
                            // is Base64-decoded first and the bytes are then passed to
                            // AESUtil.decrypt.
                            if(!Utils.isEmpty(temp.getString("url"))){
                                bf.url = AESUtil.decrypt(Base64.decode(temp.getString("url")), "");
                            }
                            audioFileList.add(bf);
                        }

                        audioBookChapter.audioFile = audioFileList;

                        audioBookChapters.add(audioBookChapter);
                    }

                    audioBookInfo.list = audioBookChapters;

                    listener.OK(audioBookInfo);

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

/*
 * Requests a page of messages for an account from qryBookMsgs.do and turns the JSON reply into
 * MessageInfo objects. getParameter fills the form fields plus a cid value derived from four of
 * them, and doRequestHeader adds an optional from_tag header. doResponseXml parses the reply and
 * makes one listener call. That call is OK with a list, OK with null when the server returns a
 * null returnObject, or ERROR with the code and the raw reply.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;

import logic.hzdracom.reader.bean.MessageInfo;
import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QryBookMsgAction extends AbstractHttpPostNorsavik {

    String account;
    String position;
    String num;
    /**
     * Optional. When it is null or empty, no lastMsgTime field is sent at all.
     */
    String lastMsgTime;
    /**
     * May be null, in which case no from_tag header is added.
     */
    From_tag_enum fromTag_enum;

    public QryBookMsgAction(Context context, String account, String position, String num,
                            From_tag_enum fromTag_enum, String lastMsgTime, ActionListener listener) {
        super(context, "qryBookMsgs.do", listener);
        this.account = account;
        this.position = position;
        this.num = num;
        this.lastMsgTime = lastMsgTime;
        this.fromTag_enum = fromTag_enum;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", account);
        params.put("versionType", AppConfig.getVersionType());
        params.put("position", position);
        params.put("num", num);
        params.put("enterpriseId", AppConfig.getEnterpriseId());
        params.put("clientType", AppConfig.getClientType(context));
        // Uri.encode also escapes characters such as ':' and '/', so a time like 10:30 goes out as
        // 10%3A30.
        if (!TextUtils.isEmpty(lastMsgTime)) {
            //使用 Uri.encode 编码，空格编码为 %20 而不是 +
            params.put("lastMsgTime", Uri.encode(lastMsgTime));
        }
        // The cid input is a plain concatenation with no separators: account "u1", versionType
        // "2", position "0" and num "10" give "u12010". lastMsgTime, enterpriseId and clientType
        // are not part of it.
        String typeValue = account + AppConfig.getVersionType() + position + num;
        params.put("cid", cid(typeValue));
    }

    @Override
    public void doResponseXml(String result) {
        ArrayList<MessageInfo> messageInfos = new ArrayList<MessageInfo>();
        // Stays -1 if the reply is not valid JSON or has no integer resultCode, and that is the
        // code ERROR then receives.
        int resultCode = -1;
        try {
            JSONObject jasonObject = new JSONObject(result);
            resultCode = jasonObject.getInt("resultCode");
            if (resultCode == 1000) {
                // A JSON null returnObject reads back as the text "null", so this branch reports
                // OK(null) rather than an empty list. Any other value must be an array, or
                // getJSONArray below throws.
                Object tempObject = jasonObject.getString("returnObject");
                if (tempObject == null || tempObject.equals("null")) {
                    listener.OK(null);
                    return;
                }
            } else {
                // Codes other than 1000 pass the whole raw reply as the error text.
                listener.ERROR(resultCode, result);
                return;
            }

            JSONArray examName_jsons = jasonObject.getJSONArray("returnObject");
            for (int i = 0; i < examName_jsons.length(); i++) {
                JSONObject examName_json = examName_jsons.getJSONObject(i);

                MessageInfo message = new MessageInfo();
                // Every key read here with getString, getInt or getLong is required. One missing
                // or wrongly typed field in any message aborts the whole list and goes to ERROR.
                message.id = examName_json.getInt("msgId");
                message.addressUrl = examName_json.getString("addressUrl");
                message.title = examName_json.getString("title");
                message.shortMsg = examName_json.getString("shortMsg");
                message.lastMsgTime = examName_json.getString("lastMsgTime");
                message.content = examName_json.getString("msgContent");
                message.contentId = examName_json.getLong("bookId");
                message.msgViewId = examName_json.getLong("msgViewId");

                // Only the exact lowercase string "y" marks a message read; "Y", "n" or anything
                // else yields 0.
                message.read = examName_json.getString("isRead").equals("y") ? 1 : 0;

                message.delete = 0;
                System.out.println("~~~~~~msgId ~~~~~~~" + message.id + message.title);

                message.imgUrl = examName_json.getString("msgImgUrl");//消息的图片地址
                message.type = examName_json.getInt("msgType");//消息的类型
                // Only types 1 and 8 read a books array, which is then required and rebuilt from
                // scratch. Other types do not touch booklist.
                if (message.type == 1 || message.type == 8) {//书籍列表
                    JSONArray bookArrays = examName_json.getJSONArray("books");
                    message.booklist = new ArrayList<ZQBookInfo>();
                    for (int j = 0; j < bookArrays.length(); j++) {
                        JSONObject bookObject = bookArrays.getJSONObject(j);
                        ZQBookInfo zQBookInfo = new ZQBookInfo();
                        zQBookInfo.tagName = bookObject.getString("tagName");
                        zQBookInfo.recommend = bookObject.getString("recommend");
                        zQBookInfo.bookId = bookObject.getString("bookId");
                        zQBookInfo.logoUrl = bookObject.getString("logoUrl");
                        zQBookInfo.author = bookObject.getString("author");
                        zQBookInfo.shortIntro = bookObject.getString("shortIntro");
                        zQBookInfo.longIntro = bookObject.getString("longIntro");
                        zQBookInfo.bookType2 = bookObject.getInt("bookType2");
                        zQBookInfo.name = bookObject.getString("name");
                        zQBookInfo.editorRecommend = bookObject.getString("editorRecommend");
                        zQBookInfo.columnId = bookObject.getInt("columnId");
                        zQBookInfo.firstSortId = bookObject.getInt("firstSortId");
                        zQBookInfo.secondSortId = bookObject.getInt("secondSortId");
                        zQBookInfo.firstSortName = bookObject.getString("firstSortName");
                        zQBookInfo.secondSortName = bookObject.getString("secondSortName");
                        zQBookInfo.columnName = bookObject.getString("columnName");
                        message.booklist.add(zQBookInfo);
                    }
                } else if (message.type == 3 || message.type == 4) {
                } else if (message.type == 2) {
                } else if (message.type == 5 || message.type == 6 || message.type == 7 || message.type == 9) {
                }
                messageInfos.add(message);
            }
            // Messages keep the server's order, and an empty array gives OK with an empty list.
            listener.OK(messageInfos);
        } catch (JSONException e) {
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


}

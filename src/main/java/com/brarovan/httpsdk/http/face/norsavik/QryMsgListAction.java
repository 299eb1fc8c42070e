/*
 * Fetches one page of the user's messages and turns the JSON reply into a ZQUserMessageBean
 * holding paging counts and a list of MessageInfo. The constructor stores the query values and an
 * optional source tag. getParameter turns these into form fields and a cid built from the same
 * values. doRequestHeader adds the tag as a from_tag header when it is set. doResponseXml parses
 * the reply and reports through listener.OK or listener.ERROR, and messages of type 1 or 8 also
 * carry a parsed list of ZQBookInfo.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQUserMessageBean;
import com.brarovan.httpsdk.http.base.AbstractHttpPostNorsavik;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.ArrayList;
import java.util.HashMap;

import logic.hzdracom.reader.bean.MessageInfo;
import logic.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表  qryMsgList.do
 */
public class QryMsgListAction extends AbstractHttpPostNorsavik {

    /**
     * 用户标识
     */
    private String account;
    /**
     * 数据类型
     */
    private int writeSource;
    /**
     * 每页条数
     */
    private String length;
    /**
     * 操作起始点或结束点位置
     */
    private int position;
    /**
     * 操作起始点或结束点页数
     */
    private int pageNum;

    /**
     * 来源标识
     */
    From_tag_enum fromTag_enum;
    
    /**
     * length arrives as a string and is sent as given; the numeric values are turned into text
     * with String.valueOf when the fields are built.
     */
    public QryMsgListAction(Context context, String account, int writeSource, int position, int pageNum, String length
            , From_tag_enum fromTag_enum, ActionListener listener) {
        super(context, "qryMsgList.do", listener);
        this.account = account;
        this.position = position;
        this.pageNum = pageNum;
        this.length = length;
        this.writeSource = writeSource;
        this.fromTag_enum = fromTag_enum;
    }

    public void dispose() {

    }

    @Override
    public void getParameter(HashMap<String, String> params) {
        params.put("account", account);
        params.put("versionType", AppConfig.getVersionType());
        params.put("writeSource", String.valueOf(writeSource));
        params.put("position", String.valueOf(position));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("length", length);
        params.put("enterpriseId", AppConfig.getEnterpriseId());
        params.put("clientType", AppConfig.getClientType(context));//客户端型号
        //参数摘要（客户端抓参）
        String cid = account + AppConfig.getVersionType() +writeSource +position +pageNum + length;
        params.put("cid", cid(cid));
    }

    @Override
    public void doResponseXml(String service) {
        // The bean and its empty columns list are created before parsing, so the list can be
        // filled one message at a time.
        ZQUserMessageBean zqUserMessageBean = new ZQUserMessageBean();
        zqUserMessageBean.columns = new ArrayList<MessageInfo>();

        // Stays -1 when the reply cannot be parsed far enough to read resultCode, so ERROR then
        // receives -1 with the raw text.
        int resultCode = -1;
        try {
            JSONObject jsonObject = new JSONObject(service);
            resultCode = jsonObject.getInt("resultCode");

            if (resultCode == 1000) {
                JSONObject returnObject = jsonObject.getJSONObject("returnObject");
                JSONArray msgsViewsList = returnObject.getJSONArray("msgsViewsList");

                // All four page counts are required. A missing one throws JSONException, and the
                // whole reply is reported as an error rather than as a partial list.
                JSONObject page = returnObject.getJSONObject("page");
                zqUserMessageBean.page = page.getInt("page");
                zqUserMessageBean.pageNum = page.getInt("pageNum");
                zqUserMessageBean.totalNum = page.getInt("totalNum");
                zqUserMessageBean.totalPage = page.getInt("totalPage");

                //取消息解析
                for (int i = 0; i < msgsViewsList.length(); i++) {
                    JSONObject temp = msgsViewsList.getJSONObject(i);
                    MessageInfo messageInfo = null;

                    messageInfo = new MessageInfo();

                    messageInfo.id = temp.getInt("msgId");
                    messageInfo.addressUrl = temp.getString("addressUrl");
                    messageInfo.title = temp.getString("title");
                    messageInfo.shortMsg = temp.getString("shortMsg");
                    messageInfo.lastMsgTime = temp.getString("lastMsgTime");
                    messageInfo.content = temp.getString("msgContent");
                    messageInfo.contentId = temp.getLong("bookId");
                    messageInfo.msgViewId = temp.getLong("msgViewId");
                    String isRead = temp.getString("isRead");
                    // Only the exact text "y" marks a message as read (1); any other value,
                    // including "Y", gives 0.
                    messageInfo.read = isRead.equals("y") ? 1 : 0;
                    // Every parsed message starts as not deleted.
                    messageInfo.delete = 0;

                    messageInfo.imgUrl = temp.getString("msgImgUrl");
                    int msgType_temp = temp.getInt("msgType");
                    messageInfo.type = msgType_temp;
                    // Only types 1 and 8 read a books array, and that array must then be present.
                    // Other types leave booklist as MessageInfo sets it.
                    if (msgType_temp == 1 || msgType_temp == 8 ) { // 带书籍列表的消息
                        JSONArray books = temp.getJSONArray("books");
                        // The 5 is only an initial capacity; the list grows to hold every book in
                        // the array.
                        messageInfo.booklist = new ArrayList<ZQBookInfo>(5);
                        for (int index = 0; index < books.length(); index++) {
                            JSONObject book = books.getJSONObject(index);

                            ZQBookInfo bookInfo = new ZQBookInfo();
                            bookInfo.tagName = book.getString("tagName");
                            bookInfo.recommend = book.getString("recommend");

                            bookInfo.bookId = book.getString("bookId");
                            bookInfo.logoUrl = book.getString("logoUrl");
                            bookInfo.author = book.getString("author");
                            bookInfo.shortIntro = book.getString("shortIntro");
                            bookInfo.longIntro = book.getString("longIntro");
                            bookInfo.bookType2 = book.getInt("bookType2");
                            bookInfo.name = book.getString("name");
                            bookInfo.editorRecommend=book.getString("editorRecommend");
                            bookInfo.columnId = book.getInt("columnId");
                            bookInfo.firstSortId = book.getInt("firstSortId");
                            bookInfo.secondSortId = book.getInt("secondSortId");
                            bookInfo.firstSortName = book.getString("firstSortName");
                            bookInfo.secondSortName = book.getString("secondSortName");
                            bookInfo.columnName = book.getString("columnName");
                            // type gets the same bookType2 field that bookType2 holds, read here
                            // as text instead of as an int.
                            bookInfo.type = book.getString("bookType2");


                            messageInfo.booklist.add(bookInfo);
                        }
                        
                    } else if (msgType_temp == 3) {
                        // 暂不处理
                    } else if (msgType_temp == 4) {
                        // 暂不处理
                    }
                    // A message that MessageInfo's equals matches to one already collected is
                    // skipped, so a duplicate in the reply is added once.
                    if(!zqUserMessageBean.columns.contains(messageInfo)){
                        zqUserMessageBean.columns.add(messageInfo);
                    }
                   
                }

                listener.OK(zqUserMessageBean);

            } else {
                listener.ERROR(resultCode, service);
            }

        } catch (JSONException e) {
            // Only JSONException is caught here; other runtime exceptions thrown while parsing
            // leave this method.
            e.printStackTrace();
            listener.ERROR(resultCode, service);
        }
    }

    @Override
    protected void doRequestHeader(HashMap<String, String> headers) {
        // With no source tag, the request goes out without a from_tag header.
        if(fromTag_enum != null)
        headers.put("from_tag",fromTag_enum.getValue());
    }

}

/*
 * Carries a book-share chat attachment: book id, type, cover URL, name, note, share text, chapter
 * id and reading position. toJson writes only the non-empty fields into a JSON object and wraps it
 * through CustomAttachParser.packData. The JSONObject constructor runs load, which reads the same
 * keys back and rebuilds the share text from the name, the note and the first 20 characters of the
 * stored share text.
 */
package com.norsavik.android.sfreader.ui.nim.custom;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norsavik.android.sfreader.nim.session.extension.CustomAttachParser;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义的消息Attachment
 * 可以从json解析，也可以将类中字段转成json
 */
public class ZQCustomAttachment implements MsgAttachment {

    // data
    protected String bookId;
    protected String bookType;
    protected String chapterID;
    protected String position;
    protected String name;
    protected String bookCoverUrl;
    protected String note; //笔记
    protected String contentMsg;//分享书籍信息


    /**
     * JSON keys shared by toJson and load, so renaming one changes the wire format on both sides;
     * the note travels under accessoryMsg and the cover under book_cover.
     */
    public static final String KEY_BOOK_ID = "book_id";
    public static final String KEY_BOOK_TYPE = "book_type";
    public static final String KEY_CHAPTER_ID = "note_chapter_id";
    public static final String KEY_POSITION = "note_position";
    public static final String KEY_NAME = "name";
    public static final String KEY_URL = "book_cover";
    public static final String KEY_NOTE = "accessoryMsg";
    public static final String KEY_CONTENT_MSG = "contentMsg";

    public ZQCustomAttachment() {

    }

    /**
     * Fills every field from an already parsed JSON object; the share text is rebuilt rather than
     * copied.
     */
    public ZQCustomAttachment(JSONObject data) {
        load(data);
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getChapterId() {
        return chapterID;
    }

    public void setChapterId(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBookCoverUrl() {
        return bookCoverUrl;
    }

    public void setBookCoverUrl(String url) {
        this.bookCoverUrl = url;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getContentMsg() { return contentMsg; }

    public void setContentMsg(String contentMsg) { this.contentMsg = contentMsg; }

    /**
     * The send flag makes no difference: the same JSON is produced each time.
     */
    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        try {
            // Null and empty fields are left out, so on load their keys are missing and fastjson's
            // getString gives null for them.
            if (!TextUtils.isEmpty(bookId)) {
                object.put(KEY_BOOK_ID, bookId);
            }
            if (!TextUtils.isEmpty(bookType)) {
                object.put(KEY_BOOK_TYPE, bookType);
            }
            if (!TextUtils.isEmpty(bookCoverUrl)) {
                object.put(KEY_URL, bookCoverUrl);
            }
            if (!TextUtils.isEmpty(name)) {
                object.put(KEY_NAME, name);
            }
            if (!TextUtils.isEmpty(note)) {
                object.put(KEY_NOTE, note);
            }
            if (!TextUtils.isEmpty(contentMsg)) {
                object.put(KEY_CONTENT_MSG, contentMsg);
            }
            if (!TextUtils.isEmpty(chapterID)) {
                object.put(KEY_CHAPTER_ID, chapterID);
            }
            if (!TextUtils.isEmpty(position)) {
                object.put(KEY_POSITION, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The packed result pairs this object with the fixed type number 5 inside
        // CustomAttachParser.packData.
        return CustomAttachParser.packData(5, object);
    }


    /**
     * Chapter id and position are read last, after the share text is built, because that text does
     * not use them.
     */
    private void load(JSONObject data) {
        bookId = data.getString(KEY_BOOK_ID);
        bookType = data.getString(KEY_BOOK_TYPE);
        bookCoverUrl = data.getString(KEY_URL);
        name = data.getString(KEY_NAME);
        note = data.getString(KEY_NOTE);
        // When a note exists it gets a fixed prefix, and the share text includes an excerpt of the
        // received contentMsg.
        if (note != null && !note.isEmpty()) {
            note = "\u6211\u7684\u60f3\u6cd5\uff1a" + note;
            String contentMsgLong = data.getString(KEY_CONTENT_MSG);
            String contentMsgShort = contentMsgLong;
            // The excerpt is cut to 20 characters: a 35-character text keeps characters 0 to 19,
            // while a 20-character one is kept whole because 20 is not greater than 20.
            if (contentMsgLong != null && contentMsgLong.length() > 20) {
                contentMsgShort = contentMsgLong.substring(0, 20);
            }
            contentMsg = "\u6211\u5b66\u4e60\u4e86\u300a" + name + "\u300b\uff0c\u6587\u6458\u201c" + contentMsgShort
                    + "...\u201d\uff0c\u5feb\u53bb\u770b\u770b\u5427\u3002";
        } else {
            // With no note, the received contentMsg is never read and the share text is built from
            // the name alone.
            contentMsg = "\u6211\u5b66\u4e60\u4e86\u300a" + name + "\u300b\uff0c\u5feb\u53bb\u770b\u770b\u5427\u3002";
        }

        chapterID = data.getString(KEY_CHAPTER_ID);
        position = data.getString(KEY_POSITION);
    }

}

/*
 * Turns custom-attachment JSON into MsgAttachment objects and builds that JSON for sending.
 * parse() accepts only an object whose "type" is TYPE_BOOK_SHARE and whose "data" is an object,
 * and wraps that data in a ZQCustomAttachment. Any other input gives null. packData() builds the
 * matching wrapper around a type and a payload.
 */
package com.norsavik.android.sfreader.nim.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.norsavik.android.sfreader.ui.nim.custom.ZQCustomAttachment;

/**
 * Reads and writes the custom message attachments. On the wire an attachment is
 * {"type": N, "data": {...}}; type 5 is a shared book or note (ZQCustomAttachment).
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    /** A shared book or note. */
    public static final int TYPE_BOOK_SHARE = 5;

    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            if (object == null) {
                // A null parse result, and any other unusable input below, ends in a null
                // attachment instead of an exception.
                return null;
            }
            // getIntValue gives 0 when "type" is missing, so a message without a type never
            // matches TYPE_BOOK_SHARE.
            int type = object.getIntValue(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            if (type == TYPE_BOOK_SHARE && data != null) {
                return new ZQCustomAttachment(data);
            }
        } catch (Exception e) {
            // Malformed JSON or a non-object "data" lands here, is printed, and falls through to
            // the null return.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * packData(5, data) gives {"type":5,"data":{...}}. A null data leaves "data" out, and parse()
     * then rejects that JSON.
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}

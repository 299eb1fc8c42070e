/*
 * Reads and changes message rows stored behind a content-provider URI, and every query, update and
 * delete is limited to the phone number held in ActionConstant.phone_number. One shared instance
 * comes from Instance, and its constructor sets the static URI. The list getters pass a column and
 * value to getMessage, or use a fixed selection, and all of them hand the cursor to DisposeCursor.
 * DisposeCursor turns rows into MessageInfo beans and always closes the cursor. The update, clean
 * and insert methods write single columns or whole rows back through the same URI.
 */
package logic.dao.external;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brarovan.httpsdk.constant.ActionConstant;

import java.util.ArrayList;
import java.util.List;

import logic.dao.base.Dao;
import logic.hzdracom.reader.bean.MessageInfo;

public class Message_Dao extends Dao
{
    /**
     * Static, but assigned only in the private constructor, so it holds a value once the shared
     * instance has been built.
     */
    private static Uri uriMessage;
    private static Message_Dao msg_Dao;

    private Message_Dao(Context applicationContext)
    {
        super(applicationContext);
        uriMessage = Uri.parse("content://com.norsavik.android.sfreader10000186.PROVIDER_READER/surfingreader.message");
    }

    /**
     * Lazily builds the single shared instance; once it exists, the Context passed on later calls
     * is ignored.
     */
    public static Message_Dao Instance(Context c)
    {
        if (msg_Dao == null) {
            msg_Dao = new Message_Dao(c);
        }

        return msg_Dao;
    }

    public List<MessageInfo> getReadMessage()
    {
        return getMessage("isread", 1);
    }

    public List<MessageInfo> getAllMessage()
    {
        // An empty column name together with -1 sends getMessage down its unfiltered branch, so
        // this returns every message of the current phone number.
        return getMessage("", -1);
    }

    public List<MessageInfo> getDeleteMessage()
    {
        // Selects rows whose isdelete is 0, which is the opposite flag value from the one
        // CleanDeleteMessage removes (1).
        return getMessage("isdelete", 0);
    }

    public List<MessageInfo> getBookMsg()
    {
        // Each typed getter passes a fixed msgType code to getMessage, from 1 here through 5 in
        // getLivesMsg.
        return getMessage("msgType", 1);
    }

    public List<MessageInfo> getURLMsg()
    {
        return getMessage("msgType", 2);
    }

    public List<MessageInfo> getBannerMsg()
    {
        return getMessage("msgType", 3);
    }

    public List<MessageInfo> getSystemMsg()
    {
        return getMessage("msgType", 4);
    }

    public List<MessageInfo> getLivesMsg()
    {
        return getMessage("msgType", 5);
    }

    /**
     * The column filter applies only when columnName is non-blank and type is not -1, and the
     * column and value are concatenated into the SQL text while only the phone number is bound;
     * e.g. ("msgType", 3) gives "msgType = 3 AND phone_number = ?", whereas ("", -1) or ("isread",
     * -1) give "phone_number = ?" alone.
     */
    private List<MessageInfo> getMessage(String columnName, int type)
    {
        List<MessageInfo> messageInfoList = new ArrayList<>();
        Cursor cursor = null;
        if (columnName != null && columnName.trim().length() > 0 && type != -1) {
            cursor = query(uriMessage, null, columnName + " = " + type + " AND phone_number = ?", new String[] { ActionConstant.phone_number }, null);
        } else {
            cursor = query(uriMessage, null, "phone_number = ?", new String[] { ActionConstant.phone_number }, null);
        }
        return DisposeCursor(messageInfoList, cursor);
    }

    public List<MessageInfo> getSystemMessage()
    {
        List<MessageInfo> messageInfoList = new ArrayList<>();
        // Same rows as getSystemMsg (msgType 4), written as a literal selection instead of going
        // through getMessage.
        Cursor cursor = query(uriMessage, null, "msgType = 4 AND phone_number = ?", new String[] { ActionConstant.phone_number }, null);
        return DisposeCursor(messageInfoList, cursor);
    }

    public List<MessageInfo> getFirmMessage()
    {
        List<MessageInfo> messageInfoList = new ArrayList<>();
        // Returns messages whose msgType is 1, 3 or 5 for the current phone number.
        Cursor cursor = query(uriMessage, null, "phone_number = ? AND (msgType = 1  OR msgType = 3 OR msgType = 5 )", new String[] { ActionConstant.phone_number }, null);
        return DisposeCursor(messageInfoList, cursor);
    }

    /**
     * Appends to the list passed in and returns that same list. If any column read throws, the
     * loop stops and the rows mapped so far are kept, and the finally block closes the cursor on
     * both paths.
     */
    private List<MessageInfo> DisposeCursor(List<MessageInfo> list, Cursor cursor)
    {
        try {
            while (cursor.moveToNext()) {
                MessageInfo msgInfo = new MessageInfo();
                msgInfo.id = cursor.getInt(cursor.getColumnIndex("msgId"));
                msgInfo.contentId = cursor.getLong(cursor.getColumnIndex("bookId"));
                msgInfo.delete = cursor.getInt(cursor.getColumnIndex("isdelete"));
                msgInfo.read = cursor.getInt(cursor.getColumnIndex("isread"));
                msgInfo.type = cursor.getInt(cursor.getColumnIndex("msgType"));
                msgInfo.addressUrl = cursor.getString(cursor.getColumnIndex("addressUrl"));
                msgInfo.lastMsgTime = cursor.getString(cursor.getColumnIndex("lastMsgTime"));
                msgInfo.content = cursor.getString(cursor.getColumnIndex("msgContent"));
                msgInfo.shortMsg = cursor.getString(cursor.getColumnIndex("shortMsg"));
                msgInfo.title = cursor.getString(cursor.getColumnIndex("title"));
                msgInfo.imgUrl = cursor.getString(cursor.getColumnIndex("msgImgUrl"));
                msgInfo.phone_number = cursor.getString(cursor.getColumnIndex("phone_number"));
                list.add(msgInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseCursor(cursor);
        }
        return list;
    }

    public void CleanReadMessage() {
        CleanMessage("isread", 1);
    }

    public void CleanDeleteMessage() {
        CleanMessage("isdelete", 1);
    }

    /**
     * Deletes rows where the given column equals state for the current phone; e.g.
     * CleanReadMessage removes the rows with isread = 1.
     */
    private void CleanMessage(String columnName, int state) {
        delete(uriMessage, columnName + " = " + state + " AND phone_number = ?", new String[] { ActionConstant.phone_number });
    }


    /**
     * Writes only the isread column, on the row matching msgInfo.id and the current phone; if no
     * row matches, nothing changes.
     */
    public void updateRead(MessageInfo msgInfo) {
        ContentValues values = new ContentValues();
        values.put("isread", Integer.valueOf(msgInfo.read));
        update(uriMessage, values, "msgId  =  " + msgInfo.id + " AND phone_number = ?", new String[] { ActionConstant.phone_number });
    }

    /**
     * Same as updateRead, but copies msgInfo.delete into the isdelete column.
     */
    public void updateDelete(MessageInfo msgInfo) {
        ContentValues values = new ContentValues();
        values.put("isdelete", Integer.valueOf(msgInfo.delete));
        update(uriMessage, values, "msgId  =  " + msgInfo.id + " AND phone_number = ?", new String[] { ActionConstant.phone_number });
    }

    /**
     * Returns true when at least one row with this msgId exists for the current phone number.
     */
    private boolean Is_Exist(MessageInfo msgInfo) {
        Cursor cursor = query(uriMessage, null, "msgId = " + msgInfo.id + " AND phone_number = ?", new String[] { ActionConstant.phone_number }, null);

        if (cursor.getCount() > 0) {
            CloseCursor(cursor);
            return true;
        }

        return false;
    }

    /**
     * The initial capacity of 12 matches the twelve columns put below, and phone_number falls back
     * to the current ActionConstant value when the bean's own number is empty.
     */
    public void insertMessage(MessageInfo msgInfo) {
        ContentValues messageValues = new ContentValues(12);
        messageValues.put("msgId", Integer.valueOf(msgInfo.id));
        messageValues.put("addressUrl", msgInfo.addressUrl);
        messageValues.put("msgContent", msgInfo.content);
        messageValues.put("msgImgUrl", msgInfo.imgUrl);
        messageValues.put("lastMsgTime", msgInfo.lastMsgTime);
        messageValues.put("bookId", Long.valueOf(msgInfo.contentId));
        messageValues.put("shortMsg", msgInfo.shortMsg);
        messageValues.put("isread", Integer.valueOf(msgInfo.read));
        messageValues.put("isdelete", Integer.valueOf(msgInfo.delete));
        messageValues.put("msgType", Integer.valueOf(msgInfo.type));
        messageValues.put("title", msgInfo.title);
        messageValues.put("phone_number", TextUtils.isEmpty(msgInfo.phone_number) ? ActionConstant.phone_number : msgInfo.phone_number);
        insert(uriMessage, messageValues);
    }

    /**
     * True only when an unread row (isread = 0) exists for the current phone; any exception makes
     * the result false. The first cursor is closed explicitly before the variable is reused, and
     * the finally block closes the later one.
     */
    public boolean getIs_ExistRead()
    {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            cursor = query(uriMessage, null, "isread  =  ? AND phone_number = ?", new String[] { "0", ActionConstant.phone_number }, null);

            if (cursor.getCount() > 0) {
                isExist = true;
            }
            CloseCursor(cursor);

            cursor = query(uriMessage, null, "phone_number = ?", new String[] { ActionConstant.phone_number }, null);
        } catch (Exception e) {
            e.printStackTrace();
            isExist = false;
        } finally {
            CloseCursor(cursor);
        }

        return isExist;
    }

    /**
     * A null or empty list returns at once; otherwise each bean is updated in place by is_read.
     */
    public final void getMessageReadingInfo(List<MessageInfo> listMsgInfo) {
        if (listMsgInfo == null || listMsgInfo.size() == 0)
            return;

        for (MessageInfo msgInfo : listMsgInfo)
            is_read(msgInfo);
    }

    /**
     * Queries only the msgId column and sets read to 1 when a stored row with this id exists for
     * the current phone; when no row exists, read keeps whatever value it already had.
     */
    public void is_read(MessageInfo msgInfo) {
        Cursor cursor = null;
        try {
            String[] columns = { "msgId" };

            String selection = "phone_number = ?" + " AND msgId = ?";
            String[] selectionArgs = { ActionConstant.phone_number, String.valueOf(msgInfo.id) };
            cursor = query(uriMessage, columns, selection, selectionArgs, null);
            int count = cursor.getCount();
            if (count > 0) {
                msgInfo.read = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseCursor(cursor);
        }
    }
}

/*
 * Saves listening-session records as ReadRecordBean rows in a separate content-provider table, and
 * lists them all ordered by startTime. addSoundReadRecord maps bean getters to camel-case columns,
 * and getAllSoundReadRecord maps those columns back plus the row _id. deleteSoundRecord and
 * deleteSoundRecords remove rows by that _id. Each constructor call makes an independent instance
 * with its own URI field.
 */
package logic.dao.external;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import logic.dao.base.Dao;
import logic.hzdracom.reader.bean.ReadRecordBean;

public class SoundRead_Dao extends Dao {
    private Uri uri_soundRead;

    public SoundRead_Dao(Context applicationContext) {
        super(applicationContext);
        uri_soundRead = Uri.parse("content://com.norsavik.android.sfreader10000186.PROVIDER_READER/surfingreader.soundread");
    }

    /**
     * 插入阅读记录
     */
    public void addSoundReadRecord(ReadRecordBean bean) {

        // The column names here (bookId, chapterId, chapterName) differ in case from the read-time
        // table and must match the names read back in getAllSoundReadRecord.
        ContentValues values = new ContentValues();
        values.put("enterpriseId", bean.getEnterpriseId());
        values.put("account", bean.getAccount());
        values.put("bookId", bean.getContentId());
        values.put("bookName", bean.getBookName());
        values.put("chapterId", bean.getChapterId());
        values.put("chapterName", bean.getChapterName());
        values.put("startTime", bean.getStartTime());
        values.put("timeLength", bean.getTimeLength());
        values.put("status", bean.getStatus());
        insert(uri_soundRead, values);
    }

    /**
     * 查询所有阅读记录
     * */
    public ArrayList<ReadRecordBean> getAllSoundReadRecord() {
        ArrayList<ReadRecordBean> data_List = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Sorts by startTime ascending with no row limit, so the oldest session comes first
            // and every stored row is returned.
            cursor = query(uri_soundRead, null, null, null, "startTime");
            if (cursor != null) {
                // Column indexes are resolved once, before iterating; a missing column gives -1,
                // its getter then throws, and the catch keeps the rows already added.
                int enterPriseIdx = cursor.getColumnIndex("enterpriseId");
                int accountIdx = cursor.getColumnIndex("account");
                int bookidIdx = cursor.getColumnIndex("bookId");
                int bookNameIdx = cursor.getColumnIndex("bookName");
                int chapteridIdx = cursor.getColumnIndex("chapterId");
                int chapterNameIdx = cursor.getColumnIndex("chapterName");
                int startTimeIdx = cursor.getColumnIndex("startTime");
                int timeLengthIdx = cursor.getColumnIndex("timeLength");
                int statusIdx = cursor.getColumnIndex("status");
                ReadRecordBean bean;
                while (cursor.moveToNext()) {
                    bean = new ReadRecordBean();
                    // The row _id read here is the only key deleteSoundRecord uses to remove the
                    // record later.
                    bean.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                    bean.setEnterpriseId(cursor.getLong(enterPriseIdx));
                    bean.setAccount(cursor.getString(accountIdx));
                    bean.setContentId(cursor.getString(bookidIdx));
                    bean.setBookName(cursor.getString(bookNameIdx));
                    bean.setChapterId(cursor.getLong(chapteridIdx));
                    bean.setChapterName(cursor.getString(chapterNameIdx));
                    bean.setStartTime(cursor.getLong(startTimeIdx));
                    bean.setTimeLength(cursor.getLong(timeLengthIdx));
                    bean.setStatus(cursor.getString(statusIdx));
                    data_List.add(bean);
                }
            }
        } catch (Exception e) {
            // A failure still returns the rows collected so far, and the cursor is closed in
            // finally.
            e.printStackTrace();
        } finally {
            CloseCursor(cursor);
        }

        return data_List;
    }


    /**
     * 删除阅读记录
     */
    public void deleteSoundRecord(ReadRecordBean bean) {
        // Deletes by _id only, so pass a bean obtained from getAllSoundReadRecord, whose id came
        // from the stored row.
        String where = "_id = ? ";
        String[] selectionArgs = new String[]{String.valueOf(bean.getId())};
        delete(uri_soundRead, where, selectionArgs);
    }

    /**
     * 批量删除阅读记录
     * */
    public void deleteSoundRecords(List<ReadRecordBean> records) {
        // A null list does nothing; each record is deleted through its own provider call, not in
        // one batch.
        if (records == null){
            return;
        }
        for (ReadRecordBean record : records){
            deleteSoundRecord(record);
        }
    }

}

/*
 * Saves reading-session records as ReadRecordBean rows in a content-provider table and reads them
 * back newest first. addReadRecord maps bean getters to columns, and getAllReadRecord maps the
 * same columns back plus the row _id. deleteRecord and deleteRecords remove rows by that _id. Each
 * constructor call makes an independent instance with its own URI field.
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

public class ReadTime_Dao extends Dao {
    private Uri uri_readTime;

    public ReadTime_Dao(Context applicationContext) {
        super(applicationContext);
        uri_readTime = Uri.parse("content://com.norsavik.android.sfreader10000186.PROVIDER_READER/surfingreader.readtime");
    }

    /**
     * 插入阅读记录
     */
    public void addReadRecord(ReadRecordBean bean) {

        // These column names (bookid, chapterid, chaptername, lowercase) must match the ones read
        // back in getAllReadRecord; the bean's content id is stored in bookid.
        ContentValues values = new ContentValues();
        values.put("enterpriseId", bean.getEnterpriseId());
        values.put("account", bean.getAccount());
        values.put("bookid", bean.getContentId());
        values.put("bookName", bean.getBookName());
        values.put("chapterid", bean.getChapterId());
        values.put("chaptername", bean.getChapterName());
        values.put("startTime", bean.getStartTime());
        values.put("timeLength", bean.getTimeLength());
        values.put("status", bean.getStatus());
        insert(uri_readTime, values);
    }

    /**
     * 查询最新20条阅读记录
     * */
    public ArrayList<ReadRecordBean> getAllReadRecord() {
        ArrayList<ReadRecordBean> data_List = new ArrayList<>();
        Cursor cursor = null;
        try {
            // LIMIT is appended through the sort-order argument, so it only takes effect if the
            // provider passes the sort order straight into its SQL; e.g. with 25 stored rows, the
            // 20 with the largest startTime come back.
            cursor = query(uri_readTime, null, null, null, "startTime DESC LIMIT 20");
            if (cursor != null) {
                // Column indexes are looked up once, before the loop; a missing column yields -1,
                // the later getter then throws, and the catch returns whatever rows were built
                // before that.
                int enterPriseIdx = cursor.getColumnIndex("enterpriseId");
                int accountIdx = cursor.getColumnIndex("account");
                int bookidIdx = cursor.getColumnIndex("bookid");
                int bookNameIdx = cursor.getColumnIndex("bookName");
                int chapteridIdx = cursor.getColumnIndex("chapterid");
                int chapterNameIdx = cursor.getColumnIndex("chaptername");
                int startTimeIdx = cursor.getColumnIndex("startTime");
                int timeLengthIdx = cursor.getColumnIndex("timeLength");
                int statusIdx = cursor.getColumnIndex("status");
                ReadRecordBean bean;
                while (cursor.moveToNext()) {
                    bean = new ReadRecordBean();
                    // _id is looked up per row and stored on the bean, and deleteRecord later
                    // matches on exactly this value.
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
            // On failure the partly filled list is still returned, and finally closes the cursor.
            e.printStackTrace();
        } finally {
            CloseCursor(cursor);
        }

        return data_List;
    }


    /**
     * 删除阅读记录
     */
    public void deleteRecord(ReadRecordBean bean) {
        // Matches on _id alone, so the bean should be one returned by getAllReadRecord, whose id
        // was filled from the row.
        String where = "_id = ? ";
        String[] selectionArgs = new String[]{String.valueOf(bean.getId())};
        delete(uri_readTime, where, selectionArgs);
    }

    /**
     * 批量删除阅读记录
     * */
    public void deleteRecords(List<ReadRecordBean> records) {
        // A null list is ignored; each record is removed by its own provider delete call, with no
        // shared transaction.
        if (records == null){
            return;
        }
        for (ReadRecordBean record : records){
            deleteRecord(record);
        }
    }

}

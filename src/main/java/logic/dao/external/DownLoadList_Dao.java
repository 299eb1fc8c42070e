/*
 * Keeps per-chapter download rows in the download-list table, scoped to the current user through
 * ActionConstant.phone_number. getDlListContentValues turns a DlListBean into column values and
 * saveDownload inserts or updates with them; the readers query by user and book, optionally
 * chapter or state, and rebuild each row with setDlBeanInfo, whose _id becomes dl_id. The update
 * and delete methods address a row by that _id alone. uri_dl_list is static but set in the
 * constructor, so an instance must be created before it is used.
 */
package logic.dao.external;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brarovan.httpsdk.constant.ActionConstant;

import java.util.ArrayList;
import java.util.List;

import logic.bean.DlListBean;
import logic.dao.base.Dao;

public class DownLoadList_Dao extends Dao {


    public static Uri uri_dl_list;

    public DownLoadList_Dao(Context context) {
        super(context);
        uri_dl_list = Uri.parse(dlList_table);
    }

    private static ContentValues getDlListContentValues(DlListBean dlBean) {
        // dl_id is not written; it only decides insert versus update in saveDownload. user_id is
        // read from ActionConstant.phone_number at call time, so the row belongs to whoever is
        // current when it is saved.
        ContentValues values = new ContentValues();
        values.put("book_id", dlBean.book_id); //book_id
        values.put("chapter_id", dlBean.chapter_id);  //章节id
        values.put("chapter_name", dlBean.chapter_name);  //章节名称
        values.put("dl_url", dlBean.dl_url);  //下载地址
        values.put("file_path", dlBean.file_path);    //本地路径
        values.put("file_name", dlBean.file_name);    //本地名称
        values.put("ext_name", dlBean.ext_name);      //扩展名
        values.put("kbps", dlBean.kbps);   //kbps
        values.put("total_size", dlBean.total_size); //总大小
        values.put("current_size", dlBean.current_size); //当前大小
        values.put("duration", dlBean.duration); //时长
        values.put("listen_pos", dlBean.listen_pos); //听歌位置
        values.put("time_tamp", dlBean.time_tamp);
        values.put("state", dlBean.state); //状态
        values.put("user_id", ActionConstant.phone_number); //用户
        return values;
    }

    /**
     * 保存当前章节下载信息
     *
     */
    public boolean saveDownload(DlListBean dlBean) {
        ContentValues values = getDlListContentValues(dlBean);
        // For example a bean with dl_id 0 is inserted, while one with dl_id 7 updates the row
        // whose _id is 7; true comes back either way, even if no row matched.
        if (dlBean.dl_id <= 0) {//新增
            insert(uri_dl_list, values);
        } else {//更新
            String where = "_id = ? ";
            String[] whereArgs = new String[]{"" + dlBean.dl_id};
            update(uri_dl_list, values, where, whereArgs);
        }

        return true;
    }

    public List<DlListBean> getDownLoadListAll(String bookId) {
        List<DlListBean> beanList = new ArrayList<DlListBean>();
        Cursor cursor = null;
        try {
            String where = "user_id = ? AND book_id = ? ";
            String[] whereArgs = new String[]{ActionConstant.phone_number, bookId};
            cursor = query(uri_dl_list, null, where, whereArgs, null);
            // A null cursor, no rows or an exception all yield an empty list, never null; rows
            // come in the provider's default order.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DlListBean bean = new DlListBean();
                    setDlBeanInfo(bean, cursor);
                    beanList.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseCursor(cursor);
        }
        return beanList;
    }

    public List<DlListBean> getDownLoadList(String bookId, boolean isDownloadComplete) {
        List<DlListBean> beanList = new ArrayList<DlListBean>();
        Cursor cursor = null;
        try {
            // The clause ends at the state column; each branch appends its own comparison, so the
            // query has to run after that append.
            String where = "user_id = ? AND book_id = ? AND state";
            String[] whereArgs = new String[]{ActionConstant.phone_number, bookId};
            // Rows with state 1 come back sorted by chapter_id ascending; states 2, 3 and 4 use
            // the provider's default order, and rows in any other state are in neither list.
            if (isDownloadComplete) {// 已完成的
                where += " = 1";
                cursor = query(uri_dl_list, null, where, whereArgs, "chapter_id asc");
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DlListBean bean = new DlListBean();
                        setDlBeanInfo(bean, cursor);
                        beanList.add(bean);
                    }
                }
            } else {// 未完成的
                where += " in (2,3,4)";
                cursor = query(uri_dl_list, null, where, whereArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DlListBean bean = new DlListBean();
                        setDlBeanInfo(bean, cursor);
                        beanList.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseCursor(cursor);
        }
        return beanList;
    }

    /**
     * 获取某本书某一章节的下载信息
     *
     */
    public DlListBean getDownLoadBean(String bookId, String chapterId) {
        DlListBean bean = null;
        Cursor cursor = null;
        try {
            // Matches user, book and chapter together; only the first matching row is returned,
            // and null comes back when none match or the query fails.
            String where = "user_id = ? AND book_id = ? AND chapter_id = ? ";
            String[] whereArgs = new String[]{ActionConstant.phone_number, bookId, chapterId};
            cursor = query(uri_dl_list, null, where, whereArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                bean = new DlListBean();
                setDlBeanInfo(bean, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseCursor(cursor);
        }
        return bean;
    }

    private void setDlBeanInfo(DlListBean bean, Cursor cursor) {
        // Reads every column by name, including _id into dl_id, so a bean from here can go back to
        // saveDownload and update its own row.
        bean.dl_id = cursor.getInt(cursor.getColumnIndex("_id"));
        bean.book_id = cursor.getString(cursor.getColumnIndex("book_id"));
        bean.chapter_id = cursor.getString(cursor.getColumnIndex("chapter_id"));
        bean.chapter_name = cursor.getString(cursor.getColumnIndex("chapter_name"));
        bean.dl_url = cursor.getString(cursor.getColumnIndex("dl_url"));
        bean.file_path = cursor.getString(cursor.getColumnIndex("file_path"));
        bean.file_name = cursor.getString(cursor.getColumnIndex("file_name"));
        bean.ext_name = cursor.getString(cursor.getColumnIndex("ext_name"));
        bean.kbps = cursor.getInt(cursor.getColumnIndex("kbps"));
        bean.total_size = cursor.getLong(cursor.getColumnIndex("total_size"));
        bean.current_size = cursor.getLong(cursor.getColumnIndex("current_size"));
        bean.duration = cursor.getInt(cursor.getColumnIndex("duration"));
        bean.listen_pos = cursor.getInt(cursor.getColumnIndex("listen_pos"));
        bean.time_tamp = cursor.getLong(cursor.getColumnIndex("time_tamp"));
        bean.state = cursor.getInt(cursor.getColumnIndex("state"));
    }

    /**
     * 通过id更改数据的状态
     *
     */
    public boolean updateDownloadStatus(int id, int status) {
        // Changes only state, matching _id with no user filter; the update count is ignored, so
        // true comes back even for an unknown id.
        ContentValues values = new ContentValues();
        values.put("state", status);

        String where = "_id = ? ";
        String[] whereArgs = new String[]{"" + id};
        update(uri_dl_list, values, where, whereArgs);
        return true;
    }

    /**
     * 通过id更新当前文件大小
     *
     */
    public boolean updateDownloadSize(int id, long currentSize) {
        // Writes current_size only, so progress can be saved without rewriting the whole row.
        ContentValues values = new ContentValues();
        values.put("current_size", currentSize);

        String where = "_id = ? ";
        String[] whereArgs = new String[]{"" + id};
        update(uri_dl_list, values, where, whereArgs);
        return true;
    }

    // id删除下载记录
    public boolean deleteDownload(int id) {

        // Removes the row by _id alone and returns true whether or not it existed.
        String where = "_id = ? ";
        String[] whereArgs = {"" + id};

        delete(uri_dl_list, where, whereArgs);

        return true;
    }


}

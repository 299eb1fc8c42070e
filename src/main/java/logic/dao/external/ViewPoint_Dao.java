/*
 * Keeps a log of action records (enterprise id, account, action name, start time and duration) in
 * a content provider table. addActionRecord appends one row, getAllReadRecord returns the newest
 * twenty as ViewPointBean objects carrying their _id, and deleteRecord or deleteRecords remove
 * rows by that _id. Beans passed for deletion therefore need the id that getAllReadRecord filled
 * in.
 */
package logic.dao.external;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import logic.dao.base.Dao;
import logic.hzdracom.reader.bean.ViewPointBean;

public class ViewPoint_Dao extends Dao {
    /**
     * Table URI that every method in this class uses.
     */
    private Uri uri_viewPoint = Uri
            .parse("content://com.norsavik.android.sfreader10000186.PROVIDER_READER/surfingreader.viewpoint");

    public ViewPoint_Dao(Context context) {
        super(context);
    }

    /**
     * 添加观点行为记录
     *
     * @param viewPointBean
     */
    public void addActionRecord(ViewPointBean viewPointBean) {
        // The row id is left to the provider; with no try block, an insert failure reaches the
        // caller.
        ContentValues values = new ContentValues();
        values.put("enterpriseId", viewPointBean.getEnterpriseId());
        values.put("account", viewPointBean.getAccount());

        values.put("actionName", viewPointBean.getActionName());
        values.put("startTime", viewPointBean.getStartTime());
        values.put("timeLength", viewPointBean.getTimeLength());

        insert(uri_viewPoint, values);
    }

    /**
     * 获取所有的观点行为
     */
    public ArrayList<ViewPointBean> getAllReadRecord() {
        Cursor cursor = null;
        ArrayList<ViewPointBean> viewPointBeans = new ArrayList<>();
        try {
            // The limit is carried in the sort-order argument, so at most the 20 rows with the
            // latest startTime come back, newest first.
            cursor = query(uri_viewPoint, null, null, null, "startTime DESC LIMIT 20");
            // A null cursor gives an empty list; null is returned only when an exception is
            // caught.
            if (cursor != null) {
                int enterpriseId = cursor.getColumnIndex("enterpriseId");
                int account = cursor.getColumnIndex("account");
                int actionName = cursor.getColumnIndex("actionName");
                int startTime = cursor.getColumnIndex("startTime");
                int timeLength = cursor.getColumnIndex("timeLength");

                while (cursor.moveToNext()) {
                    ViewPointBean bean = new ViewPointBean();
                    // The _id read here is the key that deleteRecord later matches on.
                    bean.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                    bean.setEnterpriseId(cursor.getLong(enterpriseId));
                    bean.setAccount(cursor.getString(account));
                    bean.setActionName(cursor.getString(actionName));
                    bean.setStartTime(cursor.getLong(startTime));
                    bean.setTimeLength(cursor.getLong(timeLength));
                    viewPointBeans.add(bean);
                }
            }
            return viewPointBeans;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseCursor(cursor);
        }
        return null;
    }

    /**
     * 删除观点阅读行为记录
     *
     * @param viewPointBean
     */
    public void deleteRecord(ViewPointBean viewPointBean) {
        // Only the id is used; the bean's other fields play no part in choosing the row.
        long id = viewPointBean.getId();
        String[] args = {String.valueOf(id)};
        delete(uri_viewPoint, "_id = ? ", args);
    }

    /**
     * 删除行为记录
     */
    public void deleteRecords(List<ViewPointBean> list) {
        // A null list is ignored; each bean issues its own delete, so a failure part way through
        // leaves the earlier rows already deleted.
        if (list == null) return;
        for (ViewPointBean bean : list) {
            deleteRecord(bean);
        }
    }
}

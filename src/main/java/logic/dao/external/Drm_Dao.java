/*
 * Saves and reads ticket bytes per content id in the DRM table of the shared provider: insertData
 * adds a row tagged with the current ActionConstant.user_id, and getDrmTicket returns the first
 * stored blob for a content id. drm_url is static and set only in the constructor, so an instance
 * must be built first.
 */
package logic.dao.external;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brarovan.httpsdk.constant.ActionConstant;

import logic.dao.base.Dao;

public class Drm_Dao extends Dao {

    public Drm_Dao(Context context) {
        super(context);
        drm_url = Uri.parse(drm_table);
    }

    public static Uri drm_url;

    public boolean insertData(String serverContentId, byte[] drmTickets) {
        ContentValues values = new ContentValues();
        values.put("content_id", serverContentId);
        values.put("user_id", Long.valueOf(ActionConstant.user_id));
        // An exception from storing the bytes or inserting makes the method return false instead
        // of throwing.
        try {
            values.put("content_ticket", drmTickets);
            insert(drm_url, values);
        } catch (Exception e) {

            return false;
        }

        return true;
    }

    public byte[] getDrmTicket(String serverContentId) {

        String[] projection = new String[]{"content_ticket"};

        String selection = "content_id = ? ";
        String[] selectionArgs = {serverContentId};
        byte[] values = null;

        // Looks up by content_id only, not by user; null comes back when the cursor is null, no
        // row matches or reading fails.
        Cursor cursor = query(drm_url, projection, selection, selectionArgs, null);
        if (null != cursor) {

            try {
                if (cursor.moveToFirst()) {
                    values = cursor
                            .getBlob(cursor.getColumnIndex("content_ticket"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }finally{CloseCursor(cursor);}
        }
        return values;
    }
}

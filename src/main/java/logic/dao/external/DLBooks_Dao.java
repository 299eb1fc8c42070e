/*
 * Stores and looks up downloaded-book rows in the download-book table of the shared provider.
 * getBookmarkContentValues maps a DownloadInfo onto the named and data0 to data6 columns, saveBook
 * inserts that row, and getDownloadInfo finds a row by contentID in data0 and rebuilds a
 * DownloadInfo from the same columns. The static uri_dl_books is set only by the constructor, so
 * an instance must exist before anything reads it.
 */
package logic.dao.external;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;


import logic.dao.base.Dao;
import logic.hzdracom.reader.bean.DownloadInfo;

public class DLBooks_Dao extends Dao {

    public static Uri uri_dl_books;

    public DLBooks_Dao(Context context){
        super(context);
        uri_dl_books = Uri.parse(downLoadBooks_table);
    }

    private static ContentValues getBookmarkContentValues(DownloadInfo downloadInfo) {
        // contentName is written twice, to file_name and data2, so after a save both columns hold
        // the same text.
        ContentValues values = new ContentValues();
        values.put("file_path", downloadInfo.filePathLocation);
        values.put("file_name", downloadInfo.contentName);
        values.put("state", downloadInfo.state);
        values.put("file_byte_size", downloadInfo.size);
        values.put("file_byte_current_size", downloadInfo.current_size);
        values.put("time_tamp", downloadInfo.timestamp);
        values.put("data0", downloadInfo.contentID);
        values.put("data1", downloadInfo.url);
        values.put("data2", downloadInfo.contentName);
        values.put("data3", downloadInfo.authorName);
        values.put("data4", downloadInfo.contentType);
        values.put("data5",downloadInfo.logoUrl);
        values.put("data6",downloadInfo.ticketURL);
        return values;
    }

    public boolean saveBook(DownloadInfo downloadInfo) {
        ContentValues values = getBookmarkContentValues(downloadInfo);

        // Always inserts, with no check for a row with the same contentID; the insert result is
        // ignored and true returned.
        insert(uri_dl_books, values);

        return true;
    }

    public DownloadInfo getDownloadInfo(String contentID) {
        DownloadInfo downloadInfo = null;
        Cursor cursor = null;
        try {
            String where = "data0 = ? ";
            // A null contentID becomes the text "null" through String.valueOf.
            String[] whereArgs = new String[] { String.valueOf(contentID) };
            cursor = query(uri_dl_books, null, where, whereArgs, null);
            // Only the first matching row is read; a null cursor or no rows gives null, and on an
            // exception it is printed and whatever was built so far is returned.
            if (cursor != null && cursor.moveToFirst()) {
                downloadInfo = new DownloadInfo();
                downloadInfo.filePathLocation = cursor.getString(cursor.getColumnIndex("file_path"));
                downloadInfo.contentName = cursor.getString(cursor.getColumnIndex("file_name"));
                downloadInfo.state = cursor.getInt(cursor.getColumnIndex("state"));
                downloadInfo.size = cursor.getLong(cursor.getColumnIndex("file_byte_size"));
                downloadInfo.current_size = cursor.getLong(cursor.getColumnIndex("file_byte_current_size"));
                downloadInfo.timestamp = cursor.getLong(cursor.getColumnIndex("time_tamp"));
                downloadInfo.contentID = cursor.getString(cursor.getColumnIndex("data0"));
                downloadInfo.url = cursor.getString(cursor.getColumnIndex("data1"));
                // Replaces the contentName just read from file_name with data2; saveBook writes
                // both from the same field.
                downloadInfo.contentName = cursor.getString(cursor.getColumnIndex("data2"));
                downloadInfo.authorName = cursor.getString(cursor.getColumnIndex("data3"));
                downloadInfo.contentType = cursor.getString(cursor.getColumnIndex("data4"));
                downloadInfo.logoUrl = cursor.getString(cursor.getColumnIndex("data5"));
                downloadInfo.ticketURL = cursor.getString(cursor.getColumnIndex("data6"));
            }
        }catch (Exception e){e.printStackTrace();}finally {CloseCursor(cursor);}
        return downloadInfo;
    }

}

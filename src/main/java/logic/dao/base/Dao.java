/*
 * Base for the content-provider data access classes: it keeps the Context and its ContentResolver
 * and forwards insert, query, update, delete and batch calls to them unchanged. The string
 * constants are table URIs, each the shared provider prefix plus a table name; subclasses parse
 * one into a Uri and pass it to these wrappers. Batch work is built with getBuilder, collected
 * into a list and committed through applyBatch, and cursors from query are closed by the caller,
 * usually through CloseCursor.
 */
package logic.dao.base;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;


import java.util.ArrayList;

public class Dao {

    /**
     * Shared prefix of every table URI below; its authority is the same string applyBatch passes,
     * so batched operations reach the same provider as the single calls.
     */
    private static final String content = "content://com.norsavik.android.sfreader10000186.PROVIDER_READER/surfingreader.";

    /**
     * 书签记录table
     */
    public static final String bookMarks_table = content + "bookmarks";

    /**
     * 下载记录table
     */
    public static final String downloads_table = content + "downloads";

    /**
     * 用户信息table
     */
    public static final String user_table = content + "user";
    /**
     * 阅读时间
     */
    public static final String readtime_table = content + "readtime";

    /**
     * 下载书籍
     */
    public static final String downLoadBooks_table = content + "downdload_book";

    /**
     * 下载列表章节
     */
    public static final String dlList_table = content + "downdload_list";

    /** 用户查看角度记录 */
    public static final String view_point_table = content + "viewpoint";

    /** 用户消息 */
    public static final String message_table = content + "message";

    /** DrmTicket */
    public static final String drm_table = content + "drm_data";
    /** 听书断点续听 */
    public static final String music_break_resume_table = content + "music_break_resume";

    public static final String soundread_table = content + "soundread";

    protected Context context;
    protected ContentResolver contentResolver;

    public Dao(Context context) {
        this.context = context;
        // Fetched once so every wrapper reuses it; a null context makes this line throw.
        contentResolver = context.getContentResolver();
    }

    /**
     * 新增数据
     *
     * @param uri
     * @param values
     * @return
     */
    public Uri insert(Uri uri, ContentValues values) {
        return contentResolver.insert(uri, values);
    }

    /**
     * 查询数据
     *
     * @param uri            contentUri
     * @param projection
     * @param selection
     * @param selectionArgs
     * @param sortOrder
     * @return
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // Returns the resolver's cursor as is, which may be null; the caller owns it and must
        // close it.
        return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * 跟新数据
     *
     * @param uri
     * @param values
     * @param selection
     * @param selectionArgs
     * @return
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return contentResolver.update(uri, values, selection, selectionArgs);
    }

    /**
     * 删除数据
     *
     * @param uri
     * @param selection
     * @param selectionArgs
     * @return
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        return contentResolver.delete(uri, selection, selectionArgs);
    }

    /**
     * 提交事务
     *
     * @param operations
     * @return
     * @throws RemoteException
     * @throws OperationApplicationException
     */
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws RemoteException, OperationApplicationException {

        // Runs all operations against the provider in one call; failures surface as the two
        // declared exceptions and are not caught here.
        return this.contentResolver.applyBatch("com.norsavik.android.sfreader10000186.PROVIDER_READER", operations);
    }

    public ContentProviderOperation.Builder getBuilder(Uri uri, OpeartionType type) {
        // All three constants have a case, so the trailing null is not reached for them; a null
        // type throws NullPointerException at the switch.
        switch (type) {
            case INSERT:
                return ContentProviderOperation.newInsert(uri);
            case UPDATE:
                return ContentProviderOperation.newUpdate(uri);
            case DELETE:
                return ContentProviderOperation.newDelete(uri);
        }
        return null;
    }

    public void Exception(Throwable t) {
        // Only prints the stack trace; nothing is rethrown or recorded.
        t.printStackTrace();
    }

    public enum OpeartionType {
        INSERT, UPDATE, DELETE
    }

    public void CloseCursor(Cursor cursor) {
        // Accepts null so finally blocks can call it even when query failed or returned nothing.
        if (cursor != null) {
            cursor.close();
        }
    }
}

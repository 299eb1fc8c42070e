/*
 * Reads and writes bookmark rows through the content provider at
 * BookmarkTableMetaData.CONTENT_URI, mapping between Bookmark objects and columns such as
 * content_info_id, chapter_id, word_index, type and status. Factory methods build Bookmark
 * objects, getBookmarkContentValues turns one into a row, and getBookmark turns a cursor row back
 * into one. Rows are scoped to ClientInfoUtil.getUserID(), which is read at each call. The
 * factories set type 1 for user bookmarks and type 2 for system bookmarks. User bookmarks are
 * identified by content, user, chapter and word index, and are soft deleted by setting status to
 * 4, which the user-bookmark queries then exclude or select.
 */
package com.quavivex.android.sfreader.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.norsavik.android.sfreader.BookmarkProvider.BookmarkTableMetaData;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.util.ClientInfoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookmarkDBHanlder {
	/**
	 * Cap on system bookmarks returned by getAllOldSystemBookmarks; it is sent to the provider as
	 * a limit parameter and also enforced by the read loop.
	 */
	public static final int MAX_BOOK_SIZE = 100;
	/**
	 * Shared formatter that turns a millisecond create time into Bookmark.showTime in newBookmark.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	
	//更新缓存中的封面信息
	public static int updateDownloadinfoLogoUrl(Context context,String logoUrl, String contentinfoId){
		// Nothing is updated unless both values are present, and the 0 returned here matches the
		// resolver's count for no rows. The update sets logo_url on every row for that content id,
		// whatever its user or type.
		if(TextUtils.isEmpty(logoUrl) || TextUtils.isEmpty(contentinfoId)){
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("logo_url", logoUrl);
		return context.getContentResolver().update(BookmarkTableMetaData.CONTENT_URI, 
				values, "content_info_id = ?", 
				new String[] {contentinfoId});
	}
	
	/**
	 * 新建书签
	 */
	public static Bookmark newBookmark(
			String bookmarkID,String bookmarkName,String addBookmarkTime,
			String contentID,String chapterID,String chapterName,int position,int bookmarkType,
			String contentType,String contentName,String author,int status,String logoUrl){
		Bookmark bookmark = new Bookmark();
		bookmark.bookmarkID = bookmarkID;
		bookmark.bookmarkName = bookmarkName;
		bookmark.addBookmarkTime = addBookmarkTime;
		bookmark.contentID = contentID;
		bookmark.chapterID = chapterID;
		bookmark.chapterName = chapterName;
		bookmark.position = position;
		bookmark.bookmarkType = bookmarkType;
		bookmark.contentType = contentType;
		bookmark.contentName = contentName;
		bookmark.author = author;
		bookmark.status = status;
		bookmark.logoUrl = logoUrl;
		// addBookmarkTime holds epoch milliseconds as text. When it is null or not a whole number,
		// Long.valueOf throws NumberFormatException and showTime is left unset instead of failing
		// the build.
		try{
			long time = Long.valueOf(bookmark.addBookmarkTime);
			bookmark.showTime = sdf.format(new Date(time));
		}catch(NumberFormatException e){
		}
		return bookmark;
	}
	
	/**
	 * 新建书签
	 */
	public static Bookmark newBookmark(
			String bookmarkID,String bookmarkName,String addBookmarkTime,
			String contentID,String chapterID,String chapterName,int position,int bookmarkType,
			String contentType,String contentName,String author,int status){
		// Same as the full overload, with logoUrl null.
		return newBookmark(bookmarkID, bookmarkName, addBookmarkTime, contentID, chapterID, chapterName, position,
				bookmarkType, contentType, contentName, author, status, null);
	}
	/**
	 * 新建本地系统书签
	 */
	public static Bookmark newLocalSystemBookmark(
			String contentID,String chapterID,String chapterName,int position,
			String contentType,String contentName,String author, String logoUrl, 
			String seriesId, String seriesName){
		// Locally built system bookmark with server id "-1", type 2, status 2 and a create time of
		// now in milliseconds. The series fields are set afterwards because newBookmark has no
		// parameters for them.
		Bookmark b = newBookmark("-1",
				"system bookmark",System.currentTimeMillis()+"",
				contentID,chapterID,chapterName,position,2,
				contentType,contentName,author, 2, logoUrl);
		b.seriesId = seriesId;
		b.seriesName = seriesName;
		return b;
	}
	
	/**
	 * 新建非cb电子书的本地系统书签
	 */
	public static Bookmark newLocalUnCEBSystemBookmark(
			String contentID,String chapterID,String chapterName,int position,
			String contentType,String contentName,String author){
		// Like newLocalSystemBookmark, but with status 0, no logo and no series fields.
		return newBookmark("-1",
				"system bookmark",System.currentTimeMillis()+"",
				contentID,chapterID,chapterName,position,2,
				contentType,contentName,author, 0);
	}
	/**
	 * 新建非cb电子书的本地本地用户创建的书签
	 */
	public static Bookmark newLocalUnCEBUserBookmark(
			String contentID,String bookmarkName,String chapterID,String chapterName,int position,
			String contentType,String contentName,String author){
		// Type 1 user bookmark with status 0 and no logo.
		return newBookmark("-1",
				bookmarkName,System.currentTimeMillis()+"",
				contentID,chapterID,chapterName,position,1,
				contentType,contentName,author, 0);
	}
	/**
	 * 新建本地用户创建的书签
	 */
	public static Bookmark newLocalUserBookmark(
			String contentID,String bookmarkName,String chapterID,String chapterName,int position,
			String contentType,String contentName,String author, String logoUrl){
		// Type 1 user bookmark with status 2 and the given logo URL.
		return newBookmark("-1",
				bookmarkName,System.currentTimeMillis()+"",
				contentID,chapterID,chapterName,position,1,
				contentType,contentName,author, 2, logoUrl);
	}
	
	/**
	 * 入库书签
	 */
	private static boolean saveBookmark(Context context, Bookmark bookmark) {
		ContentValues values = getBookmarkContentValues(bookmark);
		// The Uri returned by insert is not read, so the method reports true whenever insert
		// returns without throwing.
		context.getContentResolver().insert(BookmarkTableMetaData.CONTENT_URI, values);
		return true;
	}
	
	/**
	 * 数据库中已经存在该书签
	 */
	private static boolean updateUserBookmark(Context context, Bookmark bookmark) {
		ContentValues values = getBookmarkContentValues(bookmark);
		// Uses the same key as hasUserBookmarkAndSoftDelet, with no status filter. A soft-deleted
		// row is therefore overwritten with all of the bookmark's columns, including its status,
		// which brings it back into getUserBookmarks unless that status is 4.
		String where = "content_info_id = ? AND user_id = ? AND type = ? AND chapter_id = ? AND word_index = ?";
		String[] selArgs = {bookmark.contentID, ClientInfoUtil.getUserID(),
				"1", bookmark.chapterID, bookmark.position+""};
		int ret = context.getContentResolver().update(BookmarkTableMetaData.CONTENT_URI, values, where, selArgs);
		if(ret > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 书签生成ContentValues
	 */
	private static ContentValues getBookmarkContentValues(Bookmark bookmark) {
		ContentValues values = new ContentValues();
		values.put("bookmark_id_server", bookmark.bookmarkID);
		values.put("name", bookmark.bookmarkName);
		values.put("create_time", bookmark.addBookmarkTime);
		values.put("content_info_id", bookmark.contentID);
		values.put("chapter_id", bookmark.chapterID);
		values.put("chapter_name", bookmark.chapterName);
		values.put("word_index", bookmark.position);
		values.put("type", bookmark.bookmarkType);
		values.put("content_info_type", bookmark.contentType);
		values.put("content_info_name", bookmark.contentName);
		values.put("author", bookmark.author);
		values.put("status", bookmark.status);
		// user_id comes from the current login, not from the Bookmark, so a row is stored under
		// whoever is signed in when it is written.
		values.put("user_id", ClientInfoUtil.getUserID());
		values.put("logo_url", bookmark.logoUrl);
		return values;
	}
	
	/**
	 * 新建，入库书签
	 */
	private static boolean saveBookmark(Context context, Bookmark bookmark, int bookmarkType) {
		if(bookmark == null) {
			return false;
		}
		// Overwrites the type on the caller's object before the insert, so the Bookmark passed in
		// is changed.
		bookmark.bookmarkType = bookmarkType;
		return saveBookmark(context, bookmark);
	}
	
	public static void saveUserBookmarks(Context context, ArrayList<Bookmark> bookmarks) {
		// Each bookmark is saved on its own; saveUserBookmark skips a null element, and the
		// results are not collected.
		for (Bookmark bookmark : bookmarks) {
			saveUserBookmark(context, bookmark);
		}
	}
	
	/**
	 * 新建，入库用户书签
	 */
	public static boolean saveUserBookmark(Context context, Bookmark bookmark) {
		if(bookmark == null) {
			return false;
		}
		// Soft-deleted rows count as existing here, so re-adding a bookmark at a deleted position
		// updates that row instead of inserting a second one.
		if(hasUserBookmarkAndSoftDelet(context, bookmark)) {
			return updateUserBookmark(context, bookmark);
		}else {
			return saveBookmark(context, bookmark, 1);
		}
	}

	/**
	 * 从数据库中获取书签
	 */

	private static Bookmark getBookmark(Cursor cursor) {
		// Column order must match the 13-argument newBookmark, which also derives showTime from
		// create_time.
		Bookmark bookmark = newBookmark(
				cursor.getString(cursor.getColumnIndex("bookmark_id_server")),
				cursor.getString(cursor.getColumnIndex("name")),
				cursor.getString(cursor.getColumnIndex("create_time")),
				cursor.getString(cursor.getColumnIndex("content_info_id")),
				cursor.getString(cursor.getColumnIndex("chapter_id")),
				cursor.getString(cursor.getColumnIndex("chapter_name")),
				cursor.getInt(cursor.getColumnIndex("word_index")),
				cursor.getInt(cursor.getColumnIndex("type")),
				cursor.getString(cursor.getColumnIndex("content_info_type")),
				cursor.getString(cursor.getColumnIndex("content_info_name")),
				cursor.getString(cursor.getColumnIndex("author")),
				cursor.getInt(cursor.getColumnIndex("status")),
				cursor.getString(cursor.getColumnIndex("logo_url")));
		return bookmark;
	}

	public static ArrayList<Bookmark> getGuestUserBookmarks(Context context, String contentID) {
		// Reads bookmarks stored under the literal user id "00000" instead of the current user's
		// id.
		return getUserBookmarks(context, contentID, "00000");
	}

	/**
	 * 获取用户的所有书签
	 */
	public static ArrayList<Bookmark> getUserBookmarks(Context context, String contentID) {
		return getUserBookmarks(context, contentID, ClientInfoUtil.getUserID());
	}

	/**
	 * 获取用户的所有书签
	 */
	private static ArrayList<Bookmark> getUserBookmarks(Context context, String contentID, String userID) {
		ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
		// Selects only type 1 rows whose status is not 4, so soft-deleted bookmarks are left out.
		// No ORDER BY is given, so rows come back in whatever order the provider returns them.
		String where ="content_info_id = ? AND user_id = ? AND type = ? AND status != ?";
        Cursor cursor = context.getContentResolver().query(
        		BookmarkTableMetaData.CONTENT_URI, null, where,
        		new String[]{contentID, userID,"1","4"}, null);
        if(cursor != null) {
        	// moveToFirst is false on an empty result, so the do-while runs only when there is at
        	// least one row; otherwise an empty list is returned.
        	if(cursor.moveToFirst()) {
        		do{
        			Bookmark b = getBookmark(cursor);
        			bookmarks.add(b);
        		}while(cursor.moveToNext());
        	}
        	cursor.close();
        }
        return bookmarks;
	}
	
	/**
	 * 获取当前登录用户所有已经软删除的用户书签
	 */
	public static ArrayList<Bookmark> getAllUserSoftDeleteUserBookmarks(Context context) {
		ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
		// Selects the opposite set from getUserBookmarks: the current user's type 1 rows with
		// status 4, across all content ids.
		String where = "type = ? AND user_id = ? AND status = ?";
        Cursor cursor = context.getContentResolver().query(
        		BookmarkTableMetaData.CONTENT_URI, null, where,
        		new String[]{"1",ClientInfoUtil.getUserID(),"4"}, null);
        if(cursor != null) {
        	if(cursor.moveToFirst()) {
        		do {
        			Bookmark b = getBookmark(cursor);
        			bookmarks.add(b);
        		}while(cursor.moveToNext());
        	}
        	cursor.close();
        }
        return bookmarks;
	}
	
	/**
	 * 是否是用户的书签
	 */
	public static boolean hasUserBookmark(Context context, Bookmark bookmark) {
		if(bookmark == null) {
			return false;
		}
		// An empty content id returns false without querying the provider.
		if(TextUtils.isEmpty(bookmark.contentID)) {
			return false;
		}
		int count = 0;
		
		// Same key as hasUserBookmarkAndSoftDelet plus status != 4, so a soft-deleted bookmark
		// counts as absent here. word_index is compared against position as text; for example,
		// position 120 becomes "120".
		String where = "content_info_id = ? AND user_id = ? AND type = ? AND chapter_id = ? AND word_index = ? AND status != ?";
		String[] selArgs = {bookmark.contentID, ClientInfoUtil.getUserID(), 
				"1", bookmark.chapterID, bookmark.position+"",
				"4"};
		Cursor cursor = context.getContentResolver().query(BookmarkTableMetaData.CONTENT_URI, 
				null, where, selArgs, null);
		if(cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count > 0;
	}
	
	/**
	 * 是否存在用户的书签（包括已经被软删除的）
	 */
	private static boolean hasUserBookmarkAndSoftDelet(Context context, Bookmark bookmark) {
		if(bookmark == null) {
			return false;
		}
		if(TextUtils.isEmpty(bookmark.contentID)) {
			return false;
		}
		int count = 0;
		
		String where = "content_info_id = ? AND user_id = ? AND type = ? AND chapter_id = ? AND word_index = ?";
		String[] selArgs = {bookmark.contentID, ClientInfoUtil.getUserID(), 
				"1", bookmark.chapterID, bookmark.position+""};
		Cursor cursor = context.getContentResolver().query(BookmarkTableMetaData.CONTENT_URI, 
				null, where, selArgs, null);
		if(cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count > 0;
	}
	
	/**
	 * 软删除用户书签
	 */
	public static boolean softDeleteUserBookmark(Context context, Bookmark bookmark) {
		// The row keeps its data, and only status changes to 4 through softDelete. A null bookmark
		// throws NullPointerException when its fields are read.
		String where = "content_info_id = ? AND user_id = ? AND type = ? AND chapter_id = ? AND word_index = ?";
		String[] selArgs = {bookmark.contentID, ClientInfoUtil.getUserID(), 
				"1", bookmark.chapterID, bookmark.position+""};
		
		int ret = softDelete(context, BookmarkTableMetaData.CONTENT_URI, where, selArgs);
		if(ret > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 软删除用户书签 集合
	 */
	public static boolean softDeleteUserBookmarks(Context context,
			 List<Bookmark> deleteBookmarkList) {
		// Returns true whatever each soft delete reports.
		for(Bookmark bookmark : deleteBookmarkList){
			softDeleteUserBookmark(context, bookmark);
		}
		return true;
	}
	
	/**
	 * 删除用户书签
	 */
	public static boolean deleteUserBookmark(Context context, Bookmark bookmark) {
		// Removes the row outright, including one already soft deleted, since no status filter is
		// applied.
		String where = "content_info_id = ? AND user_id = ? AND type = ? AND chapter_id = ? AND word_index = ?";
		String[] selArgs = {bookmark.contentID, ClientInfoUtil.getUserID(), 
				"1", bookmark.chapterID, bookmark.position+""};
		
		int ret = context.getContentResolver().delete(BookmarkTableMetaData.CONTENT_URI, where, selArgs);
		if(ret > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 删除用户书签
	 */
	public static boolean deleteUserBookmarks(Context context, String contentID) {
		return deleteUserBookmarks(context, contentID, ClientInfoUtil.getUserID());
	}
	
	/**
	 * 删除用户书签
	 */
	public static boolean deleteUserBookmarks(Context context, String contentID, String userID) {
		// Deletes every type 1 row for the content and user, soft-deleted ones included; type 2
		// system bookmarks are kept.
		String where = "content_info_id = ? AND user_id = ? AND type = ?";
		String[] selArgs = {contentID, userID, "1"};
		
		int ret = context.getContentResolver().delete(BookmarkTableMetaData.CONTENT_URI, where, selArgs);
		if(ret > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 软删除
	 */
	private static int softDelete(Context context,Uri uri,String where,String[] selectionArgs) {
		ContentValues value = new ContentValues();
		// Status 4 is the soft-delete marker that the user-bookmark queries filter on.
		value.put("status", 4);
		return context.getContentResolver().update(BookmarkTableMetaData.CONTENT_URI, value, where, selectionArgs);
	}
	
	public static List<Bookmark> getAllOldSystemBookmarks(Context context, String userID) {
		List<Bookmark> bookmarks = new ArrayList<Bookmark>();
		// Selects system bookmarks of the given user and of user id "00000" together. They are
		// ordered newest first by create_time cast to a number, so create times compare
		// numerically rather than as text.
		String where = "user_id IN (?,?) AND type = ?";
		String[] selArgs = {userID, "00000", "2"};
		String orderBy = "CAST(create_time AS LONG) DESC";
		// The limit query parameter is passed on to the provider; the loop below also caps the
		// count at MAX_BOOK_SIZE.
		Uri bookmarkUri = BookmarkTableMetaData.CONTENT_URI.buildUpon()
				.appendQueryParameter("limit", MAX_BOOK_SIZE+"")
				.build();
		Cursor cursor =context.getContentResolver().query(bookmarkUri,
				null, where, selArgs, orderBy);
		if(cursor != null) {
			boolean succeed = cursor.moveToFirst();
			// Stops at the first failed move or after MAX_BOOK_SIZE rows. For example, with 150
			// matching rows only the newest 100 are read.
			for (int i = 0; i < MAX_BOOK_SIZE && succeed; i++, succeed = cursor.moveToNext()) {
				Bookmark b = getBookmark(cursor);
				bookmarks.add(b);
			}
			cursor.close();
		}
		return bookmarks;
	}

	public static boolean deleteAllBookSystemBookmark(Context context,
			String userId) {
		// Same row set as getAllOldSystemBookmarks but without the limit, so all system bookmarks
		// of both user ids are deleted.
		String where = "user_id IN (?,?) AND type = ?";
		String[] selArgs = {userId, "00000", "2"};
		int ret = context.getContentResolver().delete(BookmarkTableMetaData.CONTENT_URI, where, selArgs);
		if(ret > 0) {
			return true;
		}
		return false;
	}
}

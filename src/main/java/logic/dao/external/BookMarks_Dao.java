/*
 * Reads and writes the bookshelf and bookmark rows of one content-provider table through the
 * query, insert, update and delete helpers inherited from Dao. Most statements match rows by
 * visible = 0, user_id and content_info_id; the user comes either from a parameter or from the
 * global ActionConstant.user_id. Server sync runs in steps: getMaxServerId gives the highest known
 * server id, syncBooks chooses update or insert per book by checking getBookById, getSyncBooks
 * gathers rows still to upload, and updateSyncStatus records the outcome. The static builders
 * create OnlineBookMark objects, which saveOnlineBook turns into rows through
 * getBookmarkContentValues. Many writes call BroadcastUtil.booksDataChange so listeners can
 * reload, and the class shares a static URI and a static date formatter.
 */
package logic.dao.external;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.util.Util;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import logic.bean.ReadBook;
import logic.bean.RecommendBook;
import logic.dao.base.Dao;
import logic.hzdracom.reader.bean.BookInfoBean;
import logic.hzdracom.reader.data.DefaultConsts;
import logic.hzdracom.reader.data.OnlineBookMark;
import logic.util.BroadcastUtil;

/**
 * 书架数据接口
 */
public class BookMarks_Dao  extends Dao {
	
	/**
	 * Static and assigned only in the constructor, so it stays null until the first instance
	 * exists; each new instance assigns the same value again.
	 */
	public static Uri uri_bookmarks_list ;
	

	public BookMarks_Dao(Context context) {
		super(context);
		uri_bookmarks_list = Uri.parse("content://com.norsavik.android.sfreader10000186.PROVIDER_READER/surfingreader.bookmarks");
	}
	
	/**
	 * 获得同步书架服务器最大id
	 * @return
	 */
	public long getMaxServerId(long user_id){
		// Only this user's visible rows count toward the maximum, and only those whose syncStatus
		// differs from the bound value 2.
		String selection = "user_id = ? and "
				+ "visible =0" + " AND "
				+ "syncStatus <> + ?";
		String[] selectionArgs = { String.valueOf(user_id), String.valueOf(2) };
		// Stays 0 when the cursor is null or when reading the aggregate row throws.
		long maxid = 0;
		Cursor cursor = null;
		try {
			cursor = query(uri_bookmarks_list, new String[]{"MAX(server_id)"}, selection, selectionArgs, null);
			if (cursor != null) {
				 try {
					 // An aggregate MAX query returns exactly one row, so moving to the first row
					 // is enough.
					 cursor.moveToFirst();
					 maxid = cursor.getLong(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} finally {
			CloseCursor(cursor);
		}
		
		return maxid;
	}
	
	/**
	 * 添加或者更新书架
	 * @param bookInfoList
	 */
	public void syncBooks(long user_id,List<ReadBook> bookInfoList) {
		// Null or empty input writes nothing.
		if(bookInfoList == null || bookInfoList.isEmpty())
			return;
		
		for (ReadBook book : bookInfoList) {
			// A visible row for this user and book decides between the update branch and the
			// insert branch.
			BookInfoBean bookinfo = getBookById(String.valueOf(book.bookId), user_id);
			if(bookinfo != null){
				//更新
				book.status = 2;
				book.isOnline = 1;
				if(bookinfo.getStatus() == 5){
					book.status = 2;
					book.isOnline = 1;
				}else if(bookinfo.getStatus() == 3 ){
					book.status = 3;
					book.isOnline = 0;
				}else if(book.isOnline == 0 && bookinfo.getStatus() == 2){
					book.status = 2;
					book.isOnline = 1;
				}
				syncByUpdate(user_id, book);
			}else {
				//添加
				book.status = 2;
				book.isOnline = 1;
				book.syncStatus = 1;
				syncByAdd(user_id, book);
			}
		}
	}
	
	/**
	 * 补充书架
	 * @param user_id
	 * @param mark
	 */
	public void updateAudio(long user_id,ReadBook mark,String author){
		// An existing visible row is updated in place; otherwise a full row is inserted with the
		// author passed in.
		BookInfoBean bookinfo  = getBookById(String.valueOf(mark.bookId), user_id);
		if(bookinfo != null){
			//更新
			String where = "visible" + " = ? AND "+
							"user_id" + " = ? AND "+
							"content_info_id" + " = ? ";
			String[] args = {"0",String.valueOf(user_id),String.valueOf(mark.bookId)};
			
			ContentValues values = new ContentValues();
			values.put("type", mark.status);
			values.put("create_time", mark.createTime);
			// The update branch always stores isOnline 1, while the insert branch below copies
			// mark.isOnline.
			values.put("isOnline", 1);
			values.put("syncStatus", mark.syncStatus);
			values.put("startTime", mark.startTime);
			values.put("endTime",mark.endTime);
			values.put("server_chapterid", mark.chapterId);
			values.put("chapter_name", mark.chapterName);
			update(uri_bookmarks_list, values, where, args);
		}else {
			//添加
			ContentValues values = new ContentValues();
			values.put( "content_info_id", mark.bookId);
			values.put( "content_info_name", mark.name);
			values.put( "author", author);
			values.put( "isOnline", mark.isOnline);
			values.put( "logo_url", mark.getLogoUrl());
			values.put( "content_info_type", mark.bookType2);
			values.put( "user_id", user_id);
			values.put( "create_time", mark.createTime);
			values.put( "type", mark.status);
			values.put( "syncStatus", mark.syncStatus);
			values.put( "server_chapterid", mark.chapterId);
			values.put( "chapter_name", mark.chapterName);
			values.put( "startTime", mark.startTime);
			values.put( "endTime",mark.endTime);
			insert(uri_bookmarks_list, values);
		}
		// Fires in both branches, with change code 3 and the book id.
		BroadcastUtil.booksDataChange(context, 3, mark.bookId);
	}
	
	/**
	 * 添加推荐书
	 * @param user_id
	 * @param bookInfoList
	 */
	public void addRecommendBook(long user_id,List<RecommendBook> bookInfoList){
		// A null list throws NullPointerException here.
		for (RecommendBook book : bookInfoList) {
			BookInfoBean bookinfo = getBookById(String.valueOf(book.bookId), user_id);
			// Books that already have a visible row for this user are skipped, so existing rows
			// keep their type and fields.
			if (bookinfo == null) {
					ContentValues values = new ContentValues();
					values.put( "content_info_id", book.bookId);
					values.put( "content_info_name", book.name);
					values.put( "author", book.author);
					values.put( "server_id", book.id);
					values.put( "isOnline", 1);
					values.put( "logo_url", book.logoUrl);
					values.put( "content_info_type", book.bookType2);
					values.put( "user_id", user_id);
					// Type 5 is the value that getRecommendBooks and deleteRecommendBooks select
					// on.
					values.put( "type", 5);
					// Stored as the decimal string of the current millisecond time.
					values.put( "create_time", ""+System.currentTimeMillis());
					insert(uri_bookmarks_list, values);
			} 
		}
	}
	
	/**
	 * 新增同步
	 * @param user_id
	 * @param book
	 */
	public void syncByAdd(long user_id,ReadBook book){
		ContentValues values = new ContentValues();
		values.put( "content_info_id", book.bookId);
		values.put( "content_info_name", book.name);
		
		// Chapter name and author are left out of the insert when empty, so no empty string is
		// written.
		if(Util.isNotEmpty(book.chapterName)){
			values.put( "chapter_name", book.chapterName);
		}
		if(Util.isNotEmpty(book.author)){
			values.put( "author", book.author);
		}
		values.put( "server_chapterid", book.chapterId);
		values.put( "server_id", book.id);
		values.put( "isOnline", book.isOnline);
		values.put( "logo_url", book.getLogoUrl());
		values.put( "content_info_type", book.bookType2);
		values.put( "user_id", user_id);
		values.put( "create_time", book.createTime);
		values.put( "type", book.status);
		// Style 2 is the value getShelfBookList and checkWhetherThisBookIsOnShelf require, so
		// synced books show on the shelf.
		values.put( "style_id", 2);
		values.put( "syncStatus", book.syncStatus);
		insert(uri_bookmarks_list, values);
	}
	
	/**
	 * 更新同步
	 * @param user_id
	 * @param book
	 */
	public void syncByUpdate(long user_id,ReadBook book){
		// Matches only the visible row of this user for this book; if none exists, the update
		// changes nothing.
		String where = "visible" + " = ? AND "+
						"user_id" + " = ? AND "+
						"content_info_id" + " = ? ";
		String[] args = {"0",String.valueOf(user_id),String.valueOf(book.bookId)};

		ContentValues values = new ContentValues();
		values.put( "type", book.status);
		// Written as a string here, while other writers put the number directly.
		values.put( "create_time", String.valueOf(book.createTime));
		// A chapterId of 0 or less keeps the stored chapter.
		if(book.chapterId>0){
			values.put( "server_chapterid", book.chapterId);
		}
		values.put( "server_id", book.id);
		values.put( "isOnline", book.isOnline);
		// Forced to 1 whatever book.syncStatus holds; getSyncBooks skips syncStatus 1, so this row
		// is not uploaded again.
		int syncStatus = 1;
		values.put( "syncStatus", syncStatus);
		values.put( "style_id", 2);
		// Logo and author are replaced only by non-empty values, so an empty server field keeps
		// the local one.
		if(Util.isNotEmpty(book.getLogoUrl())){
			values.put( "logo_url", book.getLogoUrl());
		}
		if(Util.isNotEmpty(book.author)){
			values.put( "author", book.author);
		}
		update(uri_bookmarks_list, values, where, args);
	}

	/**
	 * 更新本地的用户体验
	 * @param user_id
	 * @param book_id
	 * @param createTime
	 * @param start_time
	 * @param end_time
	 * @param server_chapterid
	 * @param chapter_name
	 */
	public void updateLocalUserExperience(long user_id, String book_id, long createTime, long start_time, long end_time, String server_chapterid, String chapter_name) {
		String where = "visible" + " = ? AND "+
						"user_id" + " = ? AND "+
						"content_info_id" + " = ? ";
		String[] args = {"0",String.valueOf(user_id),book_id};

		ContentValues values = new ContentValues();
		values.put( "create_time", createTime);
		// Written even when null, unlike chapter_name below, which is kept when empty.
		values.put( "server_chapterid", server_chapterid);

		values.put( "startTime", start_time);
		values.put( "endTime", end_time);

		if(Util.isNotEmpty(chapter_name)){
			values.put( "chapter_name", chapter_name);
		}

		// Resetting to 0 makes the row match getSyncBooks again (0 differs from 1), provided its
		// type is 2 or 3.
		int syncStatus = 0;
		values.put( "syncStatus", syncStatus);

		// update returns the number of rows changed; an unknown book id gives 0 and no broadcast.
		int updateSize = update(uri_bookmarks_list, values, where, args);
		if (updateSize > 0) { // 说明数据库中有该 book  更新本地用户体验
			BroadcastUtil.booksDataChange(context, 3, book_id);
		}
	}

	/**
	 * 更新
	 * @param user_id
	 * @param book
	 */
	public void update(long user_id,ReadBook book){
		String where = "visible" + " = ? AND "+
						"user_id" + " = ? AND "+
						"content_info_id" + " = ? ";
		String[] args = {"0",String.valueOf(user_id),String.valueOf(book.bookId)};

		ContentValues values = new ContentValues();
		values.put( "type", book.status);
		values.put( "create_time", book.createTime);
		if(book.chapterId>0){
			values.put( "server_chapterid", book.chapterId);
		}
		// Derived from status: status 3 gives isOnline 0, any other status such as 2 gives 1.
		values.put( "isOnline", book.status == 3?0:1);
		// 0 queues the row for the next getSyncBooks pass.
		int syncStatus = 0;
		values.put( "syncStatus", syncStatus);
		update(uri_bookmarks_list, values, where, args);
	}
	
	/**
	 * 根据主键获取bookinfo对象
	 * @param bookid
	 * @return
	 */
	public BookInfoBean getBookById(String bookid,long user_id){
		BookInfoBean book = null;
		
		String selection = "visible" + " = ? AND "+
						   "user_id" + " = ? AND "+
						   "content_info_id" + " = ? ";
		String[] selectionArgs = {"0",String.valueOf(user_id),bookid};
		// A null projection returns all columns.
		Cursor cursor = query(uri_bookmarks_list, null, selection, selectionArgs, null);
		// Only the first matching row is read, and the bean holds just status (from "type") and
		// id; the method returns null when no row matches.
		if (cursor != null && cursor.getCount() > 0) {
			 cursor.moveToFirst( );     //将指针移到第一条记录上
             book = new BookInfoBean();
             book.setStatus(cursor.getInt(cursor.getColumnIndex("type")));
             book.setId(cursor.getString(cursor.getColumnIndex("content_info_id")));
		}
		CloseCursor(cursor);
		return book;
	}
	
	/**
	 * 获取需要同步的数据
	 * @param user_id
	 * @return
	 */
	public ArrayList<ReadBook> getSyncBooks(long user_id){
		// Selects this user's visible rows whose syncStatus is not 1 and whose type is 2 or 3.
		String selection = "visible" + " = ? AND "+
						   "syncStatus" + " <> ? and " + 
						   "user_id" + " = ? and " + 
						   "type" + " in (?,?)";
		// Arguments bind in order: visible "0", syncStatus "1", the user id, then types "2" and
		// "3".
		String[] selectionArgs = {"0",String.valueOf(1),String.valueOf(user_id),"2","3"};
		
		// Returns null, not an empty list, when nothing matches, so callers must check for null.
		ArrayList<ReadBook> list = null;
		Cursor cursor = query(uri_bookmarks_list, null, selection, selectionArgs, null);
		if (cursor != null && cursor.getCount() > 0) {
			 //遍历
			 list = new ArrayList<ReadBook>();
			 // A new cursor starts before the first row, so moveToNext visits every row, the first
			 // one included.
			 while (cursor.moveToNext()) {
				 	ReadBook book = new ReadBook(
				 			cursor.getLong(cursor.getColumnIndex("server_id")),
				 			cursor.getString(cursor.getColumnIndex("content_info_id")),
				 			cursor.getInt(cursor.getColumnIndex("isOnline")),
				 			cursor.getString(cursor.getColumnIndex("content_info_name")),
				 			cursor.getInt(cursor.getColumnIndex("content_info_type")),
				 			cursor.getString(cursor.getColumnIndex("logo_url")),
				 			cursor.getLong(cursor.getColumnIndex("chapter_id")),
				 			cursor.getString(cursor.getColumnIndex("chapter_name")),
				 			cursor.getLong(cursor.getColumnIndex("create_time")),
				 			ActionConstant.phone_number,
				 			DefaultConsts.enterprise_num,
				 			cursor.getInt(cursor.getColumnIndex("type")),
				 			cursor.getInt(cursor.getColumnIndex("syncStatus")),
				 			cursor.getLong(cursor.getColumnIndex("startTime")),
				 			cursor.getLong(cursor.getColumnIndex("endTime")),
				 			cursor.getInt(cursor.getColumnIndex("style_id"))	
				 			);
				 	list.add(book);
			 }
		}
		CloseCursor(cursor);
		return list;
	}
	
	/**
	 * 删除书架中的书
	 * @param bookid
	 */
	public void deleteBook(long user_id,String bookid){
		// Physically deletes only this user's visible row for the book.
		String whereClause = "visible" + " = ? and "
				+ "content_info_id" + " = ? and "
				+ "user_id" + " = ?";
		String[] whereArgs = { "0", String.valueOf(bookid), String.valueOf(user_id) };
		delete(uri_bookmarks_list, whereClause, whereArgs);
	}
	
	/**
	 * 更新同步状态
	 * @param user_id
	 * @param book
	 */
	public void updateSyncStatus(long user_id,ReadBook book){
		String whereClause = "visible" + " = ? and "
				+ "content_info_id" + " = ? and "
				+ "user_id" + " = ?" ;
		
		String[] whereArgs = { "0", String.valueOf(book.bookId), String.valueOf(user_id) };

		ContentValues values = new ContentValues();
		// Stored as its string form.
		values.put("syncStatus", String.valueOf(book.syncStatus));
		update( uri_bookmarks_list,values, whereClause, whereArgs);
		// Only syncStatus 2 triggers a broadcast, with change code 1.
		if(book.syncStatus == 2){
			BroadcastUtil.booksDataChange(context, 1, book.bookId);
		}
	}

	
	 /** 返回推荐书籍 */
	public ArrayList<BookInfoBean> getRecommendBooks(){
		
		String where = "visible" + " = ? AND "+
						"user_id" + " = ? AND "+
						"type" + " = ? ";

		// Uses the global user id rather than a parameter.
		String[] args = {"0",String.valueOf(ActionConstant.user_id),"5"};
		
		return getBookList(where, args);
	}
	
	/** 删除推荐书 */
	public void deleteRecommendBooks(){
		String where = "visible" + " = ? AND "+
						"user_id" + " = ? AND "+
						"type" + " = ? ";
		String[] args = {"0",String.valueOf(ActionConstant.user_id),"5"};
		delete(uri_bookmarks_list, where, args);
	}
	
	/**
	 * 返回书架上的书
	 * @return
	 */
	public ArrayList<BookInfoBean> getShelfBookList(){
		// Shelf rows are visible rows of the current user that are not type 5, whose syncStatus is
		// not 2, and whose style_id is 2.
		String where = "visible" + " = ? AND "+
						"user_id" + " = ? AND "+
						"type" + " <> ? AND ";
		where += "syncStatus" + " <> ? AND ";
		where += "style_id" + " = ? ";

		// Binds in order to visible, user_id, type, syncStatus and style_id.
		String[] args = {"0",String.valueOf(ActionConstant.user_id),"5",String.valueOf(2),"2"};
		
		return getBookList(where, args);
	}
	  
	/** 返回所有书籍包括添加到书架上的和没有添加到书架上的 */
	public ArrayList<BookInfoBean> getAllBookList() {
		// Same filter as the shelf query but without style_id, so rows of any style, such as style
		// 1 bookmarks, are included.
		String where = "visible" + " = ? AND "+
						"user_id" + " = ? AND "+
						"type" + " <> ? AND ";
		where += "syncStatus" + " <> ? ";

		String[] args = {"0",String.valueOf(ActionConstant.user_id),"5",String.valueOf(2)};
	
		return  getBookList(where, args);

	}
	
	/**
	 * 获取书籍
	 * @param where
	 * @param args
	 * @return
	 */
	private ArrayList<BookInfoBean> getBookList(String where,String[] args){
		// Never null: it stays empty when nothing matches or when the query or reading throws.
		ArrayList<BookInfoBean> list = new ArrayList<BookInfoBean>();
		Cursor cursor = null;
		try {
			// Descending create_time puts the newest first; rows from addOneLockBookInfo store
			// negative times (for example time 1000 stored as -1000), so they sort after every row
			// with a positive time.
			cursor = query( uri_bookmarks_list, null, where, args, "create_time" + " desc");
			if (cursor != null && cursor.getCount() > 0) {
				 BookInfoBean book;
				 // Column indexes are looked up once before the loop instead of once per row.
				 int contentIdIndex = cursor.getColumnIndex("content_info_id");
                 int contentNameIndex = cursor.getColumnIndex("content_info_name");
                 int contentInfoTypeIndex = cursor.getColumnIndex("content_info_type");
                 int bookAuthorIndex = cursor.getColumnIndex("author");
                 int bookTypeIndex = cursor.getColumnIndex("type");
                 int bookMarkLogoIndex = cursor.getColumnIndex("logo_url");
                 int bookMarkCreateTimeIndex = cursor.getColumnIndex("create_time");
				 //遍历 
                 while (cursor.moveToNext()) {
                     book = new BookInfoBean();
                     book.setId(cursor.getString(contentIdIndex));
                     book.setName(cursor.getString(contentNameIndex));
                     book.setAuthor(cursor.getString(bookAuthorIndex));
                     book.setType(cursor.getInt(contentInfoTypeIndex));
                     // Type and content type both come from content_info_type, read once as an int
                     // and once as a string.
                     book.setContentType(cursor.getString(contentInfoTypeIndex));
                     book.setLogoUrl(cursor.getString(bookMarkLogoIndex));
                     book.setLastTime(cursor.getLong(bookMarkCreateTimeIndex));
                     // The bean's status is the row's "type" column.
                     book.setStatus(cursor.getInt(bookTypeIndex));
                     book.setServer_chapterid(cursor.getLong(cursor.getColumnIndex("server_chapterid")));
                     list.add(book);
                 }
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseCursor(cursor);
		}
		return list;
	}
	
	/**
	 * 判读此书是否在书架上
	 * @param id
	 * @return
	 */
	public boolean checkWhetherThisBookIsOnShelf(String id){
		boolean isOnShelf = false;
		Cursor cursor = null;
		try {
			// Ignores user_id and visible: any row with this content id and style_id 2 counts.
			cursor = query(uri_bookmarks_list, new String[] { "content_info_id" }, "content_info_id" + " = ? AND " + "style_id"+ " = ?", new String[] {
					id, "2" }, null);
			// A null cursor gives false.
			if (cursor == null)
				return isOnShelf;
			if (cursor.getCount() > 0)
				isOnShelf = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseCursor(cursor);
		}
		return isOnShelf;
	}
	
	/**
	 * 添加一本加锁的书籍
	 * @param bookInfo
	 * @return
	 */
	public boolean addOneLockBookInfo_(BookInfoBean bookInfo) {
		// Turns any exception from the insert into a false result.
		try {
			addOneLockBookInfo(bookInfo);
			return true;
		} catch (Exception e) {
			return false;
		}

	}
	/**
	 * 添加一本加锁的书籍
	 * @param bookInfo
	 */
	public void addOneLockBookInfo(BookInfoBean bookInfo) {
		// Duplicates are detected by book name for the current user, not by id.
		if (!file_exist(bookInfo.getName())) {
			ContentValues values = new ContentValues();
			String book_name = bookInfo.getName();
			// 保存书籍信息到数据库
			values.put("content_info_id", bookInfo.getId());
			values.put("content_info_name", book_name);
			values.put("type", bookInfo.getType());
			values.put("author",bookInfo.getAuthor());
			values.put("user_id", ActionConstant.user_id);
			// Style 2 makes the book appear in getShelfBookList.
			values.put("style_id", 2);
			values.put("create_time", -System.currentTimeMillis());// 加个负号 区分自己添加的书
			insert(uri_bookmarks_list, values);
		}
	}
	
	private boolean file_exist(String book_name) {
		Cursor cursor = null;
		String selection = "content_info_name" + " = ? AND " + "user_id" + " = ?";
		String[] selectionArgs = { String.valueOf(book_name), String.valueOf(ActionConstant.user_id) };
		try {
			// The "path" column is fetched only so the rows can be counted.
			cursor = query(uri_bookmarks_list, new String[] { "path" }, selection, selectionArgs, null);
			// A null cursor throws here; the catch then falls through to return false.
			int size = cursor.getCount();
			if (size > 0)
				return true;
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseCursor(cursor);
		}

		return false;
	}
	 /** 删除全部书籍 */
	public int deleteAllBooks() {
		// A null where clause removes every row of every user; the deleted count is returned.
		return delete(uri_bookmarks_list, null, null);
	}
	

	
	 /** 根据id删除书籍 */
	public int removeBookById(String bookId) {
		ContentValues values = new ContentValues();
		values.put("visible","-1");
		// Deletes by content id alone, across all users and visibility values, and returns the
		// count.
		String where = "content_info_id" + " = ?";
		String[] args = { bookId };
		// 硬删除
		return delete(uri_bookmarks_list, where, args);
	}
	
	
	//---以下为在线书部分的数据内容---//
	
	/** 获取数据库的表结构对象 */
	private static ContentValues getBookmarkContentValues(
			OnlineBookMark onlineBookMark) {
		// Maps OnlineBookMark fields to columns; syncStatus is not set here, so each caller adds
		// its own.
		ContentValues values = new ContentValues();
		values.put("bookmark_id_server",
				onlineBookMark.bookmarkID);
		values.put("name", onlineBookMark.bookmarkName);
		values.put("type", onlineBookMark.bookmarkType);
		values.put("content_info_id", onlineBookMark.contentID);
		values.put("content_info_name", onlineBookMark.contentName);
		values.put("content_info_type", onlineBookMark.contentType);
		values.put("author", onlineBookMark.author);
		values.put("chapter_id" , onlineBookMark.chapterID);
		values.put("word_index",onlineBookMark.position);
		// Always tagged with the current global user, not a value from the bookmark.
		values.put("user_id",ActionConstant.user_id);
		values.put("create_time", onlineBookMark.addBookmarkTime);
		values.put("logo_url",onlineBookMark.logoUrl );
		values.put("chapter_name",onlineBookMark.chapterName );
		values.put("style_id",onlineBookMark.styleId );
		// Start and end time both get the moment the values are built.
		values.put("startTime",System.currentTimeMillis() );
		values.put("endTime",System.currentTimeMillis() );
		return values;
	}
	
	/***添加新的书签***/
	public boolean saveOnlineBook(OnlineBookMark mark) {
		ContentValues values = getBookmarkContentValues(mark);
		// 0 makes the row eligible for getSyncBooks when its type is 2 or 3.
		values.put("syncStatus", 0);
		// Inserts without checking for an existing row; hasOnlineBook answers that question
		// separately.
		insert(uri_bookmarks_list, values);
		BroadcastUtil.booksDataChange(context, 3, mark.contentID);
		return true;
	}
	
	public boolean updateBookStatus(OnlineBookMark mark){
		ContentValues dw = new ContentValues();
        dw.put("type",mark.bookmarkType);
        // Sets visible back to 0 so the row matches the visible = 0 filters used by the other
        // methods.
        dw.put("visible","0");
        dw.put("style_id",mark.styleId);
        // Matches by content id alone, so rows of every user with this id are updated.
        String where = "content_info_id" + " = ?";
        update(uri_bookmarks_list,dw, where, new String[]{mark.contentID});
        BroadcastUtil.booksDataChange(context, 3, mark.contentID);
        // Returns true whatever the update affected.
        return true;
	}
	
	/***检查是否有该书籍***/
	public boolean hasOnlineBook(OnlineBookMark mark) {
		Cursor c = null;
		try {
			String where = "";
			where += "content_info_id" + " = ? AND ";
			where += "user_id" + " = ?";
			String[] args = { mark.contentID, String.valueOf(ActionConstant.user_id) };
			// Counts rows of any visibility and style for this content id and user.
			c = query(uri_bookmarks_list, null, where, args, null);
			// A null cursor throws here and ends as false through the catch.
			int size = c.getCount();
			if (size > 0)
				return true;
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CloseCursor(c);
		}

		return false;
	}

	
	 /** 构建系统书签 本地书签：id为-1，type为2，style为2*/
	public static OnlineBookMark newLocalSystemBookmark(String contentID,
			String chapterID, String chapterName, int position,String contentType, String contentName, String author,String logoUrl) {
		// Local system bookmarks always use id "-1", type 2 and style 2, timestamped with the
		// current milliseconds.
		return newBookmark( "-1", "system bookmark",
				String.valueOf(System.currentTimeMillis()), contentID,
				chapterID, chapterName, position, 2, contentType, contentName, author, 2,logoUrl);
	}

	/** 构建系统书签 网络书签：id为-1，style为1  */
	public static OnlineBookMark NewNetSystemBookmark(String contentID,int bookmarkType,String contentType, String contentName, String author,String logoUrl) {
		// Net bookmarks have no chapter, position 0, style 1 and the caller's type.
		return newBookmark( "-1", "system bookmark",
				String.valueOf(System.currentTimeMillis()), contentID,
				"", "", 0, bookmarkType,contentType, contentName, author,1,logoUrl);
	}

	
	 /** 构建书签对象 */
	public static OnlineBookMark newBookmark(String bookmarkID,String bookmarkName, String addBookmarkTime,
			String contentID, String chapterID, String chapterName, int position,int bookmarkType,
			String contentType,String contentName, String author,int styleId,String logoUrl) {
		OnlineBookMark mark = new OnlineBookMark();
		mark.bookmarkID = bookmarkID;
		mark.bookmarkName = bookmarkName;
		mark.addBookmarkTime = addBookmarkTime;
		mark.contentID = contentID;
		mark.chapterID = chapterID;
		mark.chapterName = chapterName;
		mark.position = position;
		mark.bookmarkType = bookmarkType;
		mark.contentType = contentType;
		mark.contentName = contentName;
		mark.author = author;
		mark.logoUrl =logoUrl;
		mark.styleId = styleId;

		try {
			// A non-numeric or null time throws NumberFormatException, which is caught, leaving
			// showTime unset.
			long t = Long.valueOf(mark.addBookmarkTime);
			// Formats through the shared static formatter, for example "2020/01/02 15:04:05" with
			// a 24-hour hour field.
			mark.showTime = sdf.format(new Date(t));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return mark;
	}
	
	
	/**
	 * One instance is shared by every newBookmark call and uses the device's default time zone.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

}

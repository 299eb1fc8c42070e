/*
 * Stores content and product tickets as blobs in the drm_data table, one row per content id and
 * signed-in user, through the db handle inherited from DBHandler. Every read, write and delete
 * builds the same content_id/user_id filter from getWhere and getWhereArgs.
 * ClientInfoUtil.getUserID() is read at call time, so switching users changes which rows are seen.
 * The save methods call hasRow first and either insert a new row or update one ticket column, so
 * the two tickets can be stored at different times on one row.
 */
package com.quavivex.android.sfreader.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.quavivex.android.sfreader.util.ClientInfoUtil;

public final class DRMDataDB extends DBHandler {

	public DRMDataDB(Context context) {
		super(context);
	}

	/**
	 * 加密存储的所属表的名字
	 */
	public static final String TABLE_NAME = "drm_data";
	/**
	 * 内容id
	 */
	public static final String CONTENT_ID = "content_id";
	/**
	 * 内容票据
	 */
	public static final String CONTENT_TICKET = "content_ticket";

	/**
	 * 阅读产品票据
	 */
	public static final String PRODUCT_TICKET = "product_ticket";
	
	public static final String USER_ID = "user_id";
	/**
	 *ID
	 */
	public static final String _ID = "_id";
	/**
	 * Schema used by DBHelper.onCreate and by its 2.x upgrade path. Tickets are blobs, and
	 * content_id has no unique constraint.
	 */
	public static final String CREATE_TABLE_DRM = "create table " + TABLE_NAME
	+ " (" + _ID + " integer primary key autoincrement, " 
	+ CONTENT_ID + " text, " + USER_ID + " VARCHAR(50), " 
	+ CONTENT_TICKET + " blob, " + PRODUCT_TICKET + " blob);";



	private String getWhere(){
		StringBuilder sb = new StringBuilder();
		sb.append(CONTENT_ID).append(" = ?");
		sb.append(" AND ").append(USER_ID).append(" = ?");
		return sb.toString();
	}

	private String[] getWhereArgs(String contentId){
		// String.valueOf turns a null user id into the text "null", which is then matched
		// literally.
		return new String[]{contentId, String.valueOf(ClientInfoUtil.getUserID())};
	}

	private boolean hasRow(String contentId){
		boolean found = false;
		// Only _id is fetched, because the result is just whether a row exists.
		Cursor c = db.query(TABLE_NAME, new String[]{_ID}, getWhere(), getWhereArgs(contentId), null, null, null);
		if(c != null) {
			found = c.moveToFirst();
			c.close();
		}
		return found;
	}
	/**
	 * 根据内容id获取内容票据
	 * @param contentId
	 * @return 内容票据，不存在时为null
	 */
	public byte[] getContentTicket(String contentId) {
		if (TextUtils.isEmpty(contentId)) {
			return null;
		}
		byte[] ticket = null;
		Cursor c = db.query(TABLE_NAME, null, getWhere(), getWhereArgs(contentId), null, null, null);
		if(c != null) {
			if(c.moveToFirst()) {
				// If more than one row matches, only the first is read. A row created by
				// saveProductTicket alone has a null content ticket, so null here can mean either
				// no row or no ticket yet.
				ticket = c.getBlob(c.getColumnIndex(CONTENT_TICKET));
			}
			c.close();
		}
		return ticket;
	}
	/**
	 * 根据内容id删除数据
	 * @param contentId
	 */
	public void deleteContentTicket(String contentId) {
		if (TextUtils.isEmpty(contentId)) {
			return;
		}
		// Removes the whole row for this user, including the product ticket.
		db.delete(TABLE_NAME, getWhere(), getWhereArgs(contentId));
	}
	public boolean saveContentTicket(String contentId, byte[] contentTicket) {
		if (TextUtils.isEmpty(contentId) || contentTicket == null) {
			return false;
		}
		ContentValues mValue = new ContentValues();
		// When no row is found, a row is inserted with content id and user. Otherwise
		// only the content ticket column is updated, and product_ticket is left as stored.
		if(!hasRow(contentId)){
			mValue.put(CONTENT_ID, contentId);
			mValue.put(CONTENT_TICKET, contentTicket);
			mValue.put(USER_ID, ClientInfoUtil.getUserID());
			return db.insert(TABLE_NAME, null, mValue) != -1 ? true : false;
		} else {
			mValue.put(CONTENT_TICKET, contentTicket);
			// Returns true when at least one row was changed.
			return db.update(TABLE_NAME, mValue, getWhere(), getWhereArgs(contentId)) != 0 ? true : false;
		}
	}
	
	public byte[] getProductTicket(String contentId) {
		if (TextUtils.isEmpty(contentId)) {
			return null;
		}
		byte[] ticket = null;
		Cursor c = db.query(TABLE_NAME, null, getWhere(), getWhereArgs(contentId), null, null, null);
		if(c != null) {
			if(c.moveToFirst()) {
				ticket = c.getBlob(c.getColumnIndex(PRODUCT_TICKET));
			}
			c.close();
		}
		return ticket;
	}
	public boolean saveProductTicket(String contentId, byte[] productTicket) {
		if (TextUtils.isEmpty(contentId) || productTicket == null) {
			return false;
		}
		ContentValues mValue = new ContentValues();
		// Mirrors saveContentTicket: an existing row keeps its content_ticket, and only
		// product_ticket is replaced.
		if(!hasRow(contentId)){
			mValue.put(CONTENT_ID, contentId);
			mValue.put(PRODUCT_TICKET, productTicket);
			mValue.put(USER_ID, ClientInfoUtil.getUserID());
			return db.insert(TABLE_NAME, null, mValue) != -1 ? true : false;
		} else {
			mValue.put(PRODUCT_TICKET, productTicket);
			return db.update(TABLE_NAME, mValue, getWhere(), getWhereArgs(contentId)) != 0 ? true : false;
		}
	}
}

/*
 * Content provider base class that sends each uri to a DataChannel supplied by the subclass, plus
 * cursors and reflection helpers that turn plain objects into rows. onCreate registers every
 * channel's path under getAuthority() with the channel's code. query, getType, delete and update
 * then match the uri back to that code and delegate to the channel. Channels can answer with
 * ArrDataCursor, which shows a list of objects with one column per non-constant declared field, or
 * SingleDataCursor, which shows one value. The static helpers copy field values between objects,
 * ContentValues and cursors by matching field names to keys or column names.
 */
package com.quavivex.android.sfreader.application;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.net.Uri;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseDataProvider extends ContentProvider {

	//单对象类型键值
	public static final String TYPE_SINGLE = "TYPE_SINGLE";
	//数组类型键值
	public static final String TYPE_ARR = "TYPE_ARR";
	
	/**
	 * Maps authority plus channel path to the channel's code; a uri that matches nothing yields
	 * NO_MATCH (-1).
	 */
	private UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Keyed by channel code, so the code returned by sURIMatcher picks the channel directly.
	 */
	private SparseArray<DataChannel> mDataChannels;
	
	public BaseDataProvider() {
		mDataChannels = new SparseArray<BaseDataProvider.DataChannel>();
	}
	
	/**
	 * 创建内容解析通道
	 * @return
	 */
	protected abstract ArrayList<DataChannel> newDataChannel();
	
	@Override
	public boolean onCreate() {
		ArrayList<DataChannel> datas = newDataChannel();
		if(datas != null) {
			// Codes must be unique: if two channels share a code, both paths match that code but
			// the SparseArray keeps only the later channel.
			for(DataChannel data : datas) {
				sURIMatcher.addURI(getAuthority(), data.getPath(), data.getCode());
				mDataChannels.put(data.getCode(), data);
			}
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// An unmatched uri returns null here and in getType; delete and update return 0.
		DataChannel data = getChannel(uri);
		if(null != data){
			return data.getData(projection, selection, selectionArgs);
		}
		return null;
	}

	@Override
	public String getType(Uri uri) {
		DataChannel data = getChannel(uri);
		if(null != data){
			return data.getType();
		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Insertion is not delegated to channels; every uri gets null.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		DataChannel data = getChannel(uri);
		if(null != data){
			// The channel's boolean result is reported as a row count of 1 or 0.
			return data.delete(selection, selectionArgs) ? 1 : 0;
		}
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		DataChannel data = getChannel(uri);
		if(null != data){
			return data.setData(values, selection, selectionArgs) ? 1 : 0;
		}
		return 0;
	}
	
	private DataChannel getChannel(Uri uri){
		if(null == uri){
			return null;
		}
		// NO_MATCH (-1) finds nothing in mDataChannels unless some channel itself uses -1 as its
		// code.
		int code = sURIMatcher.match(uri);
		return mDataChannels.get(code);
	}
	
	protected abstract String getAuthority();
	
	public interface DataChannel{
		int getCode();
		boolean setData(ContentValues data, String selection, String[] selectionArgs);
		AbstractCursor getData(String[] projection, String selection, String[] selectionArgs);
		String getType();
		String getPath();
		boolean delete(String selection, String[] selectionArgs);
	}
	

	/**
	 * Static final fields count as constants and are left out of the cursor columns and out of
	 * every copy helper.
	 */
	private static boolean isConstant(Field field){
		if(null == field){
			return false;
		}
		return Modifier.isFinal(field.getModifiers()) 
				&& Modifier.isStatic(field.getModifiers());
	}
	
	/**
	 * Subclasses only supply getLong, getDouble, getString and isNull; the narrower number getters
	 * are derived from those by casting, for example getInt of a long 4294967297 gives 1.
	 */
	public static abstract class BaseDataCursor extends AbstractCursor{
		@Override
		public final short getShort(int column) {
			 return (short) getLong(column);
		}

		@Override
		public final int getInt(int column) {
			return (int) getLong(column);
		}

		@Override
		public final float getFloat(int column) {
			return (float) getDouble(column);
		}

		@Override
		public void fillWindow(int position, CursorWindow window) {
	        // Only a start position from 0 to getCount() is copied; anything else leaves the
	        // window untouched.
	        if (position < 0 || position > getCount()) {
	            return;
	        }
	        window.acquireReference();
	        try {
	            int oldpos = mPos;
	            // Setting the position one before the start lets the first moveToNext land exactly
	            // on the requested row.
	            mPos = position - 1;
	            window.clear();
	            window.setStartPosition(position);
	            int columnNum = getColumnCount();
	            window.setNumColumns(columnNum);
	            // Filling continues until the cursor runs out or the window cannot allocate
	            // another row. Rows are addressed by absolute cursor position, which the window
	            // offsets by the start position set above.
	            while (moveToNext() && window.allocRow()) {
	                for (int i = 0; i < columnNum; i++) {
	                    // Each cell is stored as the first of long, double, String or null that is
	                    // non-zero or non-null and fits in the window; a long only when it holds the
	                    // whole value.
	                    long l = getLong(i);
	                    // For 2.5, getLong gives 2 and getDouble 2.5, so this check fails and the
	                    // double branch stores it. For 7, both give 7 and it is stored as a long.
	                    // A value of 0 skips both number branches and becomes a string or null
	                    // cell.
	                    if (l != 0 && l == getDouble(i) && window.putLong(l, mPos, i)) {
	                        continue;
	                    }
	                    double d = getDouble(i);
	                    if (d != 0 && window.putDouble(d, mPos, i)) {
	                        continue;
	                    }
	                    String s = getString(i);
	                    if (s != null && window.putString(s, mPos, i)) {
	                        continue;
	                    }
	                    // When even a null cell does not fit, the partly written row is freed and
	                    // the rest of its columns are abandoned.
	                    if (!window.putNull(mPos, i)) {
	                        window.freeLastRow();
	                        break;
	                    }
	                }
	            }
	            // The caller's cursor position is restored so filling the window does not move the
	            // cursor.
	            mPos = oldpos;
	        } catch (IllegalStateException e) {
	        } finally {
	            window.releaseReference();
	        }
		}
	}

	/**
	 * Exposes a list of objects of one class as rows; each column name is a field name that is
	 * read by reflection from the object at the current row.
	 */
	public static class ArrDataCursor<Data> extends BaseDataCursor {
		
		private List<Data> mDatas;
		private String[] mColumnNames;
		
		public ArrDataCursor(List<Data> datas, Class<Data> clazz) {
			mDatas = datas;
			// Column order follows getDeclaredFields, whose order Java does not specify, so
			// readers should find columns by name. Fields inherited from superclasses are not
			// included.
			Field[] fields = clazz.getDeclaredFields();
			List<String> fieldNames = new ArrayList<String>();
			if(null != fields) {
			for (int i = 0; i < fields.length; i++) {
				if(!isConstant(fields[i])) {
					fieldNames.add(fields[i].getName());
				}
			}
			}
			mColumnNames = new String[fieldNames.size()];
			fieldNames.toArray(mColumnNames);
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public String[] getColumnNames() {
			return mColumnNames;
		}

		@Override
		public String getString(int column) {
			// Only a String field value is returned; any other type, or any reflection failure,
			// gives null.
			Object object = getDataObject();
			try {
				Field field = object.getClass().getDeclaredField(mColumnNames[column]);
				if(null != field) {
					if(field.get(object) instanceof String) {
						return (String)field.get(object);
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public long getLong(int column) {
			Object object = getDataObject();
			try {
				Field field = object.getClass().getDeclaredField(mColumnNames[column]);
				if(null != field) {
					Object obj = field.get(object);
					// Booleans read as 1 or 0 and any Number is widened or truncated to long; a
					// String or other type reads as 0, as does a failed lookup.
					if(obj instanceof Boolean) {
						return ((Boolean)obj) ? 1 : 0;
					}
					else if(obj instanceof Number) {
						return ((Number)field.get(object)).longValue();
					}
					else {
						return 0;
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		public double getDouble(int column) {
			Object object = getDataObject();
			try {
				Field field = object.getClass().getDeclaredField(mColumnNames[column]);
				if(null != field) {
					Object obj = field.get(object);
					// Same conversion as getLong but kept as double, so 2.5 stays 2.5 here while
					// getLong gives 2.
					if(obj instanceof Boolean) {
						return ((Boolean)obj) ? 1 : 0;
					}
					else if(obj instanceof Number) {
						return ((Number)field.get(object)).doubleValue();
					}
					else {
						return 0;
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		public boolean isNull(int column) {
			try {
				Object object = getDataObject();
				Field field = object.getClass().getDeclaredField(mColumnNames[column]);
				// Any exception, including a name that no longer resolves, makes the cell count as
				// null.
				return null == field || null == field.get(getDataObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		/**
		 * Uses the cursor's current position directly, so a read before moveToFirst or past the
		 * end throws inside the callers and is handled by their catch.
		 */
		private Data getDataObject() {
			return mDatas.get(mPos);
		}

	}
	
	/**
	 * Always one row, and every column index returns the same value, whatever index is asked for.
	 */
	public static class SingleDataCursor extends BaseDataCursor {
		
		private String mColumnName;
		private Object mData;
		
		public SingleDataCursor(String columnName, Object data) {
			mColumnName = columnName;
			mData = data;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public String[] getColumnNames() {
			// A single column named by the constructor argument.
			return new String[]{mColumnName};
		}

		@Override
		public String getString(int column) {
			if(mData instanceof String) {
				return (String) mData;
			}
			else {
				return null;
			}
		}
		
		@Override
		public long getLong(int column) {
			if(mData instanceof Boolean) {
				return ((Boolean)mData) ? 1 : 0;
			}
			else if(mData instanceof Number) {
				return ((Number)mData).longValue();
			}
			else {
				return 0;
			}
		}
		
		@Override
		public double getDouble(int column) {
			if(mData instanceof Boolean) {
				return ((Boolean)mData) ? 1 : 0;
			}
			else if(mData instanceof Number) {
				return ((Number)mData).doubleValue();
			}
			else {
				return 0;
			}
		}

		@Override
		public boolean isNull(int column) {
			return null == mData;
		}

	}
	
	/**
	 * 对象根据键值获取ContentValues
	 * @param data
	 * @return
	 */
	public static <T> ContentValues getObjectToContentValues(T data) {
		// Each non-constant declared field whose type is one of the listed primitives or String is
		// put under its field name; fields of any other type are skipped.
		ContentValues values = new ContentValues();
		Field[] fields = data.getClass().getDeclaredFields();
		if(null != fields) {
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				if(field == null || isConstant(field)) {
					continue;
				}
				try {
					// isAssignableFrom on a primitive class matches only that exact primitive, so
					// boxed fields such as Integer fall through every branch and are not copied.
					if(field.getType().isAssignableFrom(int.class)) {
						values.put(field.getName(), field.getInt(data));
					}
					else if(field.getType().isAssignableFrom(boolean.class)) {
						values.put(field.getName(), field.getBoolean(data));
					}
					else if(field.getType().isAssignableFrom(float.class)) {
						values.put(field.getName(), field.getFloat(data));
					}
					else if(field.getType().isAssignableFrom(byte.class)) {
						// A byte field is read widened to short, so the value is stored as a
						// Short.
						values.put(field.getName(), field.getShort(data));
					}
					else if(field.getType().isAssignableFrom(double.class)) {
						values.put(field.getName(), field.getDouble(data));
					}
					else if(field.getType().isAssignableFrom(long.class)) {
						values.put(field.getName(), field.getLong(data));
					}
					else if(field.getType().isAssignableFrom(short.class)) {
						values.put(field.getName(), field.getShort(data));
					}
					else if(field.getType().isAssignableFrom(String.class)) {
						values.put(field.getName(), (String)field.get(data));
					}
				} catch (Exception e) {
				}
			}
		}
		return values;
	}
	
	/**
	 * Cursor转对象
	 * @param data 键值对象
	 * @param cursor 数据源
	 */
	public static <T> void getCursorToObject(T data, Cursor cursor) {
		if(null == data) {
			return;
		}
		Field[] fields = data.getClass().getDeclaredFields();
		if(null != fields) {
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				if(field == null || isConstant(field)) {
					continue;
				}
				try {
					if(field.getType().isAssignableFrom(int.class)) {
						field.setInt(data, cursor.getInt(cursor.getColumnIndex(field.getName())));
					}
					else if(field.getType().isAssignableFrom(boolean.class)) {
						// Only exactly 1 becomes true; 2, for example, becomes false.
						field.setBoolean(data, cursor.getInt(cursor
								.getColumnIndex(field.getName())) == 1 ? true : false);
					}
					else if(field.getType().isAssignableFrom(float.class)) {
						field.setFloat(data, cursor.getFloat(cursor.getColumnIndex(field.getName())));
					}
					else if(field.getType().isAssignableFrom(byte.class)) {
						// The short is narrowed to byte, so 300 becomes 44.
						field.setByte(data, (byte) cursor.getShort(cursor.getColumnIndex(field.getName())));
					}
					else if(field.getType().isAssignableFrom(double.class)) {
						field.setDouble(data, cursor.getDouble(cursor.getColumnIndex(field.getName())));
					}
					else if(field.getType().isAssignableFrom(long.class)) {
						field.setLong(data, cursor.getLong(cursor.getColumnIndex(field.getName())));
					}
					else if(field.getType().isAssignableFrom(short.class)) {
						field.setShort(data, cursor.getShort(cursor.getColumnIndex(field.getName())));
					}
					else if(field.getType().isAssignableFrom(String.class)) {
						// Reflection failures on a field are swallowed, and the loop moves on to
						// the next field.
						field.set(data, cursor.getString(cursor.getColumnIndex(field.getName())));
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/***
	 * 根据键值，ContentValues转对象
	 * @param values 键值
	 * @param data
	 */
	public static <T> void getContentValuesToObject(ContentValues values, T data) {
		if(null == values) {
			return;
		}
		// Only keys present in values are written; other fields of data keep their current values.
		Set<Map.Entry<String, Object>> entrySet = values.valueSet();
		for (Map.Entry<String, Object> entry : entrySet) {
			String key = entry.getKey();
			try {
				// A key with no declared field of that name throws NoSuchFieldException, which is
				// printed, and the loop continues with the next entry.
				Field field = data.getClass().getDeclaredField(key);
				if(null == field || isConstant(field)) {
					continue;
				}
				if(field.getType().isAssignableFrom(int.class)) {
					// Each cast needs the exact boxed type, so an Integer must go into an int
					// field. A Long value for an int field throws ClassCastException, which is
					// caught and printed, and that field is left unchanged.
					field.setInt(data, (Integer)entry.getValue());
				}
				else if(field.getType().isAssignableFrom(boolean.class)) {
					field.setBoolean(data, (Boolean)entry.getValue());
				}
				else if(field.getType().isAssignableFrom(float.class)) {
					field.setFloat(data, (Float)entry.getValue());
				}
				else if(field.getType().isAssignableFrom(byte.class)) {
					field.setByte(data, (Byte)entry.getValue());
				}
				else if(field.getType().isAssignableFrom(double.class)) {
					field.setDouble(data, (Double)entry.getValue());
				}
				else if(field.getType().isAssignableFrom(long.class)) {
					field.setLong(data, (Long)entry.getValue());
				}
				else if(field.getType().isAssignableFrom(short.class)) {
					field.setShort(data, (Short)entry.getValue());
				}
				else if(field.getType().isAssignableFrom(String.class)) {
					field.set(data, (String)entry.getValue());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}

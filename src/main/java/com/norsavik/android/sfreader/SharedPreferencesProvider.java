/*
 * Exposes one private SharedPreferences file to other apps through content URIs, one per value
 * type (int, string, long, float). Clients get a URI from getUri and call query or update with the
 * preference key as selection and a value or default as selectionArgs[0]. The constructor
 * registers the same PATH entries with the matcher, so the integer codes in the URIs and the
 * switch cases stay aligned. onCreate must run before query or update, because mPrefs is only
 * assigned there. A query returns its value as a one-row, one-column DataCursor.
 */
package com.norsavik.android.sfreader;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.net.Uri;


public class SharedPreferencesProvider extends ContentProvider {

    /**
     * Name of the single preferences file that both query and update read and write.
     */
    private static final String PREFS_MODULE_INFO = "info_prefs";

    /**
     * The only column name of every DataCursor this provider returns.
     */
    public static final String FIELD_VALUE = "FIELD_VALUE";

    /**
     * Maps a URI to its index in PATH, which equals the matching CODE_ constant; an unregistered
     * URI yields NO_MATCH (-1), so query returns null and update returns 0.
     */
    private UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final String AUTHORITY = "com.norsavik.android.sfreader10000186" + ".SharedPreferencesProvider";


    /**
     * Order must match the CODE_ constants, because getUri and the constructor both index this
     * array by code.
     */
    private static final String[] PATH = new String[]{
            "SharedPreferences_int",
            "SharedPreferences_string",
            "SharedPreferences_long",
            "SharedPreferences_float"
    };

    public static final int CODE_INT = 0;
    public static final int CODE_STRING = 1;
    public static final int CODE_LONG = 2;
    public static final int CODE_FLOAT = 3;

    public static Uri getUri(int code) {
        return Uri.parse(String.format("content://%s/%s", AUTHORITY, PATH[code]));
    }

    private SharedPreferences mPrefs;

    public SharedPreferencesProvider() {
        sURIMatcher.addURI(AUTHORITY, PATH[CODE_INT], CODE_INT);
        sURIMatcher.addURI(AUTHORITY, PATH[CODE_STRING], CODE_STRING);
        sURIMatcher.addURI(AUTHORITY, PATH[CODE_LONG], CODE_LONG);
        sURIMatcher.addURI(AUTHORITY, PATH[CODE_FLOAT], CODE_FLOAT);
    }

    @Override
    public boolean onCreate() {
        // getContext is available once onCreate runs, so the preferences cannot be opened in the
        // constructor.
        mPrefs = getContext().getSharedPreferences(PREFS_MODULE_INFO, Context.MODE_PRIVATE);
        return true;
    }

    /**
     * insert, getType and delete do nothing here; all writes go through update.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * For the int, long and float URIs, selectionArgs must hold a parsable default in element 0;
     * otherwise parsing throws before the store is read. For the string URI, the default is
     * optional.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        DataCursor cur = null;
        switch (sURIMatcher.match(uri)) {
            case CODE_INT:
                // The default is parsed before the store is read, so a non-numeric string fails
                // even when the key exists.
                int defValue = Integer.parseInt(selectionArgs[0]);
                int v = defValue;
                try {
                    v = mPrefs.getInt(selection, defValue);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    // value was stored as a boolean: migrate it to an int (true -> 0, false -> -1)
                    boolean bValue = mPrefs.getBoolean(selection, (defValue == 0));
                    SharedPreferences.Editor edit = mPrefs.edit();
                    edit.remove(selection);
                    v = bValue ? 0 : -1;
                    edit.putInt(selection, v);
                    // commit writes synchronously, so the next query already finds an int and
                    // skips this path.
                    edit.commit();
                }
                // v is boxed as an Integer, and the DataCursor constructor widens it to Long so
                // that getLong's cast succeeds.
                cur = new DataCursor(v, DataCursor.TYPE_LONG);
                break;
            case CODE_STRING:
                // A null default lets a missing key be told apart from a stored value, so the
                // caller's optional default can be used instead.
                String strValue = mPrefs.getString(selection, null);
                if (strValue == null) {
                    if (selectionArgs != null && selectionArgs.length > 0) {
                        strValue = selectionArgs[0];
                    }
                }
                // When neither a stored value nor a default exists, cur stays null and the caller
                // gets null rather than an empty cursor.
                if (strValue != null) {
                    cur = new DataCursor(strValue, DataCursor.TYPE_STRING);
                }
                break;
            case CODE_LONG:
                long longDefValue = Long.parseLong(selectionArgs[0]);
                cur = new DataCursor(mPrefs.getLong(selection, longDefValue), DataCursor.TYPE_LONG);
                break;
            case CODE_FLOAT:
                float floatDefValue = Float.parseFloat(selectionArgs[0]);
                // The float is boxed as a Float and converted to Double by the constructor; for
                // example 1.5f is stored as 1.5d and getFloat narrows it back to 1.5f.
                cur = new DataCursor(mPrefs.getFloat(selection, floatDefValue), DataCursor.TYPE_DOUBLE);
                break;
        }
        return cur;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * selection is the key and selectionArgs[0] is the new value; values is ignored. The method
     * returns 1 when commit succeeds and 0 when commit fails or the URI is not matched.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (sURIMatcher.match(uri)) {
            case CODE_INT:
                // Parsed before the editor is opened, so a bad number throws and nothing is
                // written.
                int intValue = Integer.parseInt(selectionArgs[0]);
                SharedPreferences.Editor editor = mPrefs.edit();
                try {
                    editor.putInt(selection, intValue);
                    return editor.commit() ? 1 : 0;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    editor.remove(selection);
                    editor.putInt(selection, intValue);
                    return editor.commit() ? 1 : 0;
                }

            case CODE_STRING:
                editor = mPrefs.edit();
                String strValue = null;
                if (selectionArgs != null && selectionArgs.length > 0) {
                    strValue = selectionArgs[0];
                }
                // With no selectionArgs, null is passed; Android's editor treats a null string as
                // removing the key.
                editor.putString(selection, strValue);
                return editor.commit() ? 1 : 0;
            case CODE_LONG:
                editor = mPrefs.edit();
                editor.putLong(selection, Long.parseLong(selectionArgs[0]));
                return editor.commit() ? 1 : 0;
            case CODE_FLOAT:
                editor = mPrefs.edit();
                editor.putFloat(selection, Float.parseFloat(selectionArgs[0]));
                return editor.commit() ? 1 : 0;
        }
        return 0;
    }

    /**
     * Single-value cursor: every column index reads the same mData. The type tag chooses which put
     * method fillWindow uses.
     */
    public static class DataCursor extends AbstractCursor {
        public static final int TYPE_LONG = 0;
        public static final int TYPE_DOUBLE = 1;
        public static final int TYPE_STRING = 2;

        /**
         * Null makes getCount 0; otherwise the cursor always has exactly one row.
         */
        private Object mData = null;
        /**
         * -1 matches no case in fillWindow, so no cell would be written for a cursor built with an
         * unknown type.
         */
        private int mType = -1;

        public DataCursor(Object data, int type) {
            mData = data;
            mType = type;
            // Integer and Short become Long and Float becomes Double, so the unchecked casts in
            // getLong and getDouble hold; Long, Double and String are kept as given.
            if (data instanceof Integer) {
                mData = ((Number) data).longValue();
            } else if (data instanceof Short) {
                mData = ((Number) data).longValue();
            } else if (data instanceof Float) {
                mData = ((Number) data).doubleValue();
            }
        }

        @Override
        public final short getShort(int column) {
            // Narrowing truncates: a stored 70000 comes back from getShort as 4464.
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
        public int getCount() {
            return mData == null ? 0 : 1;
        }

        @Override
        public String[] getColumnNames() {
            return new String[]{FIELD_VALUE};
        }

        @Override
        public String getString(int column) {
            // The column argument is ignored, and a mismatched type throws ClassCastException; for
            // example, getString on a cursor holding a Long.
            return (String) mData;
        }

        @Override
        public long getLong(int column) {
            return (Long) mData;
        }

        @Override
        public double getDouble(int column) {
            return (Double) mData;
        }

        /**
         * Reports null when the value is missing or its runtime class disagrees with mType, so
         * fillWindow writes a null cell instead of attempting a failing cast.
         */
        @Override
        public boolean isNull(int column) {
            return mData == null || (mType == TYPE_LONG && !(mData instanceof Long))
                    || (mType == TYPE_DOUBLE && !(mData instanceof Double))
                    || (mType == TYPE_STRING && !(mData instanceof String));
        }

        /**
         * Copies rows starting at position into the window. The cursor's own mPos is saved and
         * restored, so a caller's position is unchanged afterwards.
         */
        @Override
        public void fillWindow(int position, CursorWindow window) {
            if (position < 0 || position > getCount()) {
                return;
            }
            // The reference keeps the window alive during the copy. The finally block releases it
            // even when an IllegalStateException from the window ends the copy, which is caught
            // and not rethrown.
            window.acquireReference();
            try {
                int oldpos = mPos;
                // Starting one before position, the first moveToNext lands exactly on position.
                mPos = position - 1;
                window.clear();
                window.setStartPosition(position);
                int columnNum = getColumnCount();
                window.setNumColumns(columnNum);
                // allocRow returns false once the window is full, which stops the copy.
                while (moveToNext() && window.allocRow()) {
                    for (int i = 0; i < columnNum; i++) {
                        switch (mType) {
                            case TYPE_LONG:
                                boolean isNull = isNull(i);
                                // If the value is null or putLong fails, a null cell is tried; if
                                // that also fails, the half-written row is dropped.
                                if ((isNull || !window.putLong(getLong(i), mPos, i)) && !window.putNull(mPos, i)) {
                                    window.freeLastRow();
                                }
                                break;
                            case TYPE_DOUBLE:
                                isNull = isNull(i);
                                if ((isNull || !window.putDouble(getDouble(i), mPos, i)) && !window.putNull(mPos, i)) {
                                    window.freeLastRow();
                                }
                                break;
                            case TYPE_STRING:
                                isNull = isNull(i);
                                if ((isNull || !window.putString(getString(i), mPos, i)) && !window.putNull(mPos, i)) {
                                    window.freeLastRow();
                                }
                                break;
                        }
                    }
                }
                mPos = oldpos;
            } catch (IllegalStateException e) {
            } finally {
                window.releaseReference();
            }
        }
    }
}

/*
 * Stores settings for the embedded web pages through the app's SharedPreferencesProvider content
 * provider. A lazily created singleton holds the application context. Each typed getter queries
 * the provider URI for its type, passing the key as the selection and the default as the selection
 * argument, and reads the FIELD_VALUE column. Each putter sends its value as the selection
 * argument of an update with empty ContentValues. getSharedPreferences instead opens the
 * embedded_wap_info_prefs file directly.
 */
package com.pelrotra.sfreader.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.norsavik.android.sfreader.SharedPreferencesProvider;

public class EmbeddedWapPreferencesUtil {
    private static EmbeddedWapPreferencesUtil instance;
    private Context context;
    private static final String PREFS_MODULE_INFO = "embedded_wap_info_prefs";
    private static final String TAG_YUANCHUANG_DEFAULT_CHANNEL = "tag_yuanchuang_default_channel";

    private EmbeddedWapPreferencesUtil(Context context) {
        this.context = context;
    }

    /**
     * The first call fixes the instance, and contexts passed later are ignored. Keeping
     * getApplicationContext means the static field never holds the caller's Activity.
     */
    public static EmbeddedWapPreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new EmbeddedWapPreferencesUtil(context.getApplicationContext());
        }
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(PREFS_MODULE_INFO, Context.MODE_PRIVATE);
    }

    /*
    * 原创默认频道
    * */
    public int getYuanchuangDefaultChannel() {
        // The default 1 is sent to the provider and is also returned when the cursor is null,
        // empty or has a null value.
        return getInt(TAG_YUANCHUANG_DEFAULT_CHANNEL, 1);
    }
    public boolean setYuanchuangDefaultChannel(int channel) {
        // Reports success only when the provider says at least one row was updated.
        return putInt(TAG_YUANCHUANG_DEFAULT_CHANNEL, channel) > 0;
    }

    // Provider URI types: 0 int, 1 string, 2 long, 3 float
    private int getInt(String key, int def) {
        // Falls back to def when the provider returns no cursor, no row or a null FIELD_VALUE. The
        // finally block closes the cursor even if reading throws.
        int result = def;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_INT),
                            null, key, new String[]{String.format("%d", def)}, null);
            if (cursor != null && cursor.moveToFirst()
                    && !cursor.isNull(cursor.getColumnIndex("FIELD_VALUE"))) {
                result = cursor.getInt(cursor.getColumnIndex("FIELD_VALUE"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private int putInt(String key, int data) {
        ContentValues values = new ContentValues();
        // The value travels as the single selection argument, formatted with %d, while the
        // ContentValues stay empty. The return value is the provider's count of updated rows.
        return context.getContentResolver().update(SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_INT), values, key, new String[]{String.format("%d", data)});
    }

    private String getString(String key, String def) {
        // A null default sends no selection arguments at all, so the provider receives only the
        // key.
        String result = def;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_STRING),
                            null, key, def == null ? null : new String[]{def}, null);
            if (cursor != null && cursor.moveToFirst()
                    && !cursor.isNull(cursor.getColumnIndex("FIELD_VALUE"))) {
                result = cursor.getString(cursor.getColumnIndex("FIELD_VALUE"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private int putString(String key, String data) {
        ContentValues values = new ContentValues();
        return context.getContentResolver().update(SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_STRING),
                values, key, data == null ? null : new String[]{data});
    }

    private boolean getBoolean(String key, boolean bDef) {
        // Booleans are stored as ints, with 0 for true and -1 for false. Example: getBoolean(k,
        // true) asks with default 0; with nothing stored, 0 comes back and maps to true. Any
        // stored value other than 0 reads as false.
        int iDef = bDef ? 0 : -1;
        int iRes = getInt(key, iDef);
        return iRes == 0 ? true : false;
    }

    private int putBoolean(String key, boolean bData) {
        int iData = bData ? 0 : -1;
        return putInt(key, iData);
    }

    private long getLong(String key, long def) {
        // Uses the same cursor handling as getInt, but sends the default through String.valueOf
        // and reads the column with getLong.
        long result = def;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_LONG),
                          null, key, new String[]{ String.valueOf(def) }, null);
            if (cursor != null && cursor.moveToFirst()
                    && !cursor.isNull(cursor.getColumnIndex("FIELD_VALUE"))) {
                result = cursor.getLong(cursor.getColumnIndex("FIELD_VALUE"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private int putLong(String key, long data) {
        ContentValues values = new ContentValues();
        return context.getContentResolver().update(SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_LONG),
                values, key, new String[] { String.valueOf(data) });
    }

    private float getFloat(String key, float def) {
        // Uses the same pattern as getLong, but reads the column with getFloat.
        float result = def;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_FLOAT),
                            null, key, new String[]{ String.valueOf(def) }, null);
            if (cursor != null && cursor.moveToFirst()
                    && !cursor.isNull(cursor.getColumnIndex("FIELD_VALUE"))) {
                result = cursor.getFloat(cursor.getColumnIndex("FIELD_VALUE"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private int putFloat(String key, float data) {
        ContentValues values = new ContentValues();
        return context.getContentResolver().update(SharedPreferencesProvider.getUri(SharedPreferencesProvider.CODE_FLOAT),
                values, key, new String[] { String.valueOf(data) });
    }
}

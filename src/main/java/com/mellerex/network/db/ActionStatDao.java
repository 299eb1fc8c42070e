/*
 * Stores analytics records in a local SQLite database through one shared instance: app-use
 * sessions, events, activity visits, a device base-info row and a flow-limit row. Each save method
 * turns a model object into ContentValues whose values go through encrypt (CryptoUtil with a key
 * built from the stored public key, then Base64), and each read method reverses this with decrypt
 * and parses numbers back. Every public method is synchronized on the instance, takes a fresh
 * handle from StatDbHelper and closes it in finally, so no handle outlives a call. The three
 * growing tables are size-checked before insert, and deleteSendData and clearData trim tables in
 * windows of 1000 rows.
 */
package com.mellerex.network.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.mellerex.network.model.ActivityInfo2;
import com.mellerex.network.model.AppUseInfo;
import com.mellerex.network.model.BaseInfo;
import com.mellerex.network.model.EventInfo;
import com.mellerex.network.model.FlowLimit;
import com.mellerex.network.preference.SdkPreference;
import com.mellerex.network.stat.NetStat;
import com.mellerex.network.util.CryptoUtil;
import com.mellerex.network.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计数据的数据库操作，包括增删改查
 */
public final class ActionStatDao
{

    /**
     * Lazily created by getInstance under lock; every caller shares this one object, and so shares
     * its monitor for the synchronized methods.
     */
    private static ActionStatDao instance;

    /**
     * Guards only the creation of instance. The data methods synchronize on the instance itself,
     * not on this object.
     */
    private static Object lock = new Object();

    /**
     * The Context passed on the first getInstance call, kept for the device lookups in
     * queryBaseInfo.
     */
    private Context context;

    /**
     * Supplies a new database handle for each method call; each method closes its handle before
     * returning.
     */
    private StatDbHelper dbHelper;

    /**
     * Read once in the constructor, so later changes to the preference do not change logging in
     * this instance.
     */
    private boolean showLog = false;

    /**
     * Read once in the constructor and used by both encrypt and decrypt. Stored rows decode
     * correctly only while the same key is loaded.
     */
    private String publicKey = "";

    private ActionStatDao(Context context)
    {
        super();
        this.context = context;
        this.dbHelper = new StatDbHelper(context);

        // Settings are read here once; the singleton keeps these values for its whole life.
        SdkPreference settings = SdkPreference.getInstance(context);
        showLog = settings.isShowLog();
        publicKey = settings.getPublicKey();
        settings.getPrivateKey();
    }

    /**
     * Only the first call creates the instance, so the Context passed on any later call is
     * ignored.
     */
    public static ActionStatDao getInstance(Context context)
    {
        ActionStatDao dao;
        synchronized (lock)
        {
            if (instance == null)
            {
                instance = new ActionStatDao(context);
            }
            dao = instance;
        }
        return dao;
    }

    /**
     * Estimates the file size as page size times page_count. Example: 4096-byte pages and 1281
     * pages give 5,246,976 bytes, above the limit, so the result is true; 1280 pages give exactly
     * 5,242,880, which is not greater, so the result is false. A query error or a count of 0
     * returns false, so the insert goes ahead.
     */
    private boolean isDbSizeExceeded(SQLiteDatabase db)
    {
        // 5 MiB, i.e. 5,242,880 bytes.
        long maxSize = 5 * 1024 * 1024;
        long dbSize = db.getPageSize();
        Cursor c = null;
        boolean exceede = false;
        try
        {
            c = db.rawQuery("pragma page_count", null);
            long pageCount = 0;
            if (c.moveToNext())
            {
                pageCount = c.getLong(0);
            }
            // 页数乘以页大小超过上限时视为数据库已满
            if (pageCount > 0 && dbSize * pageCount > maxSize)
            {
                exceede = true;
            }
        }
        catch (Exception e)
        {
            if (showLog)
            {
                Log.e("ActionStatService", "reachedDbMaxSize SqlException:" + e.getMessage());
            }
        }
        finally
        {
            if (c != null)
                c.close();
        }
        return exceede;
    }

    // 删除按_id倒序的前1000条数据
    private static String buildDeleteSql(String tablename)
    {
        // The subquery picks the 1000 rows with the highest _id, the same order and limit the list
        // readers use. Rows inserted between a read and this delete shift the window. Example:
        // rows with _id 1..1500 lose 501..1500 and keep 1..500. The table name is concatenated
        // into the SQL, and every caller shown passes a fixed literal.
        return "delete from " + tablename + " where _id in (select _id from " + tablename
                + " order by  _id desc  limit 1000)";
    }

    /**
     * A null input or any crypto exception gives an empty string instead of throwing, so the
     * insert still runs with that column blank. getBytes uses the platform default charset, which
     * on Android is UTF-8, matching the UTF-8 decoding in decrypt.
     */
    private String encrypt(String src)
    {
        if (src == null)
        {
            return "";
        }

        byte[] encrypt;
        try
        {
            encrypt = CryptoUtil.encrypt(CryptoUtil.getKey(publicKey), src.getBytes());
            return CryptoUtil.toBase64(encrypt);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reverses encrypt: Base64-decode, decrypt with the same key, then decode as UTF-8. Null or
     * any failure returns an empty string. Callers that pass this to Long.parseLong or
     * Integer.parseInt then get a NumberFormatException, which their own catch block absorbs.
     */
    private String decrypt(String src)
    {

        if (src == null)
        {
            return "";
        }

        try
        {
            byte[] decryptBase64 = CryptoUtil.fromBase64(src);
            byte[] decrypt = CryptoUtil.decrypt(CryptoUtil.getKey(publicKey), decryptBase64);
            return new String(decrypt, "UTF-8");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 用于保存应用使用统计信息的数据库操作
     * 
     * @param appinfo
     */
    public synchronized void saveAppUseInfo(AppUseInfo appinfo)
    {
        // Numbers are stored as their decimal text so the readers can parse them back. The
        // location fields go through String.valueOf, so a null field is stored as the text "null",
        // while a null runStartTime is stored as an empty string by encrypt.
        ContentValues cv = new ContentValues();
        cv.put("runStartTime", encrypt(appinfo.runStartTime));
        cv.put("runEndTime", encrypt(appinfo.runEndTime));
        cv.put("access_type", encrypt(appinfo.accessType));
        cv.put("subnet_type", encrypt(appinfo.subnetType));
        cv.put("run_flag", encrypt(appinfo.runFlag + ""));

        cv.put("transmit_bytes", encrypt(String.valueOf(appinfo.transmitBytes)));
        cv.put("receive_bytes", encrypt(String.valueOf(appinfo.receiveBytes)));

        cv.put("cur_tx_bytes", encrypt(String.valueOf(appinfo.curTxBytes)));
        cv.put("cur_rx_bytes", encrypt(String.valueOf(appinfo.curRxBytes)));

        cv.put("provice", encrypt(String.valueOf(appinfo.provice)));
        cv.put("city", encrypt(String.valueOf(appinfo.city)));
        cv.put("area", encrypt(String.valueOf(appinfo.area)));
        cv.put("address", encrypt(String.valueOf(appinfo.address)));
        cv.put("dimension", encrypt(String.valueOf(appinfo.dimension)));
        cv.put("longitude", encrypt(String.valueOf(appinfo.longitude)));

        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            // When the size check reports the database as full, the record is dropped without any
            // error or log.
            if (!isDbSizeExceeded(db))
            {
                db.insert("app_use_table", "", cv);
            }
        }
        catch (Exception e)
        {
            if (showLog)
            {
                Log.e("ActionStatService", "saveAppUseInfo SQLiteException :" + e.getMessage());
            }
        }
        finally
        {
            // Closing in finally releases the handle even when the insert throws.
            if (db != null)
            {
                db.close();
            }
        }
    }

    /**
     * 用于保存事件
     * 
     * @param eventInfo
     */
    public synchronized void saveEventData(EventInfo eventInfo)
    {
        // Event rows are encrypted field by field; null fields become empty strings through
        // encrypt.
        ContentValues cv = new ContentValues();
        cv.put("event_id", encrypt(eventInfo.eventId));
        cv.put("otherMsg", encrypt(eventInfo.otherMsg));
        cv.put("create_time", encrypt(eventInfo.createTime));
        cv.put("subEvent", encrypt(eventInfo.subEvent));

        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            if (!isDbSizeExceeded(db))
            {
                db.insert("event_action_table", "", cv);
            }
        }
        catch (SQLiteException e)
        {
            if (showLog)
            {
                Log.e("ActionStatService", "sqlite database reached max size:" + e.getMessage());
            }
        }
        catch (Exception e)
        {
            if (showLog)
            {
                Log.e("ActionStatService", "saveEventData SQLiteException:" + e.getMessage());
            }
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
    }

    /**
     * 用于保存用户流量限制信息
     * 
     * @param flow
     */
    public synchronized void saveFlowLimit(FlowLimit flow)
    {
        // No size check is made here. Each call adds a new row, while getFlowLimit reads only the
        // first row the query returns. updateFlowLimit rewrites every row instead of adding one.
        ContentValues cv = new ContentValues();
        cv.put("month", encrypt(String.valueOf(flow.month)));
        cv.put("flow", encrypt(String.valueOf(flow.limitFlow)));

        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            db.insert("flow_limit", "", cv);
        }
        catch (Exception e)
        {
            if (showLog)
            {
                Log.e("ActionStatService", "saveFlowLimit SQLiteException :" + e.getMessage());
            }
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
    }

    /**
     * 用于保存基本信息
     * 
     * @param baseinfo
     */
    public synchronized void saveBaseInfo(BaseInfo baseinfo)
    {
        // IMSI is the only column written without encryption, and queryBaseInfo reads it raw to
        // match. queryBaseInfo reads columns 1 through 10 by position, so their order in the table
        // must stay aligned with those indexes.
        ContentValues cv = new ContentValues();
        cv.put("appid", encrypt(String.valueOf(baseinfo.appid)));
        cv.put("IMSI", (baseinfo.imsi));
        cv.put("IMEI", encrypt(baseinfo.imei));
        cv.put("model", encrypt(baseinfo.model));
        cv.put("clientOsVersion", encrypt(baseinfo.clientOsVersion));
        cv.put("pixel", encrypt(baseinfo.pixel));
        cv.put("appVersion", encrypt(baseinfo.appVersion));
        cv.put("reportTime", encrypt(String.valueOf(baseinfo.reportTime)));
        cv.put("calllog_reportTime", encrypt(String.valueOf(baseinfo.callLogLastReportTime)));
        cv.put("reportPeroid", encrypt(String.valueOf(baseinfo.reportPeroid)));
        cv.put("MAX_SEND_FLOW", encrypt(String.valueOf(baseinfo.maxSendFlow)));

        cv.put("mac_address", encrypt(baseinfo.macAddress));
        cv.put("system_id", encrypt(baseinfo.systemId));

        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            db.insert("base_info_table", "", cv);
        }
        catch (Exception e)
        {
            if (showLog)
            {
                Log.e("ActionStatService", "saveBaseInfo SQLiteException :" + e.getMessage());
            }
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
    }

    /**
     * 用于更新基本信息
     * 
     * @param baseinfo
     */
    public synchronized void updateBaseInfo(BaseInfo baseinfo)
    {
        // Updates only the columns that can change on the device. appid, model, clientOsVersion
        // and pixel keep their saved values.
        ContentValues cv = new ContentValues();
        // Written raw, matching saveBaseInfo and the raw read in queryBaseInfo.
        cv.put("IMSI", baseinfo.imsi);
        cv.put("IMEI", encrypt(baseinfo.imei));

        cv.put("appVersion", encrypt(baseinfo.appVersion));
        cv.put("reportTime", encrypt(String.valueOf(baseinfo.reportTime)));
        cv.put("calllog_reportTime", encrypt(String.valueOf(baseinfo.callLogLastReportTime)));
        cv.put("reportPeroid", encrypt(String.valueOf(baseinfo.reportPeroid)));
        cv.put("MAX_SEND_FLOW", encrypt(String.valueOf(baseinfo.maxSendFlow)));
        cv.put("mac_address", encrypt(baseinfo.macAddress));
        cv.put("system_id", encrypt(baseinfo.systemId));

        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            // A null where clause updates every row in the table. If no row exists yet, nothing
            // changes, so saveBaseInfo must have run first.
            db.update("base_info_table", cv, null, null);
        }
        catch (Exception e)
        {
            if (showLog)
            {
                Log.e("ActionStatService", "updateBaseInfo SQLiteException :" + e.getMessage());
            }
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
    }

    /**
     * 用于更新应用流量限制信息
     * 
     * @param flow
     */
    public synchronized void updateFlowLimit(FlowLimit flow)
    {
        // Overwrites month and flow in every row. On an empty table it changes nothing, so
        // saveFlowLimit has to create the row first.
        ContentValues cv = new ContentValues();
        cv.put("month", encrypt(String.valueOf(flow.month)));
        cv.put("flow", encrypt(String.valueOf(flow.limitFlow)));

        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            db.update("flow_limit", cv, null, null);
        }
        catch (Exception e)
        {
            if (showLog)
            {
                Log.e("ActionStatService", "updateFlowLimit SQLiteException :" + e.getMessage());
            }
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
    }

    /**
     * 用于保存Activity使用记录
     * 
     * @param actinfo
     */
    public synchronized void saveActivityData(ActivityInfo2 actinfo)
    {
        // Activity rows get the same size check as app-use and event rows.
        ContentValues cv = new ContentValues();
        cv.put("activity_name", encrypt(actinfo.activityName));
        cv.put("starttime", encrypt(actinfo.startTime));
        cv.put("endtime", encrypt(actinfo.endTime));

        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            if (!isDbSizeExceeded(db))
            {
                db.insert("activity_action_table", "", cv);
            }
        }
        catch (Exception e)
        {
            if (showLog)
            {
                Log.e("ActionStatService", "saveActivityData SQLiteException:" + e.getMessage());
            }
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
    }

    /**
     * 获取程序使用统计信息记录（最多1000条）。
     */
    public synchronized List getAppUseInfos()
    {
        // Returns up to 1000 records, newest first. The first five values are read by column
        // position and the rest by name. curTxBytes and curRxBytes are not filled here, unlike in
        // getLastAppUseInfo. A decrypt or parse failure stops the loop, and the rows gathered so
        // far are returned.
        Cursor c = null;

        List list = new ArrayList();
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.getReadableDatabase();
            // The limit of 1000 rows ordered by _id desc matches the window that deleteSendData
            // removes afterwards.
            c = database.query("app_use_table", null, null, null, null, null, " _id desc ",
                    "1000");
            while (c.moveToNext())
            {
                AppUseInfo appinfo = new AppUseInfo();
                appinfo.runStartTime = decrypt(c.getString(1));
                appinfo.runEndTime = decrypt(c.getString(2));
                appinfo.accessType = decrypt(c.getString(3));
                // An empty decrypted value makes parseLong throw, which ends the loop through the
                // catch below.
                appinfo.transmitBytes = Long.parseLong(decrypt(c.getString(4)));
                appinfo.receiveBytes = Long.parseLong(decrypt(c.getString(5)));
                String subType = decrypt(c.getString(c.getColumnIndex("subnet_type")));
                appinfo.subnetType = subType;
                int run_flag = Integer.parseInt(decrypt(c.getString(c.getColumnIndex("run_flag"))));
                appinfo.runFlag = run_flag;

                String provice = decrypt(c.getString(c.getColumnIndex("provice")));
                String city = decrypt(c.getString(c.getColumnIndex("city")));
                String area = decrypt(c.getString(c.getColumnIndex("area")));
                String address = decrypt(c.getString(c.getColumnIndex("address")));
                String dimension = decrypt(c.getString(c.getColumnIndex("dimension")));
                String longitude = decrypt(c.getString(c.getColumnIndex("longitude")));

                appinfo.provice = provice;
                appinfo.city = city;
                appinfo.area = area;
                appinfo.address = address;
                appinfo.dimension = dimension;
                appinfo.longitude = longitude;

                list.add(appinfo);
            }
        }
        catch (Exception e)
        {
            if (showLog)
            {
                Log.e("ActionStatService", "getAppUseInfos SqlException:" + e.getMessage());
            }
        }
        finally
        {
            // The cursor is closed before the database handle that owns it.
            if (c != null)
                c.close();
            if (database != null)
            {
                database.close();
            }
        }
        return list;
    }

    /**
     * 获取最后的程序使用记录。
     */
    public synchronized AppUseInfo getLastAppUseInfo()
    {
        // Returns null when the table is empty or the query throws. If parsing fails after the
        // object is created, the partly filled object is returned.
        Cursor c = null;
        AppUseInfo appinfo = null;
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.getReadableDatabase();
            c = database.query("app_use_table", null, null, null, null, null, " _id desc ",
                    "1");
            if (c != null)
            {
                if (c.moveToNext())
                {
                    appinfo = new AppUseInfo();
                    appinfo.runStartTime = decrypt(c.getString(1));
                    appinfo.runEndTime = decrypt(c.getString(2));
                    appinfo.accessType = decrypt(c.getString(3));
                    appinfo.transmitBytes = Long.parseLong(decrypt(c.getString(4)));
                    appinfo.receiveBytes = Long.parseLong(decrypt(c.getString(5)));
                    String subType = decrypt(c.getString(c.getColumnIndex("subnet_type")));
                    appinfo.subnetType = subType;
                    int run_flag = Integer.parseInt(decrypt(c.getString(c.getColumnIndex("run_flag"))));
                    appinfo.runFlag = run_flag;
                    // Only this reader fills the current tx/rx counters. The location fields are
                    // not read here.
                    long tx_bytes = Long.parseLong(decrypt(c.getString(c.getColumnIndex("cur_tx_bytes"))));
                    appinfo.curTxBytes = tx_bytes;
                    long rx_bytes = Long.parseLong(decrypt(c.getString(c.getColumnIndex("cur_rx_bytes"))));
                    appinfo.curRxBytes = rx_bytes;
                }
            }
        }
        catch (Exception e)
        {
            if (showLog)
            {
                Log.e("ActionStatService", "getLastAppUseInfo SqlException:" + e.getMessage());
            }
        }
        finally
        {
            if (c != null)
                c.close();
            if (database != null)
            {
                database.close();
            }
        }

        return appinfo;
    }

    /**
     * 获取事件记录（最多1000条）
     */
    public synchronized List getEventDataFromDB()
    {
        // Explicit columns are requested, so the values are looked up by name and do not depend on
        // the table's column order. Up to 1000 events come back, newest first.
        Cursor c = null;

        List list = new ArrayList();
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.getReadableDatabase();
            c =
                    database.query("event_action_table", new String[] {
                            "_id", "event_id", "otherMsg",
                            "create_time", "subEvent" }, null,
                            null, null, null, " _id desc ", "1000");
            while (c.moveToNext())
            {
                EventInfo eventInfo = new EventInfo();
                c.getLong(c.getColumnIndex("_id"));
                String eventid = decrypt(c.getString(c.getColumnIndex("event_id")));
                String otherMsg = decrypt(c.getString(c.getColumnIndex("otherMsg")));
                String addTime = decrypt(c.getString(c.getColumnIndex("create_time")));
                String subEvent = decrypt(c.getString(c.getColumnIndex("subEvent")));

                eventInfo.eventId = eventid;
                eventInfo.otherMsg = otherMsg;
                eventInfo.createTime = addTime;
                eventInfo.subEvent = subEvent;

                list.add(eventInfo);

            }
        }
        catch (Exception e)
        {
            if (showLog)
            {
                Log.e("ActionStatService", "getEventDataFromDB SqlException:" + e.getMessage());
            }
        }
        finally
        {
            if (c != null)
                c.close();
            if (database != null)
            {
                database.close();
            }
        }
        return list;
    }

    /**
     * 获取Activity使用记录（最多1000条）
     */
    public synchronized List getActInfoDataFromDB()
    {
        // Works the same way as getEventDataFromDB, over the activity table and also with a limit
        // of 1000, newest first.
        Cursor c = null;

        List list = new ArrayList();
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.getReadableDatabase();
            c =
                    database.query("activity_action_table", new String[] { "_id",
                            "activity_name", "starttime",
                            "endtime" }, null, null, null, null, " _id desc ", "1000");
            while (c.moveToNext())
            {
                ActivityInfo2 activityInfo = new ActivityInfo2();
                c.getLong(c.getColumnIndex("_id"));
                String actName = decrypt(c.getString(c.getColumnIndex("activity_name")));
                String starTime = decrypt(c.getString(c.getColumnIndex("starttime")));
                String endTime = decrypt(c.getString(c.getColumnIndex("endtime")));

                activityInfo.activityName = actName;
                activityInfo.startTime = starTime;
                activityInfo.endTime = endTime;

                list.add(activityInfo);

            }
        }
        catch (Exception e)
        {
            if (showLog)
            {
                Log.e("ActionStatService", "getActInfoDataFromDB SqlException:" + e.getMessage());
            }
        }
        finally
        {
            if (c != null)
                c.close();
            if (database != null)
            {
                database.close();
            }
        }
        return list;
    }

    /**
     * 获取程序使用基本信息，IMSI为空时重新读取设备信息并更新
     */
    public synchronized BaseInfo queryBaseInfo()
    {
        // Reads the first row only and returns null when the table is empty. A parse failure, such
        // as an appid outside the short range -32768..32767, leaves the fields after it unset, but
        // the object is still returned.
        Cursor c = null;
        BaseInfo info = null;
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.getReadableDatabase();
            c = database.query("base_info_table", null, null, null, null, null, null);
            if (c.moveToNext())
            {
                info = new BaseInfo();
                info.appid = Short.parseShort(decrypt(c.getString(1)));
                // Read without decrypt, because IMSI is stored as plain text.
                info.imsi = c.getString(2);
                info.imei = decrypt(c.getString(3));
                info.model = decrypt(c.getString(4));
                info.clientOsVersion = decrypt(c.getString(5));
                info.pixel = decrypt(c.getString(6));
                info.appVersion = decrypt(c.getString(7));

                info.reportTime = Long.parseLong(decrypt(c.getString(8)));
                info.reportPeroid = Long.parseLong(decrypt(c.getString(9)));
                info.maxSendFlow = Long.parseLong(decrypt(c.getString(10)));

                String callLogLastReportTime = decrypt(c.getString(c.getColumnIndex("calllog_reportTime")));
                info.callLogLastReportTime = Long.parseLong(callLogLastReportTime);

                String mac_Address = decrypt(c.getString(c.getColumnIndex("mac_address")));
                info.macAddress = mac_Address;

                String system_id = decrypt(c.getString(c.getColumnIndex("system_id")));
                info.systemId = system_id;
            }
        }
        catch (Exception e)
        {
            if (showLog)
            {
                Log.e("ActionStatService", "queryBaseInfo SqlException:" + e.getMessage());
            }
        }
        finally
        {
            if (c != null)
                c.close();
            if (database != null)
            {
                database.close();
            }
        }
        // TextUtils.isEmpty treats both null and an empty string as missing. The database handle
        // is already closed here, so updateBaseInfo opens its own. The monitor is reentrant, so
        // the nested synchronized call does not block.
        if (info != null && TextUtils.isEmpty(info.imsi))
        {
            info.imsi = DeviceInfoUtil.getImsi(context);
            String imei = DeviceInfoUtil.getImei(context);
            info.imei = imei;
            // The shared static is set even when the device returns no IMSI.
            NetStat.imsi = info.imsi;
            // Writes back only when a real IMSI was obtained, so an empty value never overwrites
            // the stored row.
            if (!TextUtils.isEmpty(info.imsi))
            {
                updateBaseInfo(info);
            }
        }
        return info;
    }

    /**
     * 获取用户流量限制信息
     */
    public synchronized FlowLimit getFlowLimit()
    {
        // Only month and flow are requested, so they sit at cursor indexes 0 and 1. The result is
        // null when no row exists. A failure while parsing flow leaves month set and limitFlow
        // unset.
        Cursor c = null;
        FlowLimit info = null;
        SQLiteDatabase database = null;
        try
        {
            database = dbHelper.getReadableDatabase();
            c =
                    database.query("flow_limit", new String[] { "month",
                            "flow" }, null, null, null, null, null);
            if (c.moveToNext())
            {
                info = new FlowLimit();
                info.month = Integer.parseInt(decrypt(c.getString(0)));
                info.limitFlow = Long.parseLong(decrypt(c.getString(1)));
            }
        }
        catch (Exception e)
        {
            if (showLog)
            {
                Log.e("ActionStatService", "getFlowLimit SqlException:" + e.getMessage());
            }
        }
        finally
        {
            if (c != null)
                c.close();
            if (database != null)
            {
                database.close();
            }
        }
        return info;
    }

    /**
     * 删除各统计表中按_id倒序的前1000条记录
     */
    public synchronized void deleteSendData()
    {
        // All four deletes run in one transaction. If any statement throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every delete,
        // including the ones already run.
        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            final String delete1 = buildDeleteSql("app_use_table");
            final String delete2 = buildDeleteSql("event_action_table");
            final String delete3 = buildDeleteSql("activity_action_table");
            final String delete4 = buildDeleteSql("flow_action_table");
            db.execSQL(delete1);
            db.execSQL(delete2);
            db.execSQL(delete3);
            db.execSQL(delete4);
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            if (showLog)
            {
                Log.e("ActionStatService", "deleteSendData SqlException:" + e.getMessage());
            }
        }
        finally
        {
            if (db != null)
            {
                // endTransaction runs only when a handle exists. If getWritableDatabase threw, no
                // transaction was started.
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 删除应用列表表中按_id倒序的前1000条记录
     */
    public synchronized void clearData()
    {
        // Removes the newest 1000 rows of the apps table inside a transaction, so a failure leaves
        // the table unchanged.
        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            String delete = buildDeleteSql("all_apps_table_yun");

            db.execSQL(delete);
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            if (showLog)
            {
                Log.e("ActionStatService", "clearData SqlException:" + e.getMessage());
                // The stack trace is printed only when logging is enabled.
                e.printStackTrace();
            }
        }
        finally
        {
            if (db != null)
            {
                db.endTransaction();
                db.close();
            }
        }
    }

}

/*
 * Collects page visits, interface calls and custom events in one static in-memory batch and
 * uploads that batch as gzip-compressed JSON. Every public entry point is synchronized on the
 * class and first checks the needUploadLogs preference, returning without recording when it is
 * false. A page change records an "in" item for the new page and, when there was an earlier page,
 * an "out" item for it whose duration runs from that page's timestamp. uploadIfNeeded serializes
 * the batch once it holds 50 items, or when forced with a non-empty list. It then hands
 * compression and upload to a new thread and starts a fresh batch.
 */
package com.pelrotra.sfreader.analysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.cache.DataCache;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.IProguardFilter;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.pelrotra.sfreader.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineRecord implements IProguardFilter{
	public static final String RECORD_ACTION_ENTER = "in";
	public static final String RECORD_ACTION_EXIT = "out";
	
	public static final String RECORD_TYPE_INTERFACE = "if";
	public static final String RECORD_TYPE_PAGE = "pg";
	public static final String RECORD_TYPE_USER_DEFINED_EVENT = "ude";
	
	// 时间戳、用户ID、网络状态、操作类型、对象名称、自定义信息(param)、动作、时长
	public static class OfflineRecordItem implements IProguardFilter{
		public String time;
		public String uid;
		public int net;
		public String type;	// 操作类型，比如页面操作="pg"（page），接口调用="if"
		public String name;	// 页面或接口名称
		public String param;
		public String action;
		public long duration;
		
		/**
		 * Time, user id and network are captured here, when the item is built, not taken from the
		 * caller. net is -2 when offline, -1 on Wi-Fi, otherwise
		 * TelephonyManager.getNetworkType(), and 0 when no TelephonyManager is available.
		 */
		private OfflineRecordItem(String type, String name, String param, String action, long duration){
			this.time = Utils.getNowFormattedTimeString();
			this.uid = DataCache.getInstance().getUserID();
			Context context = ZQReaderApp.getInstance();
			Utils.NETWORK_STATE state = Utils.getNetworkState(context);
			// -2：无网络，-1：WIFI，其余为移动网络类型
			if(state == Utils.NETWORK_STATE.OFFLINE){
				this.net = -2;
			}else if(state == Utils.NETWORK_STATE.WIFI){
				this.net = -1;
			}else{
				TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if(manager!=null){
					this.net = manager.getNetworkType();
				}else{
					this.net = 0;
				}
			}
			
			this.type = type;
			this.name = name;
			this.param = param;
			this.action = action;
			this.duration = duration;
		}
	}
	
	private static final String SHARED_PREFERENCE_OFFLINE_RECORD = "offline_record_pref";
	private static final String SHARED_PREFERENCE_OFFLINE_RECORD_SID = "sid";
	
	private static final int BUFFER = 1024 * 4;
	
	/**
	 * Batch size that triggers an unforced upload. onEvent never calls uploadIfNeeded, so events
	 * wait for the next page or interface call, or for a forced upload.
	 */
	private static final int NEED_UPLOAD_COUNT = 50;
	
	private static String sSessionId;	// id (系统生成的随机串，做本次使用会话唯一标识使用）
	
	private static OfflineRecord sRecord;
	/**
	 * The most recent "in" page item, kept so the next transition can emit its "out" item. HOME
	 * and BACK also become sLastItem. So after onEnterHome, the next onEnter first logs "out" for
	 * "HOME", with the time spent in the background as its duration.
	 */
	private static OfflineRecordItem sLastItem;
	
	public List<OfflineRecordItem> list = new ArrayList<OfflineRecordItem>();
	/**
	 * getSessionId caches its value and persists it in preferences, so every batch, including ones
	 * after a process restart, carries the same sid until those preferences are cleared.
	 */
	public String sid = getSessionId();
	public String ver = ClientInfoUtil.CLIENT_VERSION;
	public String sysVer = String.valueOf(Build.VERSION.SDK_INT);	//系统版本，android
	public String model = Build.MODEL;
	
	private OfflineRecord(){};
	
	public static synchronized void onEnter(String leavePage, String enterPage){
		if(!PreferencesUtil.getInstance(ZQReaderApp.getInstance()).needUploadLogs()){
			return;
		}
		onEnterImpl(leavePage, enterPage);
		uploadIfNeeded(false);
	}
	
	public static synchronized void onEnterHome(){
		if(!PreferencesUtil.getInstance(ZQReaderApp.getInstance()).needUploadLogs()){
			return;
		}
		onEnterImpl("HOME", null);
		uploadIfNeeded(true);
	}
	
	public static synchronized void onExitApp(){
		if(!PreferencesUtil.getInstance(ZQReaderApp.getInstance()).needUploadLogs()){
			return;
		}
		onEnterImpl("BACK", null);
		uploadIfNeeded(true);
	}
	
	/**
	 *  进入后台退到home、退出app时：leavePage = HOME/BACK ; enterPage = null
		正常页面切换时：leavePage= pageName; enterPage = pageName
	 * @param leavePage
	 * @param enterPage
	 */
	private static void onEnterImpl(String leavePage, String enterPage){
		if(sRecord == null){
			sRecord = new OfflineRecord();
		}
		
		if(sLastItem!=null){
			// Duration is the gap between System.currentTimeMillis() and the previous item's
			// timestamp, read back from its formatted string.
			long lastTime = Utils.getTimeFromFormattedTimeString(sLastItem.time);
			long duration = System.currentTimeMillis() - lastTime;
			// The "out" item reuses the previous call's leavePage as name and enterPage as param.
			OfflineRecordItem item = new OfflineRecordItem(RECORD_TYPE_PAGE, sLastItem.name, sLastItem.param, RECORD_ACTION_EXIT, duration);
			addToList(item);
		}
		
		// leavePage is stored as the item name and enterPage as its param. For HOME and BACK the
		// param is null.
		OfflineRecordItem item = new OfflineRecordItem(RECORD_TYPE_PAGE, leavePage, enterPage, RECORD_ACTION_ENTER, 0);
		addToList(item);
		sLastItem = item;
	}
	
	public static synchronized void onInterface(String interfaceName,String param, String action, long duration){
		if (!PreferencesUtil.getInstance(ZQReaderApp.getInstance()).needUploadLogs()) {
			return;
		}
		// The batch is created before the name filter, so even a skipped call leaves a non-null
		// sRecord.
		if(sRecord == null){
			sRecord = new OfflineRecord();
		}
		// Calls with these names are never recorded. Because this check comes before
		// uploadIfNeeded, the calls also never trigger an upload.
		if("recordClientHead".equals(interfaceName)||"getNotice".equals(interfaceName)
				||"getBeGiftBookByUserPhoneno".equals(interfaceName)||"getGiftBookByUserPhoneno".equals(interfaceName)
				||"getAdvertisingList".equals(interfaceName)||"uploadLogsNew".equals(interfaceName)){
			return;
		}
		
		OfflineRecordItem item = new OfflineRecordItem(RECORD_TYPE_INTERFACE, interfaceName, param, action, duration);
		addToList(item);
		uploadIfNeeded(false);
	}
	
	public static synchronized void onEvent(String id, String extra, String action, long duration) {
		if (!PreferencesUtil.getInstance(ZQReaderApp.getInstance()).needUploadLogs()) {
			return;
		}
		if (sRecord == null) {
			sRecord = new OfflineRecord();
		}
		OfflineRecordItem item = new OfflineRecordItem(RECORD_TYPE_USER_DEFINED_EVENT, id, extra, action, duration);
		addToList(item);
	}
	
	private static void addToList(OfflineRecordItem item){
		sRecord.list.add(item);
	}
	
	public static synchronized void uploadIfNeeded(boolean force){
		if (!PreferencesUtil.getInstance(ZQReaderApp.getInstance()).needUploadLogs()) {
			return;
		}
		if(sRecord == null){
			sRecord = new OfflineRecord();
		}
		
		// A force only counts when there is something to send. With 0 items a forced call returns,
		// with 12 items it uploads, and with 50 items an unforced call uploads as well.
		force = (force&&(sRecord.list.size()>0));
		if(sRecord.list.size() < NEED_UPLOAD_COUNT&&!force){
			return;
		}
		
		JSONObject source = new JSONObject();
		try {
			source.put("sid", sRecord.sid);
			source.put("ver", sRecord.ver);
			source.put("sysVer", sRecord.sysVer);
			source.put("model", sRecord.model);
			JSONArray list = new JSONArray();
			for(OfflineRecordItem item : sRecord.list){
				JSONObject itemObject = new JSONObject();
				itemObject.put("time", item.time);
				itemObject.put("uid", item.uid);
				itemObject.put("type", item.type);
				itemObject.put("name", item.name);
				itemObject.put("param", item.param);
				itemObject.put("action", item.action);
				itemObject.put("duration", item.duration);
				// net is sent as a string, while duration keeps its numeric type.
				itemObject.put("net", String.valueOf(item.net));
				
				list.put(itemObject);
			}
			source.put("list", list);
			
			// The JSON is built on the caller's thread while the class lock is held. The worker
			// thread then sees only this final string and is unaffected when sRecord is replaced
			// below.
			final String json = source.toString();
			
			if (!TextUtils.isEmpty(json)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// getBytes() uses the platform default charset.
						byte[] bytes = json.getBytes();
						ByteArrayInputStream bysis = new ByteArrayInputStream(bytes);
						ByteArrayOutputStream byos = new ByteArrayOutputStream();
						compress(bysis, byos);
						byte[] zipByte = byos.toByteArray();
						DataSaxParser.getInstance(ZQReaderApp.getInstance()).uploadLogsNew(zipByte);
					}
				}).start();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			// The batch is replaced whenever the size check passes, including after a
			// JSONException. The old items are not kept here.
			sRecord = new OfflineRecord();
		}
	}
	
	private static String getSessionId(){
		if(!TextUtils.isEmpty(sSessionId)){
			return sSessionId;
		}
		
		// Only the first call in a process reaches preferences. Later calls return the static
		// cache.
		SharedPreferences pref = ZQReaderApp.getInstance().getSharedPreferences(SHARED_PREFERENCE_OFFLINE_RECORD, Context.MODE_PRIVATE);
		String sid = pref.getString(SHARED_PREFERENCE_OFFLINE_RECORD_SID, "");
		if(TextUtils.isEmpty(sid)){
			// A random UUID with its dashes removed, which leaves 32 hex characters.
			sid = UUID.randomUUID().toString().replaceAll("-", "");
			// apply() writes asynchronously. The static field set below is what later calls rely
			// on.
			pref.edit().putString(SHARED_PREFERENCE_OFFLINE_RECORD_SID, sid).apply();
		}
		sSessionId = sid;
		
		return sSessionId;
	}
	
	/**
	 * Copies ins into a GZIP stream over os in 4 KB chunks. finish() writes the GZIP trailer
	 * before close, which also closes os and then ins. Exceptions are printed and swallowed, so
	 * after a read failure os holds only what was written up to that point.
	 */
	public static void compress(InputStream ins, OutputStream os){
		GZIPOutputStream gstream = null;
		try {
			gstream = new GZIPOutputStream(os);
			byte[] data = new byte[BUFFER];
			int count;
			while ((count = ins.read(data)) != -1) {
				gstream.write(data, 0, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (gstream != null) {
					gstream.finish();
					gstream.flush();
					gstream.close();
				}
				if(ins!=null){
					ins.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

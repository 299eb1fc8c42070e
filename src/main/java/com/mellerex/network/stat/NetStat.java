/*
 * Records usage statistics through static entry points that share one context and one
 * ActionStatDao. prepare must run first, directly or through init or onError; save, onPausePage
 * and exit return silently while the dao is null. init starts a run and writes the device row only
 * once, exit closes the run, onResumePage and onPausePage bracket one screen, and onEvent and the
 * crash handler add events.
 */
package com.mellerex.network.stat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.mellerex.network.db.ActionStatDao;
import com.mellerex.network.model.ActivityInfo2;
import com.mellerex.network.model.AppUseInfo;
import com.mellerex.network.model.BaseInfo;
import com.mellerex.network.model.EventInfo;
import com.mellerex.network.util.DeviceInfoUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Usage statistics kept on the device: the run, the screens shown, events and crashes go to
 * {@link ActionStatDao}. Nothing is sent anywhere.
 */
public class NetStat {

	/** the SIM id the statistics are filed under */
	public static String imsi = "";

	/**
	 * This state is static and shared by all callers; runStart and pageStart use 0 to mean that
	 * nothing is open.
	 */
	private static Context context;
	private static ActionStatDao dao;
	private static long runStart;
	private static long pageStart;

	/** Opens the statistics store. */
	public static synchronized void prepare(Context ctx) {
		// Only the first call sets the context and dao; later calls with other contexts change
		// nothing.
		if (context == null) {
			context = ctx.getApplicationContext();
			dao = ActionStatDao.getInstance(context);
		}
	}

	/** Starts a run, and records the device once. */
	public static void init(Context ctx, short appId, int reportPeriod, int channelId, int maxSendFlow) {
		prepare(ctx);
		// Set on every init, even when the device row already exists, so every run is timed.
		runStart = System.currentTimeMillis();
		BaseInfo info = dao.queryBaseInfo();
		// When a device row is stored, only its IMSI is taken back and the arguments of this call
		// are ignored.
		if (info != null) {
			imsi = info.imsi;
			return;
		}
		info = new BaseInfo();
		info.appid = appId;
		// May be "" when there is no SIM or no permission.
		info.imsi = imsi = DeviceInfoUtil.getImsi(context);
		info.imei = DeviceInfoUtil.getImei(context);
		info.model = Build.MODEL;
		info.clientOsVersion = Build.VERSION.RELEASE;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and height in pixels, for example "1080*1920".
		info.pixel = dm.widthPixels + "*" + dm.heightPixels;
		info.appVersion = appVersion();
		info.reportTime = runStart;
		info.reportPeroid = reportPeriod;
		info.maxSendFlow = maxSendFlow;
		info.systemId = String.valueOf(channelId);
		dao.saveBaseInfo(info);
	}

	/** Records uncaught exceptions as "error" events before they reach the previous handler. */
	public static void onError(Context ctx) {
		prepare(ctx);
		// The handler in place now is captured, so this one records the crash and then hands it
		// on; calling onError twice chains two recorders.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				StringWriter w = new StringWriter();
				e.printStackTrace(new PrintWriter(w));
				// The full stack trace becomes the message and the sub-event is empty.
				save("error", "", w.toString());
				if (previous != null)
					previous.uncaughtException(t, e);
			}
		});
	}

	public static void onResumePage() {
		pageStart = System.currentTimeMillis();
	}

	/** Records the screen shown since the last {@link #onResumePage()}. */
	public static void onPausePage(String name) {
		// A pageStart of 0 means no onResumePage since the last record, so a second pause is not
		// saved twice.
		if (dao == null || pageStart == 0)
			return;
		ActivityInfo2 a = new ActivityInfo2();
		a.activityName = name;
		a.startTime = String.valueOf(pageStart);
		a.endTime = String.valueOf(System.currentTimeMillis());
		// Cleared before saving, so even a failing save cannot turn a later pause into a
		// duplicate.
		pageStart = 0;
		dao.saveActivityData(a);
	}

	public static void onEvent(String pid, String pcp, String event) {
		// The arguments are rearranged: event becomes the event id, pcp the sub-event and pid the
		// message.
		save(event, pcp, pid);
	}

	/** Ends the run and records it. */
	public static void exit() {
		// Does nothing before init or on a second exit, because runStart is 0 in both cases.
		if (dao == null || runStart == 0)
			return;
		AppUseInfo u = new AppUseInfo();
		u.runStartTime = String.valueOf(runStart);
		u.runEndTime = String.valueOf(System.currentTimeMillis());
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network both types are stored as "".
		NetworkInfo n = cm == null ? null : cm.getActiveNetworkInfo();
		u.accessType = n == null ? "" : n.getTypeName();
		u.subnetType = n == null ? "" : n.getSubtypeName();
		// Cleared so the next exit without a new init records nothing.
		runStart = 0;
		dao.saveAppUseInfo(u);
	}

	private static void save(String eventId, String subEvent, String msg) {
		if (dao == null)
			return;
		EventInfo e = new EventInfo();
		e.eventId = eventId;
		e.subEvent = subEvent;
		e.otherMsg = msg;
		e.createTime = String.valueOf(System.currentTimeMillis());
		dao.saveEventData(e);
	}

	private static String appVersion() {
		try {
			PackageInfo p = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return p.versionName;
		} catch (Exception e) {
			return "";
		}
	}
}

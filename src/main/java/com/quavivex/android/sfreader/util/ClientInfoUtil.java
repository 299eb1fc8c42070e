/*
 * Holds the client's facts as static fields that init fills once from the application context: the
 * screen size from the display metrics, and the package's version name, which also rebuilds the
 * agent string. The user id is read through DataCache on every call and becomes the guest id when
 * it is empty; isGuest(true) reads the stored preference instead. The ctwap flag and the device
 * strings are thin reads of PreferencesUtil and Build.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.quavivex.android.sfreader.cache.DataCache;

/**
 * What the client knows about itself: version and agent sent to servers, screen size, the
 * signed-in user (guest when none), device model and maker, and a few feature switches.
 * {@link #init(Context)} is called once from the Application.
 */
public class ClientInfoUtil {

	/** User id under which guests' data is kept. */
	public static final String GUEST_USER_ID = "00000";

	/**
	 * Replaced by init with the package's versionName when that is not empty, so read it after
	 * init to get the installed version.
	 */
	public static String CLIENT_VERSION = "1.0.0";

	/**
	 * Built at class load from the default version, so code that reads it before init sends the
	 * default; init builds it again from the installed version.
	 */
	public static String CLIENT_AGENT = buildAgent();

	/** Key byte used by the phone number obfuscation of the portal client. */
	public static final byte CRYPTO_KEY = 0x5a;

	/**
	 * screenWidth is the shorter side and screenHeight the longer, whatever the orientation at
	 * init; both stay 0 before init.
	 */
	public static int screenWidth;
	public static int screenHeight;

	/** Text to speech in the reader. */
	public static boolean isTTSOpen = true;
	/** Hand-off to the partner store app from web pages (AndroidJS). */
	public static boolean isSamSungAppOpen = false;
	/** Partner device build. */
	public static boolean isSAMSUNGOpen = false;

	private static Context sContext;

	private static String buildAgent() {
		return "SFReader/" + CLIENT_VERSION + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	public static void init(Context context) {
		// The application context is kept when there is one, so the static field does not hold on
		// to a screen.
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		ToastUtil.setAppContext(sContext);
		DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
		// A phone held sideways at 1920 x 1080 still gives screenWidth 1080 and screenHeight 1920.
		screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
		screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
		try {
			PackageInfo info = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
			if (!TextUtils.isEmpty(info.versionName)) {
				CLIENT_VERSION = info.versionName;
				CLIENT_AGENT = buildAgent();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// keep the built-in version
		}
	}

	/** The application context given to {@link #init(Context)}, or null before it. */
	public static Context getContext() {
		return sContext;
	}

	/** The signed-in user's id, or {@link #GUEST_USER_ID} when nobody is signed in. */
	public static String getUserID() {
		String id = DataCache.getInstance().getUserID();
		return TextUtils.isEmpty(id) ? GUEST_USER_ID : id;
	}

	public static boolean isGuest() {
		return GUEST_USER_ID.equals(getUserID());
	}

	/**
	 * Whether nobody is signed in. With fromPreferences set, the stored user id is read again
	 * instead of the cached one (after a sign-in or sign-out in another screen).
	 */
	public static boolean isGuest(boolean fromPreferences) {
		// Before init there is no context for the preferences, so the cached id is used.
		if (!fromPreferences || sContext == null) {
			return isGuest();
		}
		String id = PreferencesUtil.getInstance(sContext).getUserId();
		return TextUtils.isEmpty(id) || GUEST_USER_ID.equals(id);
	}

	/** Whether the client signed in over the operator's wap gateway (stored by the login). */
	public static boolean isClientCtwap(Context context) {
		return PreferencesUtil.getInstance(context).getCtwapLogin();
	}

	public static void setCtwapLogin(Context context, boolean isCtwapLogin) {
		PreferencesUtil.getInstance(context).setCtwapLogin(isCtwapLogin);
	}

	/** Opens the system's wireless and network settings. */
	public static void gotoSettingActivity(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK; without it Android throws.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The device model, e.g. "E230". */
	public static String getOrderModel(Context context) {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	public static String getManufacturer(Context context) {
		return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
	}
}

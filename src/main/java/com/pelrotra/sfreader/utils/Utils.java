/*
 * Static helpers for an Android reader app. They cover network state checks, URL-encoding of
 * request parameters, device identifiers, date parsing and formatting, digit extraction and
 * masking of strings, book pricing checks, DownloadManager downloads, a blocking HTTP read,
 * property-change notices and a repeating alarm for MessageService. The date helpers share one set
 * of static formatters plus a single Date and Calendar, so each call overwrites the state left by
 * the previous call. compareDate and getAdjustedTimestamp build on the parse helpers, and
 * getChapterShowIndex builds on getNumListFromString.
 */
package com.pelrotra.sfreader.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.cache.UserInfoCacheManage;
import com.quavivex.android.sfreader.data.ChapterInfo;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.util.ApnUtil;
import com.pelrotra.sfreader.ui.MessageService;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({ "DefaultLocale", "InlinedApi" })
public class Utils {
	public static final String TAG = "Utils";
	public static final boolean SHOW_LOG = true;

	/**
	 * 网络状态:断开，移动，Wi-Fi
	 */
	public enum NETWORK_STATE {
		OFFLINE, MOBILE, WIFI
	};

	/**
	 * 判断网络状态
	 * 
	 * @return
	 */
	public static NETWORK_STATE getNetworkState(Context context) {
		// A null context falls back to the application instance, so callers without a Context
		// still get an answer.
		if (context == null) {
			context = ZQReaderApp.getInstance();
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return NETWORK_STATE.OFFLINE;
		}

		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			return NETWORK_STATE.OFFLINE;
		}

		NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean gprsIsOK = (gprs != null && gprs.isConnected()) ? true : false;
		boolean wifiIsOK = (wifi != null && wifi.isConnected()) ? true : false;

		if (!gprsIsOK && !wifiIsOK) {
			return NETWORK_STATE.OFFLINE;
		}

		// Mobile is tested first, so when both mobile and Wi-Fi report connected the result is
		// MOBILE, not WIFI.
		if (gprsIsOK) {
			return NETWORK_STATE.MOBILE;
		} else {
			return NETWORK_STATE.WIFI;
		}
	};

	/**
	 * 将HashMap中每个非空值进行URLEncode编码，并移除值为空的项
	 * */
	public static void encodeValue(HashMap<String, String> data) {
		// Empty-valued keys are gathered here and removed only after the loop, because removing
		// them while iterating keySet would throw ConcurrentModificationException; replacing a
		// value of an existing key with put is allowed during the iteration.
		ArrayList<String> invalid = null;
		Set<String> keys = data.keySet();
		for (String key : keys) {
			String value = data.get(key);
			if (!TextUtils.isEmpty(value)) {
				try {
					// For example "a b&c" becomes "a+b%26c"; if encoding fails, the original value
					// stays in the map unencoded.
					data.put(key, URLEncoder.encode(value, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				if (invalid == null) {
					invalid = new ArrayList<String>();
				}
				invalid.add(key);
			}
		}

		if (invalid != null) {
			for (String key : invalid) {
				data.remove(key);
			}
		}
	}

	public static class UniqueInfo {
		public UniqueInfo(String aImei, String aImsi) {
			imei = aImei;
			imsi = aImsi;
		}

		public String imei;
		public String imsi;
	}

	/*
	 * 获取sim卡IMSI号码
	 */
	public static UniqueInfo getUniqueInfo(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telephonyManager == null ? null : telephonyManager.getSubscriberId();
		String imei = telephonyManager == null ? null : telephonyManager.getDeviceId();
		// A null or empty identifier, including when no TelephonyManager is available, is replaced
		// by a fixed fifteen-digit string, so both fields of the result are never null or empty.
		if (TextUtils.isEmpty(imsi)) {
			imsi = "111111111111111";
		}
		if (TextUtils.isEmpty(imei)) {
			imei = "111111111111111";
		}
		UniqueInfo uniqueInfo = new UniqueInfo(imei, imsi);
		return uniqueInfo;
	}

	// Second-precision pattern used by most parse and format helpers below; the second pattern
	// drops seconds and the third keeps only the day.
	private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	public static final SimpleDateFormat SIMPLE_DATE_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
	public static final SimpleDateFormat SIMPLE_DATE_FORMAT3 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	// DATE and CALENDAR are reused by every call instead of being allocated, so a result must be
	// read before the next helper call changes them.
	private static final Date DATE = new Date();
	private static final Calendar CALENDAR = Calendar.getInstance();
	private static final SimpleDateFormat SIMPLE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

	// Parses a millisecond pattern such as "2014-03-05 08:30:00.250"; a null or unparsable string
	// yields the current time rather than an exception.
	public static long getTimeFromFormattedTimeString(String timeString) {
		Date date;
		try {
			date = SIMPLE_TIME_FORMAT.parse(timeString);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		} catch (NullPointerException e) {
			e.printStackTrace();
			date = new Date();
		}
		return date.getTime();
	}

	public static Date getDateFromFormattedDateString(String dateString) {
		Date date;
		try {
			date = SIMPLE_DATE_FORMAT.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		} catch (NullPointerException e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}

	// Unlike getDateFromFormattedDateString, empty or unparsable input gives null instead of the
	// current time.
	public static Date getDateFromFormattedDateStringMayReturnNull(String dateString) {
		if (TextUtils.isEmpty(dateString)) {
			return null;
		}
		try {
			return SIMPLE_DATE_FORMAT.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getNowFormattedDateString() {
		DATE.setTime(System.currentTimeMillis());
		return SIMPLE_DATE_FORMAT.format(DATE);
	}

	public static String getNowFormattedTimeString() {
		DATE.setTime(System.currentTimeMillis());
		return SIMPLE_TIME_FORMAT.format(DATE);
	}

	public static String getFormattedDateString(Date date) {
		return SIMPLE_DATE_FORMAT3.format(date);
	}

	public static String getFormattedTimeString(Date date) {
		return SIMPLE_DATE_FORMAT.format(date);
	}

	/**
	 * date1是否早于date2加上hourCount小时
	 * 
	 * @param date1
	 * @param date2
	 * @param hourCount
	 *            加到date2上的小时数
	 * @return
	 */
	public static boolean compareDate(String date1, String date2, int hourCount) {
		// Both strings fall back to now when unparsable. Example: date1 "2014-01-01 10:00:00",
		// date2 "2014-01-01 08:00:00", hourCount 3 gives 11:00, and 10:00 is before it, so the
		// result is true.
		Date myDate1 = getDateFromFormattedDateString(date1);
		Date myDate2 = getDateFromFormattedDateString(date2);
		CALENDAR.setTime(myDate2);
		CALENDAR.add(Calendar.HOUR, hourCount);
		if (myDate1.before(CALENDAR.getTime())) {
			return true;
		} else {
			return false;
		}
	}

	public static Date getAdjustedTimestamp(String dateString, int addedTimestampMinutes) {
		// A missing or bad dateString starts from now. Example: "2014-01-01 23:50:00" plus 20
		// minutes gives 2014-01-02 00:10:00, because Calendar carries over into the next day.
		Date tempDate = getDateFromFormattedDateStringMayReturnNull(dateString);
		if (tempDate == null) {
			tempDate = new Date();
		}
		CALENDAR.setTime(tempDate);
		CALENDAR.add(Calendar.MINUTE, addedTimestampMinutes);
		return CALENDAR.getTime();
	}

	/**
	 * 调试使用：打印class所有成员变量
	 * 
	 * @param obj
	 */
	public static void printClass(Object obj) {
		// getFields lists only public fields, including inherited ones, so private state is not
		// printed.
		Class<? extends Object> clazz = obj.getClass();
		try {
			final Field[] fields = clazz.getFields();
			for (Field f : fields) {
				Object field = f.get(obj);
				System.out.println(f.getName() + ": " + field);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从一串字符串中获得连续的数字
	 * 
	 * @param input
	 * @return
	 */
	public static String getNumbers(String input) {
		// Only the first run of digits is returned, because the loop breaks after one match. For
		// example "vol 12 ch 345" gives "12", and input without digits gives "".
		String result = "";
		Pattern p = Pattern.compile("\\d+");
		Matcher m = p.matcher(input);
		while (m.find()) {
			result = m.group(0);
			break;
		}
		return result;
	}

	/**
	 * 从字符串中获得连续的数字
	 * 
	 * @param numRelatedInfo
	 * @return
	 */
	public static List<String> getNumListFromString(String numRelatedInfo) {
		if (numRelatedInfo != null && numRelatedInfo.length() != 0) {
			// The trailing bar makes the string end with a non-digit run, so the last digits come
			// before a match and appendReplacement copies them; text after the final match would
			// otherwise be lost, since appendTail is never called.
			numRelatedInfo += "|";
			Pattern p = Pattern.compile("[^0-9]+");
			Matcher m = p.matcher(numRelatedInfo);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				// Each match copies the digits before it and drops the non-digit run itself, then
				// a bar marks the boundary. For example "ch12x3" plus "|" builds "|12|3|".
				m.appendReplacement(sb, "");
				sb.append("|");
			}
			String temp = sb.toString();

			if (temp == null || temp.length() == 0) {
				return null;
			}

			// The buffer is wrapped in bars and the loop takes the text between each pair of
			// neighbouring bars, skipping empty pieces. "|12|3|" gives ["12","3"], and input with
			// no digits gives an empty list rather than null.
			String finalNumString = "|" + temp + "|";
			List<String> finalNumList = new ArrayList<String>();
			int pos = finalNumString.indexOf("|");
			int nextPos = finalNumString.indexOf("|", pos + 1);

			while (pos >= 0 && nextPos >= 0) {

				String tempS = finalNumString.substring(pos + 1, nextPos);
				if (tempS != null && tempS.length() > 0) {
					finalNumList.add(tempS);
				}
				if (nextPos >= 0) {
					pos = nextPos;
				}

				nextPos = finalNumString.indexOf("|", pos + 1);

			}
			return finalNumList;
		} else {
			return null;
		}
	}

	/**
	 * 隐藏电话号码中间四位数字为星号
	 * 
	 * @param telephoneNum
	 * @return String
	 */
	public static String hidePhoneNum(String telephoneNum) {
		if (TextUtils.isEmpty(telephoneNum)) {
			return telephoneNum;
		}
		// Only all-digit strings of at least 11 characters are masked. Characters 0-2 and
		// everything from index 7 on are kept, so "13812345678" becomes "138****5678".
		if (TextUtils.isDigitsOnly(telephoneNum) && telephoneNum.length() >= 11) {
			String start = telephoneNum.substring(0, 3);
			String suffix = telephoneNum.substring(7);
			return start + "****" + suffix;
		} else {
			return telephoneNum;
		}
	}

	/**
	 * 隐藏邮箱
	 * 
	 * @param email
	 * @return
	 */
	public static String hideEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return email;
		}
		if (email.matches("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$")) {

			int pos = email.indexOf("@");
			if (pos >= 0) {
				email = email.substring(0, pos);
			}
		}
		return email;
	}

	/**
	 * 更加智能的章节名(如果获取不到就采用chapterId，否则都采用章节名)
	 * 
	 * @param chapInfo
	 * @return
	 */
	public static int getChapterShowIndex(ChapterInfo chapInfo) {
		// A null chapter is shown as index 1.
		if (chapInfo == null) {
			return 1;
		}

		// 本地章节名
		String chapterName = chapInfo.chapterName;
		List<String> chapterNumList = Utils.getNumListFromString(chapterName);

		if (chapterNumList == null || chapterNumList.isEmpty()) {
			// With no digits in the name, the index comes from chapterID minus one;
			// Integer.valueOf throws NumberFormatException for a non-numeric chapterID.
			return Integer.valueOf(chapInfo.chapterID) - 1;
		}

		int chapterNum = Integer.valueOf(chapterNumList.get(0));
		int chapterId = Integer.valueOf(chapInfo.chapterID);
		// The first number in the name is trusted only within 4 of chapterID. A name holding 12
		// with id 13 gives 12, while the same name with id 20 gives 19.
		if (Math.abs(chapterId - chapterNum) > 4) {
			// 误差太大
			return chapterId - 1;
		} else {
			return chapterNum;
		}
	}

	public static String convertLongDateToShortDate(String longDate) {
		// Keeps only the day part, so "2014-03-05 08:30:00" becomes "2014-03-05"; both formatters
		// use the default locale and are created on each call.
		SimpleDateFormat srcDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = srcDataFormat.parse(longDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat dstDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String shortDate = dstDateFormat.format(date);
		return shortDate;
	}

	public static boolean isLimitedFree(ContentInfo contentInfo) {
		// A book counts as limited-time free only with a non-empty leftFreeTime and a
		// readPointPrice of exactly "0".
		if (!TextUtils.isEmpty(contentInfo.leftFreeTime) && !TextUtils.isEmpty(contentInfo.readPointPrice) && contentInfo.readPointPrice.equals("0")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isBookInNewUserFreeZone(ContentInfo contentInfo) {
		if (contentInfo == null) {
			return false;
		}
		return !TextUtils.isEmpty(contentInfo.freeDeadTime);
	}

	public static boolean isBookInChannelFreeZone(ContentInfo contentInfo) {
		if (contentInfo == null) {
			return false;
		}
		return !TextUtils.isEmpty(contentInfo.channelFreeDeadTime);
	}

	public static boolean isBookFree(ContentInfo contentInfo) {
		if (contentInfo == null) {
			return false;
		}
		// An ordered book is free without looking at the price strings; otherwise a chargeMode or
		// readPointPrice of "0" is enough.
		return contentInfo.isOrdered || contentInfo.chargeMode.equals("0") || contentInfo.readPointPrice.equals("0");
	}

	public static boolean downloadExternal(Context context, String urlStr, String extensionStr) {
		// DownloadManager exists only from API level 9 (Gingerbread), so older devices get false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			return false;
		}

		if (TextUtils.isEmpty(urlStr) || context == null) {
			return false;
		}
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// The request uses the encoded URL, while the extension and the file name below are taken
		// from the raw urlStr.
		Uri uri = Uri.parse(encodeUrl(urlStr));
		DownloadManager.Request request = new DownloadManager.Request(uri);

		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(false);

		String extension = MimeTypeMap.getFileExtensionFromUrl(urlStr);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		// Downloads whose URL extension maps to no known MIME type are refused.
		if (TextUtils.isEmpty(mimeType)) {
			return false;
		}
		request.setMimeType(mimeType);

		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		boolean targetDirExists = true;
		// A plain file sitting at the Downloads path is deleted and replaced by a directory; if
		// mkdirs fails, the method returns false.
		if (!dir.exists()) {
			targetDirExists = dir.mkdirs();
		} else if (!dir.isDirectory()) {
			dir.delete();
			dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			targetDirExists = dir.mkdirs();
		}

		if (!targetDirExists) {
			return false;
		}

		String targetFileName = null;
		// 提取创建文件名字
		int pos = urlStr.lastIndexOf("/");
		if (pos >= 0 && (pos + 1) < urlStr.length()) {
			targetFileName = urlStr.substring(pos + 1);

			pos = targetFileName.lastIndexOf("?");
			if (pos >= 0) {
				targetFileName = targetFileName.substring(0, pos);
			}
		}

		if (TextUtils.isEmpty(targetFileName)) {
			return false;
		}

		// 给文件添加扩展名
		if (!TextUtils.isEmpty(extensionStr)) {
			// The extension is compared without regard to case and added only when it is missing:
			// "EPUB" leaves "book.epub" as is but turns "book" into "book.epub".
			extensionStr = "." + extensionStr;
			extensionStr = extensionStr.toLowerCase();
			String tempString = targetFileName.toLowerCase();
			if (!tempString.endsWith(extensionStr)) {
				targetFileName += extensionStr;
			}
		}

		File destFile = new File(dir.getAbsolutePath() + "/" + targetFileName);
		// An older file with the same name is deleted first, so the download can use this exact
		// name.
		if (destFile.exists()) {
			destFile.delete();
		}
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, targetFileName);
		try {
			long id = dm.enqueue(request);
			// The toast appears only for a non-negative download id; an exception from enqueue
			// gives false.
			if (id >= 0) {
				ToastUtil.showToast(ZQReaderApp.getInstance(), R.string.download_started_pls_wait);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	public static String encodeUrl(String url) {
		// Characters in the allow string stay as they are, so the scheme, path separators, query
		// delimiters and existing percent escapes survive; a space and non-ASCII text are
		// percent-encoded, e.g. " " becomes "%20".
		return Uri.encode(url, "-![.:/,%?&=]");
	}

	// Blocking GET with 60-second connect and read timeouts. Lines are joined without line breaks
	// and read in the platform default charset. Errors reach the caller after the reader is
	// closed, and on Android this must not run on the main thread.
	public static String simpleConnect(String url) throws MalformedURLException, IOException {
		BufferedReader reader = null;
		try {
			URL urlBase = new URL(url);
			java.net.URLConnection urlConn;
			urlConn = urlBase.openConnection();
			urlConn.setConnectTimeout(60000);
			urlConn.setReadTimeout(60000);
			urlConn.connect();

			InputStreamReader isr = new InputStreamReader(urlConn.getInputStream());

			reader = new BufferedReader(isr);

			StringBuilder returnedStringBuilder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				returnedStringBuilder.append(line);
			}
			return returnedStringBuilder.toString();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Compares day strings in the default time zone, so a time at 23:59 yesterday gives false even
	// if it is only minutes ago.
	public static boolean isToday(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = new Date(time);
		Date d2 = new Date(System.currentTimeMillis());
		String dd1 = sdf.format(d1);
		String dd2 = sdf.format(d2);
		if (TextUtils.isEmpty(dd1) || TextUtils.isEmpty(dd2)) {
			return true;
		}

		if (dd1.equals(dd2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 属性变化通知类型
	 */
	public enum PROPERTY_CHANGE_ACTION {
		LOGIN, COMMENT, BOOK_INFO, READ, SHARE
	}

	/**
	 * 属性变化通知HASHMAP KEY 积分ID 1
	 */
	public static final int PROPERTY_CHANGE_SCORE_ID = 1;
	// Delays in milliseconds for notifyPropertyChange; NOTIFY_DELAY_NEVER means an EventBus event
	// is posted at once instead of a delayed toast.
	public static final int NOTIFY_DELAY_DEFAULT = 500;
	public static final int NOTIFY_DELAY_LONG = 2000;
	public static final int NOTIFY_DELAY_VERY_LONG = 5000;
	public static final int NOTIFY_DELAY_NEVER = -1;

	// Records a timestamp for the action and picks a delay. It then stops for a missing or invalid
	// response or a guest user. Otherwise the message is shown only when forced or when the score
	// bit is set.
	public static void notifyPropertyChange(PROPERTY_CHANGE_ACTION actionType, final PropertyChange responseInfo) {
		ZQReaderApp app = ZQReaderApp.getInstance();
		int delay = NOTIFY_DELAY_LONG;
		if (PROPERTY_CHANGE_ACTION.LOGIN == actionType) {
			PreferencesUtil.getInstance(app).setLastLoginTime(System.currentTimeMillis());
		} else if (PROPERTY_CHANGE_ACTION.COMMENT == actionType) {
			PreferencesUtil.getInstance(app).setLastCommentTime(System.currentTimeMillis());
		} else if (PROPERTY_CHANGE_ACTION.READ == actionType) {
			delay = NOTIFY_DELAY_NEVER;
			PreferencesUtil.getInstance(app).setLastReadTime(System.currentTimeMillis());
		} else if (PROPERTY_CHANGE_ACTION.BOOK_INFO == actionType) {
			// BOOK_INFO also updates the last read time but keeps the 2000 ms toast delay.
			PreferencesUtil.getInstance(app).setLastReadTime(System.currentTimeMillis());
		} else if (PROPERTY_CHANGE_ACTION.SHARE == actionType) {
			PreferencesUtil.getInstance(app).setLastShareTime(System.currentTimeMillis());
			delay = NOTIFY_DELAY_DEFAULT;
		} else {
			delay = NOTIFY_DELAY_DEFAULT;
		}
		if (responseInfo == null || !responseInfo.isValid())
			return;
		if (ClientInfoUtil.isGuest(false)) {
			return;
		}
		boolean isForceShow = responseInfo.isForceShow;
		// Bit test on id: any id with bit 1 set, such as 3, forces the message to show.
		if ((responseInfo.id & Utils.PROPERTY_CHANGE_SCORE_ID) != 0) {
			isForceShow = true;
		}
		if (isForceShow) {
			// 显示属性变化提示
			final String msg = responseInfo.msg;
			if (NOTIFY_DELAY_NEVER == delay) {
				EventBus.getDefault().post(new UIEvent("EVT_NOTIFY_PROPERTY_CHANGE", msg));
			} else {
				// COMMENT, LOGIN and BOOK_INFO wait 2000 ms before the toast, and SHARE waits 500
				// ms.
				ZQReaderApp.getHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						ToastUtil.showPropertyChangeToast(msg);
					}
				}, delay);
			}

			if (PROPERTY_CHANGE_ACTION.LOGIN == actionType) {
				EventBus.getDefault().post(new UIEvent("EVT_UPDATE_PERSON_INFO", null));
			}
			// The cache state is set to true only when a change message was shown.
			UserInfoCacheManage.getInstance().setCacheState(true);
		}
	}

	/**
	 * 方法描述：获取当前日期
	 */
	public static String getCurrentDate() {
		// Returns today as yyyy-MM-dd in the default time zone.
		SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		return dateFormater != null && date != null ? dateFormater.format(date) : "2013-10-01";
	}

	/**
	 * 确保文件夹存在
	 * 
	 * @param path
	 * @return
	 */
	public static boolean ensureFolder(String path) {
		// An existing directory returns true untouched; a plain file at the path is deleted and
		// recreated as a directory, and the result of mkdirs is returned.
		File dir = new File(path);
		boolean targetDirExists = true;
		if (!dir.exists()) {
			targetDirExists = dir.mkdirs();
		} else {
			if (!dir.isDirectory()) {
				dir.delete();
				targetDirExists = dir.mkdirs();
			}
		}
		return targetDirExists;
	}

	// 几个时间间隔--msec
	private static final long INTERVAL_WIFI = 15 * 60 * 1000;
	// Wi-Fi repeats every 15 minutes (900000 ms) and mobile every hour (3600000 ms).
	private static final long INTERVAL_GPRS = 60 * 60 * 1000;

	/**
	 * 开启启动定时器
	 * 
	 * @param firstTime
	 *            true第一次开启 false重启定时器
	 */
	public static void startAlarm(Context context, boolean firstTime) {

		long lastTime = 0;
		// lastTime stays 0 when offline, but then the alarm is cancelled, so the zero interval is
		// never scheduled.
		int networkType = 0; // 0为断网，1为WiFi，2为移动
		if (ApnUtil.isNetAvailable(context)) {
			if (ApnUtil.isWifiWork(context)) {
				lastTime = INTERVAL_WIFI;
				networkType = 1;
			} else {
				lastTime = INTERVAL_GPRS;
				networkType = 2;
			}
		}

		Intent mServiceIntent = new Intent(context, MessageService.class);
		mServiceIntent.setAction("Action_MessageService");
		// The same request code, intent action and FLAG_UPDATE_CURRENT give the same PendingIntent
		// on each call, so a later cancel or reschedule replaces the earlier alarm.
		PendingIntent pi = PendingIntent.getService(context, 0, mServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		if (networkType != 0 && !ClientInfoUtil.isGuest()) {
			// A first start uses trigger time 0, which is already past, so the alarm fires at
			// once; a restart waits one full interval. An offline device or a guest user cancels
			// the alarm instead.
			am.setInexactRepeating(AlarmManager.RTC, firstTime ? 0 : System.currentTimeMillis() + lastTime, lastTime, pi);
		} else {
			am.cancel(pi);
		}
	}

}

/*
 * Static helpers that read connectivity and telephony state from system services. activeNetwork
 * and telephony return null when a service is missing, and each public method turns that into
 * false, NET_NONE, 0 or an empty string instead of throwing. getNetType sorts the active
 * connection into none, Wi-Fi or mobile, and splits mobile by whether the access point name
 * contains "wap". The proxy helpers read the JVM properties http.proxyHost and http.proxyPort.
 */
package com.brarovan.httpsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络与 SIM 卡信息
 */
public class NetUtil {

	/** getNetType：无网络 */
	public static final int NET_NONE = 0;
	/** getNetType：WIFI */
	public static final int NET_WIFI = 1;
	/** getNetType：移动网络（net 接入点） */
	public static final int NET_MOBILE = 2;
	/** getNetType：移动网络（wap 接入点，经代理） */
	public static final int NET_WAP = 3;

	private static NetworkInfo activeNetwork(Context context) {
		// getActiveNetworkInfo itself returns null when there is no default network; callers treat
		// both nulls alike.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A network that is still connecting counts as not connected.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 当前网络类型：NET_NONE、NET_WIFI、NET_MOBILE 或 NET_WAP
	 */
	public static int getNetType(Context context) {
		NetworkInfo info = activeNetwork(context);
		// No active network, or one that is not yet connected, both give NET_NONE.
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NET_WIFI;
		}
		// For mobile networks this holds the access point name, and it may be null. Example: an
		// APN "XWAP" lowercases to "xwap" and gives NET_WAP; a null APN or one without "wap" gives
		// NET_MOBILE.
		String apn = info.getExtraInfo();
		return apn != null && apn.toLowerCase().contains("wap") ? NET_WAP : NET_MOBILE;
	}

	/** 移动 wap 网络下请求需走代理 */
	public static boolean isNeedSetProxyForNetRequest() {
		// Unlike getNetworkProxyUrl, this ignores the current network type and depends only on the
		// http.proxyHost property.
		return Util.isNotEmpty(System.getProperty("http.proxyHost"));
	}

	public static String getNetworkProxyUrl(Context context) {
		// Returns null unless the current network is NET_WAP, even when a proxy host is set.
		return getNetType(context) == NET_WAP ? System.getProperty("http.proxyHost") : null;
	}

	public static int getNetworkProxyPort() {
		try {
			// Example: a missing property or "abc" gives 80, while "8080" gives 8080.
			return Integer.parseInt(System.getProperty("http.proxyPort", "80"));
		} catch (NumberFormatException e) {
			return 80;
		}
	}

	public static boolean checkSimExists(Context context) {
		TelephonyManager tm = telephony(context);
		// Only the READY state counts; absent, locked or unknown SIM states all give false.
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = telephony(context);
			// Reading the subscriber id needs phone-state permission; without it the
			// SecurityException below returns "", as does a null id.
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = telephony(context);
			// Guarded the same way as getImsi: missing permission or a null id both give "".
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * SIM 卡是否电信卡：1 是，0 否
	 */
	public static int isChinaTelecom(Context context) {
		TelephonyManager tm = telephony(context);
		String operator = tm == null ? null : tm.getSimOperator();
		// getSimOperator gives the operator code as a string. Only an exact match with one of the
		// three listed codes returns 1; no telephony service, a null value or any other code
		// returns 0.
		if (operator != null && (operator.equals("46003") || operator.equals("46005") || operator.equals("46011"))) {
			return 1;
		}
		return 0;
	}

	/**
	 * 本机 IPv4 地址，没有时为 ""
	 */
	public static String getPsdnIp() {
		try {
			// Walks interfaces and their addresses in enumeration order and returns the first
			// non-loopback IPv4 address, skipping IPv6. Any exception along the way, including one
			// from a null interface list, ends with "".
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}

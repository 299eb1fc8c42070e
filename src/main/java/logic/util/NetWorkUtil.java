/*
 * Both checks ask the connectivity service for the active network on every call. They treat a
 * missing service or no active network as offline.
 */
package logic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the device's network.
 */
public class NetWorkUtil {

	/** True when a network is connected. */
	public static boolean isNetAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** True when the connected network is Wi-Fi. */
	public static boolean isWiFiNetwork(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A Wi-Fi network that is still connecting, and not yet connected, counts as not Wi-Fi.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null service is treated like having no network, so neither check can throw for this
		// reason.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}

/*
 * Both look-ups ask PackageManager for PackageInfo and treat NameNotFoundException as the negative
 * answer.
 */
package com.quavivex.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Package manager look-ups: this app's version name and whether another app is installed. */
public class PkgManagerUtil {

	public static String getApkVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Empty rather than null when the package sets no version name.
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isAppInstall(Context context, String packageName) {
		try {
			// Flags 0: only whether the package is known matters, so no extra details are
			// requested.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

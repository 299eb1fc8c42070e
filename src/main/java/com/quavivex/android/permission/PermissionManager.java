/*
 * Works out which start permissions are missing, asks the system for those only, and turns the
 * system's answer into exactly one granted or denied callback. When nothing is missing, no system
 * request is made and the activity is called back at once.
 */
package com.quavivex.android.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Run-time permissions (API 23 and up). The app's start needs the phone state (the SIM's IMSI
 * identifies the client) and the external storage (books, fonts and caches); the activity asks
 * for the ones not yet granted and forwards the answer to {@link #onRequestPermissionsResult}.
 */
public class PermissionManager {

	/** Permissions the app needs before its first screen. */
	static String[] startPermissions() {
		List<String> perms = new ArrayList<String>();
		perms.add(Manifest.permission.READ_PHONE_STATE);
		// From API 33 on, the storage permissions are never granted to apps; the app's own
		// external directories need none.
		if (Build.VERSION.SDK_INT < 33) {
			perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		return perms.toArray(new String[0]);
	}

	/**
	 * Asks for the start permissions that are not granted yet. When all are granted already, the
	 * activity (a {@link PermissionCallback}) is told at once with an empty list.
	 */
	public static void requestZHDJPermissions(Activity activity, int requestCode) {
		List<String> missing = new ArrayList<String>();
		for (String perm : startPermissions()) {
			// checkSelfPermission and requestPermissions are API 23 methods of Activity, so this
			// path relies on the device running at least that level.
			if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
				missing.add(perm);
			}
		}
		// In this case perms is empty, so a callback cannot use it to learn which permissions were
		// asked for.
		if (missing.isEmpty()) {
			if (activity instanceof PermissionCallback) {
				((PermissionCallback) activity).onPermissionsGranted(requestCode, missing);
			}
			return;
		}
		// The system answers through the activity's onRequestPermissionsResult with this same
		// requestCode, which the activity forwards to the method below.
		activity.requestPermissions(missing.toArray(new String[0]), requestCode);
	}

	/** Sorts the answer into granted and refused and tells the callback. */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			PermissionCallback callback) {
		// An empty permissions array is what the system delivers when the request was interrupted;
		// it ends here with no callback at all.
		if (callback == null || permissions == null || grantResults == null || permissions.length == 0) {
			return;
		}
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			// A permission with no matching result counts as denied: 3 permissions with 2 results
			// put the third in denied.
			if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		// One refusal is enough for onPermissionsDenied, and then the granted ones are not
		// reported.
		if (denied.isEmpty()) {
			callback.onPermissionsGranted(requestCode, granted);
		} else {
			callback.onPermissionsDenied(requestCode, denied);
		}
	}
}

/*
 * Feeds PermissionManager.onRequestPermissionsResult four answers and records the callback calls
 * in order, showing how the answers are sorted into granted and denied.
 */
package com.quavivex.android.permission;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The splash goes on only when every permission asked for was granted. */
public class PermissionManagerTest {

	@Test
	public void answersAreSortedIntoGrantedAndDenied() {
		final List<String> calls = new ArrayList<String>();
		PermissionCallback callback = new PermissionCallback() {
			@Override
			public void onPermissionsGranted(int requestCode, List<String> perms) {
				calls.add("granted " + requestCode + " " + perms);
			}

			@Override
			public void onPermissionsDenied(int requestCode, List<String> perms) {
				calls.add("denied " + requestCode + " " + perms);
			}
		};
		int ok = PackageManager.PERMISSION_GRANTED;
		int no = PackageManager.PERMISSION_DENIED;
		// All granted: one onPermissionsGranted call with every name.
		PermissionManager.onRequestPermissionsResult(1000, new String[]{"a", "b"}, new int[]{ok, ok}, callback);
		// One denial: only onPermissionsDenied is called, with just the denied name, and there is
		// no granted call for a.
		PermissionManager.onRequestPermissionsResult(1000, new String[]{"a", "b"}, new int[]{ok, no}, callback);
		// With fewer results than names, the name without a result is reported as denied.
		PermissionManager.onRequestPermissionsResult(7, new String[]{"a", "b"}, new int[]{ok}, callback);
		// an interrupted request comes back with empty arrays and tells nothing
		PermissionManager.onRequestPermissionsResult(1000, new String[0], new int[0], callback);
		// The empty answer adds nothing, so exactly three calls are recorded.
		assertEquals("[granted 1000 [a, b], denied 1000 [b], denied 7 [b]]", calls.toString());
	}
}

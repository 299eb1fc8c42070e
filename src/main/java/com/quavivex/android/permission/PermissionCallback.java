package com.quavivex.android.permission;

import java.util.List;

/** Told by {@link PermissionManager} how a permission request ended. */
public interface PermissionCallback {

	/** All permissions asked for are granted; perms lists those granted by this request. */
	void onPermissionsGranted(int requestCode, List<String> perms);

	/** At least one permission was refused; perms lists the refused ones. */
	void onPermissionsDenied(int requestCode, List<String> perms);
}

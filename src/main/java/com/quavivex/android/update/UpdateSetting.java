package com.quavivex.android.update;

import android.app.Activity;

/**
 * What the app gives the update module (UpdateManager.init).
 */
public class UpdateSetting {
	/** Folder the update package is saved in. */
	public String mApkSavePath;
	public IHttpFactory mHttpFactory;
	public INotification mNotification;
	public IUpdateApp mUpdateApp;
	/** The update screen; it implements IUpdateActivity. */
	public Class<? extends Activity> mUpdateActivityCls;
}

package com.quavivex.android.update;

import android.app.Activity;
import android.view.View;

/**
 * The update screen; UpdateManager tells it which step to show.
 */
public interface IUpdateActivity {

	Activity getActivity();

	/** The offer: confirm starts the download, cancel declines it. */
	void onShowUpdateInfo(UpdateInfo updateInfo, View.OnClickListener confirmListener,
			View.OnClickListener cancelListener);

	/** The package is downloaded: confirm installs it, cancel postpones it. */
	void onShowInstallUpdate(UpdateInfo updateInfo, View.OnClickListener confirmListener,
			View.OnClickListener cancelListener, boolean fileAvailable);

	/** The download runs: back leaves it running in the background, cancel stops it. */
	void onShowUpdateDownlaodInfo(UpdateInfo updateInfo, View.OnClickListener backListener,
			View.OnClickListener cancelListener, long downloadSize, long totalSize);

	void onUpdateProgressBar(UpdateInfo updateInfo, long downloadSize, long totalSize);

	/** The download failed: cancel downloads again, back closes the screen. */
	void onShowDownloadFail(UpdateInfo updateInfo, View.OnClickListener cancelListener,
			View.OnClickListener backListener);
}

package com.quavivex.android.update;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Runs an update: shows the offer on the update screen, downloads the package in the
 * background (with a notification), then offers to install it. A refused required update closes
 * the app.
 */
public final class UpdateManager {

	/** Extra of the update screen's intent: the check was started by the user. */
	public static final String EXTRA_MANUALLY_UPDATE = "manually_update";

	private static final int NOTIFICATION_ID = 0x7570;
	private static final String APK_NAME = "update.apk";

	private static UpdateManager instance;

	private final Context context;
	private final UpdateSetting setting;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private UpdateInfo updateInfo;
	private IUpdateActivity activity;
	private IHttpFactory.IHttpController http;
	private volatile boolean downloading;
	private boolean downloadFailed;
	private UpdateInfo downloadedInfo;
	private long downloadSize;
	private long totalSize;

	private UpdateManager(Context context, UpdateSetting setting) {
		this.context = context.getApplicationContext();
		this.setting = setting;
		if (setting.mUpdateApp != null) {
			this.context.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					stopDownload();
				}
			}, setting.mUpdateApp.getCloseAppIntentFilter());
		}
	}

	public static synchronized void init(Context context, UpdateSetting setting) {
		if (instance == null) {
			instance = new UpdateManager(context, setting);
		}
	}

	/** Null until init has run. */
	public static UpdateManager getInstance() {
		return instance;
	}

	/** True while the update package downloads. */
	public boolean isStartUpdateSelfThread() {
		return downloading;
	}

	/** Opens the update screen for info when it offers a new version. */
	public void startUpdateInfo(Activity from, UpdateInfo info, boolean manually) {
		if (info == null || !info.hasUpdate()) {
			return;
		}
		updateInfo = info;
		downloadFailed = false;
		from.startActivity(new Intent(from, setting.mUpdateActivityCls).putExtra(EXTRA_MANUALLY_UPDATE, manually));
	}

	/** Called by the update screen once created: shows the step the update is at. */
	public void dispatchActivityCreate(IUpdateActivity updateActivity) {
		activity = updateActivity;
		if (updateInfo == null) {
			updateActivity.getActivity().finish();
		} else if (downloading) {
			showDownloading();
		} else if (downloadFailed) {
			showDownloadFail();
		} else if (downloadedInfo != null && downloadedInfo.getUpdateURL().equals(updateInfo.getUpdateURL())
				&& getApkFile().exists() && getApkFile().length() > 0) {
			showInstall();
		} else {
			updateActivity.onShowUpdateInfo(updateInfo, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (setting.mUpdateApp != null) {
						setting.mUpdateApp.clearShowUpdateAgain(context);
					}
					startDownload();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refuse();
				}
			});
		}
	}

	public void dispatchActivityFinish(IUpdateActivity updateActivity) {
		if (activity == updateActivity) {
			activity = null;
		}
	}

	private File getApkFile() {
		return new File(setting.mApkSavePath, APK_NAME);
	}

	private void refuse() {
		if (activity != null) {
			activity.getActivity().finish();
		}
		if (updateInfo != null && updateInfo.isMustUpdate() && setting.mUpdateApp != null) {
			setting.mUpdateApp.exitApp(context);
		}
	}

	private void showDownloading() {
		activity.onShowUpdateDownlaodInfo(updateInfo, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getActivity().finish();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopDownload();
				refuse();
			}
		}, downloadSize, totalSize);
	}

	private void showDownloadFail() {
		activity.onShowDownloadFail(updateInfo, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownload();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refuse();
			}
		});
	}

	private void showInstall() {
		activity.onShowInstallUpdate(updateInfo, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				install();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refuse();
			}
		}, getApkFile().exists());
	}

	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(getApkFile()), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private synchronized void stopDownload() {
		if (http != null) {
			http.shutdown();
		}
	}

	private synchronized void startDownload() {
		if (downloading) {
			return;
		}
		downloading = true;
		downloadFailed = false;
		downloadSize = 0;
		totalSize = updateInfo.getUpdateSize();
		http = setting.mHttpFactory.createHttp(context, updateInfo.getUpdateURL());
		if (activity != null) {
			showDownloading();
		}
		final IHttpFactory.IHttpController request = http;
		final UpdateInfo info = updateInfo;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(request);
				handler.post(new Runnable() {
					@Override
					public void run() {
						downloading = false;
						downloadFailed = !ok;
						if (ok) {
							downloadedInfo = info;
						}
						notifyEnd(ok);
						if (activity != null) {
							if (ok) {
								showInstall();
							} else {
								showDownloadFail();
							}
						} else if (ok) {
							install();
						}
					}
				});
			}
		}).start();
	}

	/** Writes the package to a temporary file and renames it when complete. */
	private boolean download(IHttpFactory.IHttpController request) {
		File apk = getApkFile();
		File part = new File(apk.getPath() + ".part");
		try {
			HttpResponse response = request.execute();
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
				return false;
			}
			if (entity.getContentLength() > 0) {
				totalSize = entity.getContentLength();
			}
			apk.getParentFile().mkdirs();
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8 * 1024];
				long last = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					downloadSize += n;
					long now = System.currentTimeMillis();
					if (now - last > 500) {
						last = now;
						postProgress();
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return part.renameTo(apk);
		} catch (Exception e) {
			part.delete();
			return false;
		} finally {
			request.shutdown();
		}
	}

	private void postProgress() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (activity != null) {
					activity.onUpdateProgressBar(updateInfo, downloadSize, totalSize);
				}
				if (setting.mNotification != null) {
					getNotificationManager().notify(NOTIFICATION_ID, setting.mNotification
							.fillDownlaodInfoNotification(context, updateInfo, screenIntent(), downloadSize, totalSize));
				}
			}
		});
	}

	private void notifyEnd(boolean ok) {
		NotificationManager manager = getNotificationManager();
		if (ok || setting.mNotification == null) {
			manager.cancel(NOTIFICATION_ID);
		} else {
			manager.notify(NOTIFICATION_ID,
					setting.mNotification.fillDownloadFailNotification(context, updateInfo, screenIntent()));
		}
	}

	private Intent screenIntent() {
		return new Intent(context, setting.mUpdateActivityCls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}

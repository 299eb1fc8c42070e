/*
 * Connects the app to UpdateManager and starts update checks. checkUpdate sets the manager up on
 * first use through init. It then either tells the user a download is already running, hands
 * cached client info to the manager, or fetches client info on a background thread behind a
 * waiting dialog and passes the result on from the UI thread. The nested classes are the hooks
 * init installs: download progress and failure notifications, an HTTP GET controller, and app exit
 * and preference handling; UpdateActivity is registered as the screen the manager drives.
 */
package com.quavivex.android.sfreader.update;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RemoteViews;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.os.TerminableThread;
import com.quavivex.android.sfreader.cache.DataCache;
import com.quavivex.android.sfreader.data.ClientInfo;
import com.quavivex.android.sfreader.net.AbsConnect;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.HttpConnect;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.Constants;
import com.quavivex.android.sfreader.util.DialogUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.update.IHttpFactory;
import com.quavivex.android.update.INotification;
import com.quavivex.android.update.IUpdateApp;
import com.quavivex.android.update.UpdateInfo;
import com.quavivex.android.update.UpdateManager;
import com.quavivex.android.update.UpdateSetting;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 描述 : 版本更新
 */
public class AppUpdate {
	
	/**
	 * Hooks this app's HTTP client, notifications, exit handling and update screen into
	 * UpdateManager. checkUpdate calls it the first time, when UpdateManager has no instance yet.
	 */
	public static void init(Context context) {
		UpdateSetting updateSetting = new UpdateSetting();
		updateSetting.mApkSavePath = Constants.BOOKS_TEMP_SELF;
		updateSetting.mHttpFactory = new HttpFactory();
		updateSetting.mNotification = new UpdateNotification();
		updateSetting.mUpdateApp = new UpdateApp();
		updateSetting.mUpdateActivityCls = UpdateActivity.class;
		UpdateManager.init(context, updateSetting);
	}
	
	/**
	 * Copies the server's update fields into the library's UpdateInfo, together with this client's
	 * own version.
	 */
	public static UpdateInfo getUpdateInfo(ClientInfo clientInfo) {
		return new UpdateInfo(
				clientInfo.mustUpdate, 
				clientInfo.updateMessage, 
				clientInfo.updateSize, 
				clientInfo.updateURL, 
				clientInfo.updateVersion,
				ClientInfoUtil.CLIENT_VERSION
				);
	}

	/**
	 * 取版本号的最后三段并以"."连接，格式不符时返回原值
	 */
	public static String getVersion(String updateVersion) {
		try {
			if(!TextUtils.isEmpty(updateVersion)) {
				// Example: "x_1_2_3" splits into four parts, and the loop takes the last three to
				// give "1.2.3"; a string with fewer than three parts, or an empty one, comes back
				// unchanged.
				String[] ss = updateVersion.split("_");
				if(ss != null && ss.length >= 3) {
					StringBuilder buffer = new StringBuilder();
					for(int i = ss.length - 3; i < ss.length; i++) {
						buffer.append(ss[i]);
						// The value is discarded, so this is only a check: a non-numeric part
						// throws, the catch swallows it, and the original string is returned, so
						// "a_b_c" stays "a_b_c".
						Integer.valueOf(ss[i]);
						if(i != ss.length - 1) {
							buffer.append(".");
						}
					}
					return buffer.toString();
				}
			}
		} catch (Exception e) {
		}
		return updateVersion;
	}
	
	/**
	 * @param context
	 * @param manually
	 */
	public static void checkUpdate(final Activity context, final boolean manually) {
		// Initialises lazily, with the application context, on the first call.
		if (UpdateManager.getInstance() == null) {
			init(context.getApplicationContext());
		}
		final UpdateManager updateManager = UpdateManager.getInstance();
		// While a self-update download thread runs, only a toast is shown and no new check is
		// started.
		if(updateManager.isStartUpdateSelfThread()) {
			ToastUtil.showToast(context, context.getString(R.string.update_download_back_download_tip));
		} else {
			ClientInfo clientInfo = DataCache.getInstance().getClientInfo();
			// Cached client info is used as is, with no network call; otherwise it is fetched and
			// then cached below.
			if(clientInfo != null) {
				updateManager.startUpdateInfo(context, getUpdateInfo(clientInfo), manually);
			} else {
				final Dialog dialog = DialogUtil.getWaittingDialog(context);
				final TerminableThread terminableThread = new TerminableThread();
				terminableThread.setTask(new Runnable() {
					public void run() {
						// Runs off the UI thread; a null result is reported to the user as no
						// update needed.
						final ClientInfo clientInfo = DataSaxParser.getInstance(context).checkUpdate();
						context.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								//先判断线程是否中止，中止了就不需要做下面的UI操作
								if(!terminableThread.isCancel()){
									dialog.dismiss();
									if(clientInfo != null) {
										updateManager.startUpdateInfo(context, getUpdateInfo(clientInfo), manually);
										// Only a non-null result is cached, so the next check can
										// take the cached branch and skip the network.
										DataCache.getInstance().setClientInfo(clientInfo);
									} else {
										ToastUtil.showToast(context, R.string.check_client_no_need_update);
									}
								}
							}
						});
					}
				});
				// Any dismissal, by the user or by the result handler, cancels the thread; the
				// isCancel check then keeps a late result from touching the UI after the user has
				// backed out.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						terminableThread.cancel();
					}
				});
				terminableThread.start();
				dialog.show();
			}
		}
	}
	
	/**
	 * Builds the notifications the manager shows while downloading and after a failed download.
	 */
	private static class UpdateNotification implements INotification {

		@Override
		public Notification fillDownlaodInfoNotification(Context context, UpdateInfo updateInfo, Intent intent, long downloadSize, long totalSize) {
			// Percent done, 0 when nothing has arrived yet or the total is unknown; for example,
			// 3,000,000 of 12,000,000 bytes gives 0.25 × 100 = 25.
			int progress = (int) ((downloadSize == 0 || totalSize <= 0) ? 0 : (downloadSize * 1.0f / totalSize * 100));
			Notification n = new Notification();
			n.icon = R.drawable.menu_item_download;
			// Marked ongoing and not clearable, so the progress notification cannot be swiped away
			// mid-download.
			n.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
			n.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_download_lay);
			n.contentView.setTextViewText(R.id.notification_download_title_tv, context.getString(R.string.update_client_tip));
			// With a known total, a 0 to 100 bar is shown; otherwise only the downloaded size
			// appears, as text.
			if(totalSize > 0) {
				n.contentView.setProgressBar(R.id.notification_download_progress, 100, progress, false);
				n.contentView.setViewVisibility(R.id.notification_download_progress, View.VISIBLE);
				n.contentView.setViewVisibility(R.id.notification_download_content_tv, View.GONE);
			} else {
				n.contentView.setViewVisibility(R.id.notification_download_content_tv, View.VISIBLE);
				n.contentView.setTextViewText(R.id.notification_download_content_tv, Formatter.formatFileSize(context, downloadSize));
				n.contentView.setViewVisibility(R.id.notification_download_progress, View.GONE);
			}

			// Request code hashCode() + 1 differs from the hashCode() used for the failure
			// notification, so FLAG_UPDATE_CURRENT updates each PendingIntent without overwriting
			// the other's extras.
			n.contentIntent = PendingIntent.getActivity(context, hashCode() + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			return n;
		}

		@TargetApi(11)
		@Override
		public Notification fillDownloadFailNotification(Context context, UpdateInfo updateInfo, Intent intent) {
			final String text = context.getString(R.string.update_download_fail_tip);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification.Builder builder = new Notification.Builder(context);
			builder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.menu_item_download).
					setWhen(System.currentTimeMillis()).
					setTicker(text).
					setAutoCancel(true).
					setContentTitle(text).
					setContentText(context.getString(R.string.update_download_fail_click_tip));
			Notification n = builder.getNotification();
			n.contentView.setProgressBar(R.id.content_view_progress, 100, 0, true);
			// The flags are replaced outright, so FLAG_AUTO_CANCEL is the only one left and
			// tapping the notification removes it.
			n.flags = Notification.FLAG_AUTO_CANCEL;
			return n;
		}

	}

	/**
	 * Gives the manager one controller per URL: execute runs a single GET with the app's default
	 * client, and shutdown closes that client's connection manager and with it its open
	 * connections.
	 */
	private static class HttpFactory implements IHttpFactory {

		@Override
		public IHttpController createHttp(Context context, String url) {
			final DefaultHttpClient client = AbsConnect.getDefaultHttpClient(context);
			final HttpGet get = HttpConnect.getHttpGet(url);
			return new IHttpController() {

				@Override
				public void shutdown() {
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
				}

				@Override
				public HttpResponse execute() throws Exception {
					return client.execute(get);
				}
			};
		}
	}

	/**
	 * Exit is a broadcast of a fixed action, and getCloseAppIntentFilter returns the matching
	 * filter, so a receiver registered with it gets exitApp's broadcast.
	 */
	private static class UpdateApp implements IUpdateApp {

		@Override
		public IntentFilter getCloseAppIntentFilter() {
			return new IntentFilter("com.quavivex.android.action.CLOSE_APP");
		}

		@Override
		public void exitApp(Context context) {
			context.sendBroadcast(new Intent("com.quavivex.android.action.CLOSE_APP"));
		}

		@Override
		public void clearShowUpdateAgain(Context context) {
			// Clears the show-again flag with an empty version, the same call UpdateActivity makes
			// when the user accepts an optional update.
			PreferencesUtil.getInstance(context).setShowUpdateAgain("", false);
		}
		
	}
}

/*
 * Downloads an update package on a background thread and shows its progress in a notification.
 * Callers first store the version info and target file path with the static setURL, then start the
 * service. onStart does nothing when no URL is set. While streaming, the progress notification
 * refreshes at most once a second. On success the notification is removed, a broadcast limited to
 * this package carries the file path, and a preference flag marks the download complete. Any
 * exception shows a failure notification whose tap starts this service again.
 */
package com.norsavik.android.sfreader.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.brarovan.httpsdk.constant.ActionConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import logic.hzdracom.reader.bean.VersionInfo;
import logic.util.Utils;

/**
 * 更新服务
 */
public class UpdateApkService extends Service {
	private NotificationManager notifiManager;
	private NotificationCompat.Builder builder;
	/**
	 * Progress and failure notifications share this id, so each one replaces the last.
	 */
	private int UpdateNotifId = 1011;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Stored in static fields shared by all instances; this must be called before the service is
	 * started.
	 */
	public static void setURL(VersionInfo info, String fileName){
		versionInfo = info;
		filePath = fileName;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	public static final String UPDATE_APK_FILE = "updateApkFile";
	public static final String UPDATE_APK = "android.intent.action.updateapk";
	private static VersionInfo versionInfo;
	private static String filePath;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A missing info object or an empty URL ends the start without downloading.
		if(versionInfo == null || Utils.isEmpty(versionInfo.fileUrl)) return;
		Log.d("update", "start update Service!");
		Log.d("update", "update_url:" + versionInfo.fileUrl);

		// The network and file work runs on a new thread, off the thread that calls onStart.
		new Thread(new Runnable() {
			@Override
			public void run() {
				downLoadApk(UpdateApkService.this, versionInfo.fileUrl);
			}
		}).start();
	}

	/**
	 * Used together to limit progress notifications to one per second.
	 */
	private long startTime = 0;
	private long currTime = 0;

	/**
	 * 下载APK
	 * @param mContext
	 * @param url
	 */
	private void downLoadApk(Context mContext, String url){
		try
		{
			URL u = new URL(url);
			URLConnection connection = u.openConnection();
			connection.connect();
			InputStream inputStream = connection.getInputStream();
			if(inputStream == null)
				throw new Exception("stream is null");
			File file = new File(filePath);
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			//获取文件总大小
			long totalLen = connection.getContentLength();
			Log.d("update","download total" + totalLen);
			//已读取的字节数
			long readBytes = 0;
			int hasRead = 0;
			startTime = System.currentTimeMillis();
			// Reads up to 100 KB per call.
			byte[] tmpBuffer = new byte[1024 * 100];
			while(true){
				currTime = System.currentTimeMillis();
				hasRead = inputStream.read(tmpBuffer);
				readBytes += hasRead;
				// Long arithmetic keeps readBytes * 100 from overflowing. For example, 2,500,000
				// of 10,000,000 bytes gives 25.
				long percent = readBytes * 100L / totalLen;
				//每秒最多刷新一次进度通知
				if(currTime - startTime > 1000){
					startTime = currTime;
					NotifBarProgress(percent);
				}
				// read returns -1 at the end of the stream, which ends the loop.
				if(hasRead > 0){
					fileOutputStream.write(tmpBuffer, 0, hasRead);
				}else{
					break;
				}
			}
			NotifBarSuccessful();

		// Set only after the whole stream has been written without an exception.
		SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id).setUpdateVersionDownLoadComplete(true);
		}catch (Exception e) {
			e.printStackTrace();
			NotifBarFail();
			Log.d("update","update error");
		}
	}

	//更新下载进度通知
	private void NotifBarProgress(long progress){
		// The manager and builder are created once and reused for every progress update.
		if (notifiManager==null)
			notifiManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (builder == null)
			builder = new NotificationCompat.Builder(this);
		Intent emptyintent = new Intent();
		PendingIntent pi = PendingIntent.getActivity(this, 0, emptyintent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pi).setSmallIcon(R.drawable.ic_noti_reader).setWhen(System.currentTimeMillis())
				.setCategory("transport")
				.setVisibility(Notification.VISIBILITY_PUBLIC)
				.setTicker(getString(R.string.str_downloading))
				.setAutoCancel(true)
				.setProgress(100,(int)progress, false)
				.setContentTitle(getString(R.string.str_downloading))
				.setContentText(getString(R.string.str_downloading_progress) + ": " + progress + "%");
		Notification notif = builder.build();
		notifiManager.notify(UpdateNotifId,notif);//update notification
	}

	//移除消息
	private void NotifBarSuccessful(){
		if (notifiManager==null)
			notifiManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The progress notification is removed before the completion broadcast goes out.
		notifiManager.cancel(UpdateNotifId);
		sendBroadcast(filePath);
	}

	//下载失败
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void NotifBarFail(){
		if (notifiManager==null)
			notifiManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (builder == null)
			builder = new NotificationCompat.Builder(this);
		notifiManager.cancel(UpdateNotifId);
		Intent emptyintent = new Intent();
		// Tapping the notification starts this service again. If setURL's static values are still
		// held, onStart begins a new download.
		emptyintent.setClass(this,UpdateApkService.class);
		int resumeFlag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		emptyintent.setFlags(resumeFlag);
		PendingIntent pi = PendingIntent.getService(this,0,emptyintent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pi).setSmallIcon(R.drawable.ic_noti_reader).setWhen(System.currentTimeMillis())
				.setTicker(getString(R.string.downloadfail)).setAutoCancel(true)
				.setProgress(100,0, true).setContentTitle(getString(R.string.downloadfail))
				.setContentText(getString(R.string.tryAgain));
		Notification notif = builder.build();
		notifiManager.notify(UpdateNotifId,notif);
	}

	//文件下载完成时发送广播给更新界面
	private void sendBroadcast(String filePathName){
		Intent intent = new Intent();
		intent.setAction(UPDATE_APK);
		// Delivery is limited to receivers in this app's own package.
		intent.setPackage(getPackageName());
		// The path extra is added only when the path is non-empty.
		if(!Utils.isEmpty(filePathName)) intent.putExtra(UPDATE_APK_FILE, filePathName);
		sendBroadcast(intent);
		Log.d("updateAPK","have send broadcast!");
	}
}

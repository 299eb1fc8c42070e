/*
 * Opens downloaded documents read-only in an external viewer app, checks whether that app's
 * package is installed, and downloads or installs its APK. Document and APK downloads both go
 * through DLManager. Each download first cancels any pending transfer for the same URL and then
 * restarts it. For the viewer APK, that cancel step also deletes the temp and final APK files.
 * Document downloads write to a ".temp" path, while tryOpenDoc opens only the path without that
 * suffix.
 */
package com.norsavik.android.sfreader.utils;

import com.brarovan.httpsdk.constant.ActionConstant;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import cn.aigestudio.downloader.bizs.DLManager;
import cn.aigestudio.downloader.interfaces.SimpleDListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import logic.util.FileUtil;

public class LookAsidePlugin {
	/**
	 * These are the extras keys read by the viewer activity; READ_ONLY is the value stored under
	 * OPEN_MODE, not a key of its own.
	 */
	private static final String READ_ONLY = "ReadMode";
	private static final String OPEN_MODE = "OpenMode";
	private static final String CLEAR_BUFFER = "ClearBuffer";
	private static final String CLEAR_TRACE = "ClearTrace";
	private static final String SEND_CLOSE_BROAD = "SendCloseBroad";
	private static final String THIRD_PACKAGE = "ThirdPackage";

	/**
	 * 使用WPS以只读模式打开文档
	 *
	 * @param activity
	 * @param file
	 */
	public static boolean openFileInWps(Activity activity, File file) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		bundle.putString(OPEN_MODE, READ_ONLY);
		bundle.putBoolean(SEND_CLOSE_BROAD, true);
		bundle.putString(THIRD_PACKAGE, activity.getPackageName());
		bundle.putBoolean(CLEAR_BUFFER, true);
		bundle.putBoolean(CLEAR_TRACE, true);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// An explicit component means no chooser is shown, and an ActivityNotFoundException is
		// thrown if that package or activity is absent.
		intent.setClassName("cn.wps.moffice_eng",
				"cn.wps.moffice.documentmanager.PreStartActivity2");
		intent.setData(Uri.fromFile(file));
		intent.putExtras(bundle);

		try {
			// Request code 0; false is returned only when no activity resolves, and other
			// exceptions propagate to the caller.
			activity.startActivityForResult(intent, 0);
			return true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean tryOpenDoc(Activity activity, String docName) {
		// For example, docName "a.doc" resolves to DownloadDocPath/a.doc, so a document still
		// saved as "a.doc.temp" is reported as not openable.
		String localPath = getDownloadDocPath(activity, docName);
		try {
			File file = new File(localPath);
			if (file.exists()) {
				return openFileInWps(activity, file);
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * 检查是否安装了WPS
	 *
	 * @param context
	 */
	public static boolean hasInstalledWps(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// Flags 0 lists every installed package with no extra details; a null list leaves pName
		// empty, so the result is false.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains("cn.wps.moffice_eng");
	}

	/**
	 * @param context
	 * @param listener
	 */
	public static void downloadWps(Context context, SimpleDListener listener) {
		try {
			// Because of try/finally, dlStart still runs if cancelling throws, and that exception
			// is rethrown afterwards.
			cancelWpsDownload(context);
		} finally {
			// The APK is saved as "wps_temp.apk" in FileUtil.getApkPath().
			DLManager.getInstance(context).dlStart(ActionConstant.getStaticUrl("https://203.0.113.10/static/zqsw/WPSmoffice_10.3.1.apk"),
					FileUtil.getApkPath(), "wps_temp.apk", listener);
		}

	}

	/**
	 * 根据条件尝试安装wps
	 *
	 * @param activity
	 */
	public static boolean tryInstallWps(Context activity) {
		try {
			// Only "wps.apk" is looked for here, not the temp name that downloadWps writes.
			File file = new File(FileUtil.getApkPath() + File.separator
					+ "wps.apk");
			if (file.exists()) {
				installWpsApk(activity, file);
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;

	}

	/**
	 * 取消WPS apk的下载
	 *
	 * @param context
	 */
	public static void cancelWpsDownload(Context context) {
		DLManager.getInstance(context).dlCancel(ActionConstant.getStaticUrl("https://203.0.113.10/static/zqsw/WPSmoffice_10.3.1.apk"));
		// Both APK names are deleted, so a following downloadWps starts without either file
		// present.
		FileUtil.delFile(FileUtil.getApkPath() + File.separator
				+ "wps_temp.apk");
		FileUtil.delFile(FileUtil.getApkPath() + File.separator + "wps.apk");
	}

	/**
	 * @param context
	 * @param url
	 * @param name
	 * @param simpleDListener
	 */
	public static void downloadDoc(Context context, String url,
			String name, SimpleDListener simpleDListener) {
		try {
			cancelDocDownload(context, url);
		} finally {
			// For name "report", this overload writes to DownloadDocPath/report.temp.
			DLManager.getInstance(context).dlStart(url, getDownloadDocTempPath(context, name),
					simpleDListener);
		}

	}

	public static String getDownloadDocTempPath(Context context, String bookName) {
		return FileUtil.DownloadDocPath(context) + File.separator
				+ bookName + ".temp";
	}

	public static String getDownloadDocPath(Context context, String bookName) {
		return FileUtil.DownloadDocPath(context) + File.separator
				+ bookName;
	}

	/**
	 * 取消Doc的下载
	 *
	 * @param context
	 * @param url
	 */
	public static void cancelDocDownload(Context context, String url) {
		DLManager.getInstance(context).dlCancel(url);

	}

	/**
	 * 安装wps
	 *
	 * @param context
	 * @param file
	 */
	public static void installWpsApk(Context context, File file) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// An ActivityNotFoundException from the installer launch is not caught here.
		context.startActivity(intent);
	}

	/**
	 * 判断系统是否挂载
	 */
	public String getMountedCacheDir() {
		// Returns the external storage root path when media is mounted, otherwise null.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			String cacheDirPath = Environment.getExternalStorageDirectory()
					.getPath() + File.separator;
			File cacheDir = new File(cacheDirPath);
			if (!cacheDir.exists()) {
				// The result of mkdirs is ignored, and the path is returned either way.
				cacheDir.mkdirs();
			}
			return cacheDir.getPath();
		}
		return null;
	}
}

/*
 * Keeps the signed-in user's avatar for the app: a lazily created singleton holds it in memory,
 * caches it as files under the app cache directory, downloads it when no file exists, and uploads
 * a newly set avatar. getFace and setNewFace each do their file and network work on a
 * TerminableThreadPool worker, hold mFlieLock so their reads, writes and renames never overlap,
 * then return to the UI thread to update mFace and mState. Listeners, held through weak
 * references, are notified on the UI thread. Static helpers build the crop, pick and camera
 * intents that produce a new avatar bitmap.
 */
package com.quavivex.android.sfreader.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.quavivex.android.os.TerminableThreadPool;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.FileUtil;
import com.quavivex.android.util.BitmapUtil;
import com.quavivex.android.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 用于头像编辑的Presenter
 * 
 */
public class FaceEditPresenter extends BasePresenter {
	private static final String TAG = "FaceEditPresenter";
	private static FaceEditPresenter mInstance;
	/**
	 * Passed as the size argument to BitmapUtil.downloadBitmap when fetching the avatar; it equals
	 * 262144.
	 */
	protected static final long IMG_MAX_SIZE = 256 * 1024;

	public static final int STATE_NOTHING = 0;
	public static final int STATE_UPLOAD_FACE = 1;
	/**
	 * Built once from getContext() when the class is loaded, so a context must be available before
	 * any member of this class is used.
	 */
	private static final String BOOKS_FACE_IMAGE = getContext().getCacheDir()
			+ File.separator + "faceImg" + File.separator;

	public static interface ICallBack {
		void onFaceChange(Bitmap newFace);

		void onLoadFaceStateChange(int newState);
	}

	/**
	 * Weak references, so a registered listener does not stay reachable only through this
	 * singleton; entries whose referent is cleared stay in the list and are skipped when
	 * notifying.
	 */
	private ArrayList<WeakReference<ICallBack>> mCallBack = new ArrayList<WeakReference<ICallBack>>();

	private Object mFlieLock = new Object();
	/**
	 * Only written inside the UI runnable of performOnStateChange, so it changes on the UI thread
	 * after the post runs, not when the call is made.
	 */
	private int mState = STATE_NOTHING;
	private Face mFace;
	/**
	 * User ids whose load is running; getFace checks it so repeated calls for one user start only
	 * one worker.
	 */
	private ArrayList<String> mLoadFaceTask = new ArrayList<String>();

	public static FaceEditPresenter getInstance() {
		check();
		if (mInstance == null) {
			mInstance = new FaceEditPresenter();
		}
		return mInstance;
	}

	private FaceEditPresenter() {
	}

	/**
	 * mImgId is either UNUPLOAD_URL_ID, for a bitmap not yet uploaded, or the decimal hashCode of
	 * its server URL; together with mUserID it names the cache file.
	 */
	public static class Face {
		private static final String UNUPLOAD_URL_ID = "UNUPLOAD_URL_ID";
		private Bitmap mData;
		private String mImgId;
		private String mLocalPath;
		private String mUserID;

		public Face(Bitmap data, String userId) {
			this(data, UNUPLOAD_URL_ID, null, userId);
		}

		private Face(Bitmap data, String faceUrlId, String localPath,
				String userId) {
			super();
			this.mData = data;
			this.mImgId = faceUrlId;
			this.mLocalPath = localPath;
			this.mUserID = userId;
		}

		public boolean sameID(String userId) {
			return mUserID != null && mUserID.equals(userId);
		}

		private boolean isUpload() {
			return !mImgId.equals(UNUPLOAD_URL_ID);
		}

		private boolean hasLocalFile() {
			return !TextUtils.isEmpty(mLocalPath);
		}
	}

	/**
	 * 获取本地已保存的头像路径：优先使用与url对应的文件，其次使用未上传的文件，都不存在时返回null
	 * 
	 * @param userId
	 * @param faceUrl
	 * @return
	 */
	public static String getLocalFacePath(String userId, String faceUrl) {
		// An empty faceUrl gives the id "", so the first check looks for a file named ".jpg" in
		// the user's folder.
		String filePath = getImagePath(!TextUtils.isEmpty(faceUrl) ? String
				.valueOf(faceUrl.hashCode()) : "", userId);
		if (new File(filePath).exists()) {
			return filePath;
		}
		String unuploadPath = getImagePath("UNUPLOAD_URL_ID", userId);
		if (new File(unuploadPath).exists()) {
			return unuploadPath;
		}
		return null;
	}

	/**
	 * 获取当前用户头像：内存中已有当前用户的头像则直接返回；否则在后台线程中依次读取未上传的本地头像、
	 * 与url对应的本地头像，都不存在时使用url下载并保存到本地，完成后在UI线程中更新数据并通知回调
	 * 
	 * @param faceUrl
	 * @return
	 */
	public Bitmap getFace(final String faceUrl) {
		final String netImgId = TextUtils.isEmpty(faceUrl) ? "" : String
				.valueOf(faceUrl.hashCode());
		final String userId = getUserID();
		// Returns at once only when the held face belongs to the user now signed in; otherwise the
		// caller gets null and receives the bitmap later through onFaceChange.
		if (mFace != null && mFace.sameID(userId)) {
			return mFace.mData;
		}
		mFace = null;
		if (mLoadFaceTask.contains(userId)) {
			return null;
		}
		mLoadFaceTask.add(userId);
		// 执行下载线程
		Runnable r = new Runnable() {
			String imgId = netImgId;
			String localPath;
			Bitmap bitmap;

			@Override
			public void run() {
				synchronized (mFlieLock) {
					// Skips all file work when the user changed or clearFace ran after this load
					// was queued.
					if (checkUserId(userId)) {
						// 查看是否有非指定URL值得样本
						localPath = getImagePath("UNUPLOAD_URL_ID", userId);
						if (new File(localPath).exists()) {
							imgId = "UNUPLOAD_URL_ID";
							bitmap = getImageInSdcard(localPath);
						} else {
							localPath = getImagePath(imgId, userId);
							if (new File(localPath).exists()) {
								bitmap = getImageInSdcard(localPath);
							} else {
								if (!TextUtils.isEmpty(faceUrl)) {
									bitmap = BitmapUtil.downloadBitmap(faceUrl,
											IMG_MAX_SIZE);
									// Saving only while mFace is still null keeps a downloaded
									// copy from being written after setFace has replaced the
									// avatar.
									if (bitmap != null && mFace == null
											&& checkUserId(userId)) {
										localPath = saveImage(imgId, bitmap,
												userId);
									}
								}
							}
						}
					}
				}
				runInUI(new Runnable() {
					@Override
					public void run() {
						// Removed before the user check, so a later getFace for this user can
						// start a new load even when this result is dropped.
						mLoadFaceTask.remove(userId);
						if (!checkUserId(userId)) {
							return;
						}
						// Passing the loaded face to setNewFace does nothing more for a URL-backed
						// face because isUpload is true; an UNUPLOAD_URL_ID file found on disk is
						// uploaded again.
						if (bitmap != null && mFace == null) {
							mFace = new Face(bitmap, imgId, localPath, userId);
							performOnFaceChange(bitmap);
							setNewFace(mFace);
						}
					}
				});
			}
		};
		TerminableThreadPool pool = new TerminableThreadPool(r);
		pool.start();
		return null;
	}

	/**
	 * 对比当前登录用户的userId与传入的userId是否一致，并确认当前实例仍然有效
	 * 
	 * @param userID
	 * @return
	 */
	private boolean checkUserId(String userID) {
		// Fails once clearFace has replaced or cleared mInstance, which makes workers from an old
		// instance drop their results.
		return ClientInfoUtil.getUserID().equals(userID)
				&& FaceEditPresenter.this.equals(mInstance);
	}

	private static String getUserID() {
		return ClientInfoUtil.getUserID();
	}

	/**
	 * 设置新的用户头像，设置后会自动将该头像上传到服务器</br>
	 * 注意：调用该方法，会回收之前头像的数据</br>
	 * 
	 * @param bitmap
	 */
	public void setFace(Bitmap bitmap) {
		check();
		if (bitmap != null) {
			// The old bitmap is recycled here, so any view still drawing the previous onFaceChange
			// bitmap must switch to the new one.
			if (mFace != null && mFace.mData != null) {
				mFace.mData.recycle();
				mFace.mData = null;
			}
			mFace = new Face(bitmap, getUserID());
			performOnFaceChange(mFace.mData);
			setNewFace(mFace);
		}
	}

	/**
	 * 若头像尚未上传，则切换到STATE_UPLOAD_FACE状态，在后台线程中将头像保存到本地并上传到服务器，
	 * 上传成功后按服务器返回的url的校验码重命名本地文件，结束后恢复为STATE_NOTHING。</br>注意：</br>
	 * 由于{@link #getFace(String)}也需要读取、写入头像文件，采用同一个锁，进行单个处理
	 * 
	 * @param face
	 */
	private void setNewFace(final Face face) {
		check();
		// Only one upload runs at a time; a face set while one is running is uploaded after it ends.
		if (mState == STATE_UPLOAD_FACE) {
			return;
		}
		if (!face.isUpload()) {
			performOnStateChange(STATE_UPLOAD_FACE);
			final String userId = getUserID();
			Runnable r = new Runnable() {
				String netUrl;

				@Override
				public void run() {
					synchronized (mFlieLock) {
						try {
							if (checkUserId(userId)) {
								// The first save writes the file under UNUPLOAD_URL_ID, which is
								// the first name getFace and getLocalFacePath look for if the
								// upload does not complete.
								if (!face.hasLocalFile()) {
									String localPath = saveImage(face.mImgId,
											face.mData, userId);
									if (!TextUtils.isEmpty(localPath)
											&& checkUserId(userId)) {
										face.mLocalPath = localPath;
									}
								}
								if (!TextUtils.isEmpty(face.mLocalPath)) {
									netUrl = DataSaxParser.getInstance(
											getContext()).faceUpload(
											face.mLocalPath);
									if (!TextUtils.isEmpty(netUrl)
											&& checkUserId(userId)) {
										// Renaming to the hash of the returned URL lets a later
										// getFace or getLocalFacePath with that URL find the file
										// without downloading it.
										face.mImgId = String.valueOf(netUrl
												.hashCode());
										new File(face.mLocalPath)
												.renameTo(new File(
														getImagePath(
																face.mImgId,
																userId)));
										String netUrlID = "";
										if (!TextUtils.isEmpty(netUrlID)
												&& !TextUtils.isEmpty(userId)) {
											if ("".equals(userId)) {

											}
										}
									}
								}
							}
						} catch (Exception e) {
							LogUtil.e(TAG, e);
						}
					}
					// Runs even when the save or upload threw, so the state is always set back to
					// STATE_NOTHING for the same user.
					runInUI(new Runnable() {
						@Override
						public void run() {
							if (!checkUserId(userId)) {
								return;
							}
							performOnStateChange(STATE_NOTHING);
							// A different, still unuploaded mFace means setFace was called while
							// this upload was running.
							if (mFace != null && mFace != face && !mFace.isUpload()) {
								runInUI(new Runnable() {
									@Override
									public void run() {
										// Checked again because the user, mFace or the instance
										// can change before this posted runnable runs.
										if (checkUserId(userId) && mFace != null
												&& !mFace.isUpload()) {
											setNewFace(mFace);
										}
									}
								});
							}
						}
					});
				}
			};
			TerminableThreadPool pool = new TerminableThreadPool(r);
			pool.start();
		}
	}

	/**
	 * 清除掉用户当前的数据
	 */
	public static void clearFace() {
		// Drops the held face and every listener and nulls the singleton; running workers then
		// fail checkUserId and discard their results.
		check();
		if (mInstance != null) {
			if (mInstance.mState != STATE_NOTHING) {
				mInstance.performOnStateChange(STATE_NOTHING);
			}
			mInstance.mFace = null;
			mInstance.mCallBack.clear();
			mInstance = null;
		}
	}

	public void addCallBack(ICallBack cb) {
		check();
		if (!containsCallBack(cb)) {
			mCallBack.add(new WeakReference<ICallBack>(cb));
			// The new listener learns the current state right away instead of waiting for the next
			// change.
			cb.onLoadFaceStateChange(mState);
		}
	}

	private boolean containsCallBack(ICallBack cb) {
		for (WeakReference<ICallBack> weakReference : mCallBack) {
			if (weakReference.get() != null
					&& weakReference.get().equals(cb)) {
				return true;
			}
		}
		return false;
	}

	private void performOnStateChange(final int state) {
		runInUI(new Runnable() {
			@Override
			public void run() {
				mState = state;
				for (WeakReference<ICallBack> cbItem : mCallBack) {
					if (cbItem.get() != null) {
						cbItem.get().onLoadFaceStateChange(state);
					}
				}
			}
		});
	}

	private void performOnFaceChange(final Bitmap faceBitmap) {
		runInUI(new Runnable() {
			@Override
			public void run() {
				for (WeakReference<ICallBack> cbItem : mCallBack) {
					if (cbItem.get() != null) {
						cbItem.get().onFaceChange(faceBitmap);
					}
				}
			}
		});
	}

	public static void pickPhoto(Activity activity, int reqCode) {
		pickPhoto(activity, reqCode, null, null);
	}

	/**
	 * With a uri the crop screen opens that file, with a bitmap it crops the passed bitmap, and
	 * with neither a gallery picker is opened; in every case the result is requested as a 320 by
	 * 320 square.
	 */
	public static void pickPhoto(Activity activity, int reqCode, Uri uri,
			Bitmap bitmap) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (uri != null) {
			String picPath = uri.getPath();
			intent.setDataAndType(Uri.fromFile(new File(picPath)), "image/*");
		} else {
			if (bitmap != null) {
				intent.putExtra("data", bitmap);
			} else {
				
				// Uses ACTION_PICK on external media for HTC or API 18 and up, and
				// ACTION_GET_CONTENT otherwise.
				if (ClientInfoUtil.getManufacturer(activity).equals("HTC") 
						|| Build.VERSION.SDK_INT>=18 ){
					// This replaces the crop intent, but the crop extras below are still added to
					// the picker intent.
					intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				} else {
					intent = new Intent(Intent.ACTION_GET_CONTENT);
				}
			}

			intent.setType("image/*");
		}
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 指定区域的宽高的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320); // 指定图片输出的宽高
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true); // 是否以bitmap类型返回
		// A failure to start the activity, for example when no app handles the intent, is printed
		// and the call returns normally.
		try {
			activity.startActivityForResult(intent, reqCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * requestCode is not used; the camera is started with forceRequestCode through the output-file
	 * path only.
	 */
	public static Uri captureImage(Activity activity, int requestCode,
			int forceRequestCode) {
		return captureImageMIUI(activity, forceRequestCode);
	}

	public static Uri captureImage(Activity activity, int reqCode) {
		Uri uri = null;
		try {
			Intent _intent = new Intent("android.media.action.IMAGE_CAPTURE");
			uri = getFileUri();
			_intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			_intent.putExtra("crop", "true");
			_intent.putExtra("aspectX", 1);
			_intent.putExtra("aspectY", 1);
			_intent.putExtra("outputX", 320);
			_intent.putExtra("outputY", 320);
			_intent.putExtra("return-data", true);
			activity.startActivityForResult(_intent, reqCode);
		} catch (Exception e) {
		}
		// The photo is written to this uri, so the caller must keep it to read the result; it is
		// null only when building it threw.
		return uri;
	}

	public static Uri captureImageMIUI(Activity activity, int requestCode) {
		Uri uri = null;
		try {
			Intent _intent = new Intent("android.media.action.IMAGE_CAPTURE");

			uri = getFileUri();
			_intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			activity.startActivityForResult(_intent, requestCode);
		} catch (Exception e) {
		}
		return uri;
	}

	private static Uri getFileUri() {
		return Uri.fromFile(new File(FileUtil.getExternalStorageDcimDirectory()
				+ "/" + creatImageName(System.currentTimeMillis()) + ".jpg"));
	}

	/**
	 * The name has one-second resolution, so two captures within the same second get the same file
	 * name.
	 */
	private static String creatImageName(final long createTime) {
		return DateFormat.format("yyyy-MM-dd_hh.mm.ss", createTime).toString();
	}

	/**
	 * 获取用户头像在本地的保存路径
	 * 
	 * @param imgId
	 * @param userId
	 * @return
	 */
	private static String getImagePath(String imgId, String userId) {
		// Creates the user's folder as a side effect, so every path returned can be written at
		// once; for example the id UNUPLOAD_URL_ID and user u give the folder faceImg/u/ under the
		// cache directory and the file name UNUPLOAD_URL_ID.jpg.
		String dir = BOOKS_FACE_IMAGE + userId + File.separator;
		String filePath = dir;
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		filePath += imgId + ".jpg";
		return filePath;
	}

	/**
	 * 保存用户头像到本地文件夹
	 * 
	 * @param imgId
	 * @param curBitmap
	 * @return
	 */
	private static String saveImage(String imgId, Bitmap curBitmap, String userId) {
		if (curBitmap == null) {
			return null;
		}
		try {
			String filePath = getImagePath(imgId, userId);
			File tmpFile = new File(filePath);

			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			// The bytes are PNG-encoded whatever the file extension; for PNG the quality value has
			// no effect.
			if (curBitmap.compress(Bitmap.CompressFormat.PNG, 80, bStream)) {
				BufferedOutputStream bStreamOut = new BufferedOutputStream(
						new FileOutputStream(tmpFile, false));
				bStreamOut.write(bStream.toByteArray());
				bStreamOut.flush();
				bStreamOut.close();
			}
			// The path is returned even when compress fails and nothing is written.
			return filePath;
		} catch (IOException e) {
			LogUtil.e(TAG, "save image err", e);
		}
		return null;
	}

	/**
	 * 获取本地保存的头像图片，路径为空或文件不存在时返回null
	 * 
	 * @return
	 */
	public static Bitmap getImageInSdcard(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		File tmpFile = new File(filePath);
		if (!tmpFile.exists()) {
			return null;
		}
		// May still return null when the file cannot be decoded as an image.
		return BitmapFactory.decodeFile(filePath);
	}

}

package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoader {
	private static final String TAG = ImageLoader.class.getSimpleName();

	private static final long IMG_MAX_SIZE = 256 * 1024;

	public static final String TEMP_URL_PRE = "temp://";

	private static final String TEMP_URL_SCHEME = "temp";

	public ImageLoader(Context context) {
	}
	
	/**
	 * 先从本地找，没有从网络下载来，并显示图片
	 * 
	 * @param defBgId
	 *            显示默认的图片
	 */
	public void setImageViewBitmap(final String imgUrl, String imgName,
								   final ImageView imageView, final int defBgId) {
		if (TextUtils.isEmpty(imgUrl)) {
			Bitmap bitmap = loadInLocal(imgUrl, imgName);
			if (bitmap == null) {
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
						"drawable://" + defBgId, imageView);
			} else {
				imageView.setImageBitmap(bitmap);
			}
		} else {
			// defBgId covers the empty-URI, failure and in-progress states. Results are cached on
			// disk only, never in memory. Resetting the view clears any earlier image before
			// loading.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(defBgId)
					.showImageOnFail(defBgId)
					.showImageOnLoading(defBgId)
					.cacheInMemory(false)
					.cacheOnDisk(true)
					.resetViewBeforeLoading(true)
					.build();
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgUrl, imageView,options);
		}
	}

	public void setImageViewBitmap(final String imgUrl, final String imgName,
			final ImageView imageView, final TextView tv, final String tipStr,
			final int defBgId) {
		// Passes a null loading view to the shared private path.
		setImageViewBitmap(imgUrl, imgName, imageView, tv, tipStr, null,
				defBgId);
	}

	public void setImageViewBitmap(final String imgUrl, final String imgName,
			final ImageView imageView, final View loadingView, final int defBgId) {
		// Delegates to the four-argument overload, so no callback, tag or tip text is involved.
		setImageViewBitmap(imgUrl, imgName, imageView, defBgId);
	}

	private void setImageViewBitmap(final String imgUrl, final String imgName,
			final ImageView imageView, final TextView tv, final String tipStr,
			final View loadingView, final int defBgId) {
		String imgRealUrl = repairUrl(imgUrl, imgName);
		LogUtil.v(TAG, "imageID: " + imgName + "  imageUrl: " + imgRealUrl);

		String imgRealName = getImageName(imgRealUrl, imgName);
		LogUtil.v(TAG, "imageName: " + imgRealName);
		// The tag is set before loading starts, so a later request for the same view replaces it
		// and makes the earlier callback skip the view.
		imageView.setTag(imgRealName);

		ImageCallback callback = new ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String url, String imgName) {
				if (bitmap == null) {
					LogUtil.v(TAG, "imageLoaded bitmap is null");
				} else {
					LogUtil.v(TAG, "imageLoaded set bitmap");
				}

				ImageView mImageView = null;
				// Drops a stale result when the view has since been given another image name, for
				// example when it is reused in a list.
				if (imgName.equals(imageView.getTag())) {
					mImageView = imageView;
				}

				if (mImageView != null) {
					setImageViewBitmap(mImageView, bitmap, defBgId, tv, tipStr);
				}
			}
		};

		loadImage(imgRealUrl, imgRealName, callback);
	}

	/**
	 * Failure and cancellation both report a null bitmap; a null callback is tolerated. repairUrl
	 * leaves an already repaired URL unchanged.
	 */
	public void loadImage(String url, final String imgName, final ImageCallback callback) {
		String imgRealUrl = repairUrl(url, imgName);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imgRealUrl,
				new ImageLoadingListener() {
					@Override
					public void onLoadingFailed(String s, View view, FailReason failReason) {
						if (callback != null) {
							callback.imageLoaded(null, s, imgName);
						}
					}

					@Override
					public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						if (callback != null) {
							callback.imageLoaded(bitmap, s, imgName);
						}
					}

					@Override
					public void onLoadingCancelled(String s, View view) {
						if (callback != null) {
							callback.imageLoaded(null, s, imgName);
						}
					}

					@Override
					public void onLoadingStarted(String s, View view) {
					}
				});
	}

	/**
	 * Uses the library's synchronous load, so the result is null when loading fails.
	 */
	public Bitmap loadInLocal(String url, String imgName) {
		String imgRealUrl = repairUrl(url, imgName);
		return com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(imgRealUrl);
	}

	private void setImageViewBitmap(ImageView imageView, Bitmap bitmap,
			int defBgId, TextView tv, String tipStr) {

		if (bitmap != null) {
			LogUtil.v(TAG, "setImageViewBitmap bitmap is not null");
			imageView.setImageBitmap(bitmap);
			if (tv != null) {
				tv.setVisibility(View.GONE);
			}
		} else {
			LogUtil.v(TAG, "setImageViewBitmap default bitmap");
			imageView.setImageResource(defBgId);
			// A null tip is shown as an empty string, while the TextView still becomes visible.
			if (tipStr == null) {
				tipStr = "";
			}
			if (tv != null) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(tipStr);
			}
		}
	}

	protected String repairUrl(String url, String imgId) {
		if (TextUtils.isEmpty(url)) {
			url = TEMP_URL_PRE + imgId;
		}
		return url;
	}

	/**
	 * Falls back to imageId when no name can be cut from the URL.
	 */
	protected String getImageName(String url, String imageId) {
		String imageName = CommonUtil.subEndString(url, "/", ".");
		if (TextUtils.isEmpty(imageName)) {
			imageName = imageId;
		}
		return imageName;
	}

	// 接口，执行获得图片完成时后的动作
	public interface ImageCallback {
		/**
		 * Receives the loaded bitmap, or null on failure or cancel, with the loaded URI and the
		 * requested image name.
		 */
		public void imageLoaded(Bitmap bitmap, String fileName, String imgName);
	}
}

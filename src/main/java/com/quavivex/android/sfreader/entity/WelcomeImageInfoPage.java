/*
 * Finds locally stored welcome images and reads their metadata back from the file names. Each file
 * is named _id_startTime_endTime_imageSet_.1-welcomeImage inside the directory that getImgFileDir
 * picks. ImageInfo.getImgFilePath builds that name and create parses it back.
 * loadWelcomeImageInfoInLocal scans the directory and puts the set "0" image into the current slot
 * and the set "1" image into the next slot of a new page object.
 */
package com.quavivex.android.sfreader.entity;

import android.os.Environment;
import android.text.TextUtils;

import com.norsavik.android.sfreader.ZQReaderApp;

import java.io.File;
import java.io.FileFilter;

public class WelcomeImageInfoPage {

	public static final String[] OLD_PATH_POSTS = { ".welcomeImage" };
	public static final String PATH_POST = ".1-welcomeImage";
	/**
	 * PATH_SEPARATOR = "_"
	 */
	private static final String PATH_SEPARATOR = "_";
	private ImageInfo currentImageInfo;
	private ImageInfo nextImageInfo;

	public WelcomeImageInfoPage() {

	}

	public ImageInfo getCurrentImageInfo() {
		return currentImageInfo;
	}

	public void setCurrentImageInfo(ImageInfo currentImageInfo) {
		this.currentImageInfo = currentImageInfo;
	}

	public ImageInfo getNextImageInfo() {
		return nextImageInfo;
	}

	public void setNextImageInfo(ImageInfo nextImageInfo) {
		this.nextImageInfo = nextImageInfo;
	}

	/**
	 * Prefers the app cache dir. Only when that is null does it try external storage, using a
	 * "tyyd" folder only while storage is mounted, and then the internal files dir. Writing and
	 * reading a name both go through this method, so they agree only while the same branch is
	 * taken.
	 */
	public static String getImgFileDir() {
		if (ZQReaderApp.getInstance().getCacheDir() != null) {
			return ZQReaderApp.getInstance().getCacheDir().toString();
		} else {
			if (TextUtils.equals(Environment.getExternalStorageState(),
					Environment.MEDIA_MOUNTED)) {
				return Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/tyyd/";
			} else {
				return ZQReaderApp.getInstance().getFilesDir().toString();
			}
		}
	}

	/**
	 * 1-welcomeImage格式:<br>
	 * _id_startTime_endTime_imageSet_<br>
	 * 
	 * @param imageInfoPath 图片文件路径
	 * @return 解析出的图片信息，格式不符时返回null
	 * 
	 */
	public static ImageInfo create(String imageInfoPath) {
		// Example: /cache/_7_100_200_0_.1-welcomeImage splits into exactly 6 parts: "/cache/",
		// "7", "100", "200", "0" and ".1-welcomeImage". An underscore anywhere in the directory
		// path adds parts, and then this method returns null.
		String[] imageInfos = imageInfoPath.split(PATH_SEPARATOR);
		ImageInfo imageInfo = null;
		if (imageInfos != null && imageInfos.length == 6) {
			imageInfo = new ImageInfo();
			imageInfo.setId(imageInfos[1]);
			// A time that cannot be parsed becomes -1 instead of making the whole entry fail.
			imageInfo.setStartTime(valueOfLong(imageInfos[2], -1));
			imageInfo.setEndTime(valueOfLong(imageInfos[3], -1));
			imageInfo.setImageSet(imageInfos[4]);
		}
		return imageInfo;
	}

	private static long valueOfLong(String timeString, long defaultTime) {
		try {
			return Long.valueOf(timeString);
		} catch (NumberFormatException e) {
			return defaultTime;
		}
	}

	/**
	 * 加载本地图片数据
	 */
	public static WelcomeImageInfoPage loadWelcomeImageInfoInLocal() {

		FileFilter filter = new FileFilter() {

			@Override
			public boolean accept(File file) {
				if (file == null || file.getPath() == null) {
					return false;
				} else {
					// Matches any path that contains the suffix, not only one that ends with it.
					// Names in the older ".welcomeImage" form do not contain it and are skipped.
					return file.getPath().lastIndexOf(PATH_POST) != -1;
				}
			}
		};

		WelcomeImageInfoPage imageInfoPage = null;
		ImageInfo imageInfo = null;

		// listFiles returns null when the directory is missing or unreadable, and the check below
		// covers that case. Its order is unspecified, so when two files share a set, the one
		// listed last wins.
		File[] files = new File(getImgFileDir()).listFiles(filter);
		if (files != null) {
			for (File file : files) {
				imageInfo = create(file.getPath());
				if (imageInfo != null) {
					// The page is created only once some file parses, so the method returns null
					// when nothing usable is found. A set other than "0" or "1" still creates the
					// page but fills no slot.
					if (imageInfoPage == null) {
						imageInfoPage = new WelcomeImageInfoPage();
					}
					if (ImageInfo.CURRENT_SET.equals(imageInfo.getImageSet())) {
						imageInfoPage.setCurrentImageInfo(imageInfo);
					} else if (ImageInfo.NEXT_SET.equals(imageInfo
							.getImageSet())) {
						imageInfoPage.setNextImageInfo(imageInfo);
					}
				}
			}
		}
		return imageInfoPage;
	}

	public static class ImageInfo {
		/**
		 * CURRENT_SET = "0"
		 */
		public static final String CURRENT_SET = "0";
		/**
		 * NEXT_SET = "1"
		 */
		public static final String NEXT_SET = "1";

		/**
		 * 结束时间的偏移量（一天）
		 */
		private static final long OFFSET_TIME = 24 * 3600 * 1000l;

		/**
		 * The defaults "-1" and -1 mark fields that have not been set yet.
		 */
		private String imageSet = "-1";
		private String id = "-1";
		private String imgUrl = "";
		private long startTime = -1;
		private long endTime = -1;
		private String imgFilePath = null;

		/**
		 * 状态
		 */
		private String state = null;

		/**
		 * 图片URL
		 */
		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		/**
		 * 第一轮图片集还是第二轮涂片集.<br>
		 * "0" 第一轮 "1"第二轮<br>
		 */
		public String getImageSet() {
			return imageSet;
		}

		public void setImageSet(String imageSet) {
			this.imageSet = imageSet;
		}

		/**
		 * 图片ID
		 */
		public String getId() {
			return id;
		}

		public void setId(int id) {
			this.id = String.valueOf(id);
		}
		
		public void setId(String id) {
			this.id = id;
		}

		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public long getEndTime() {
			// Adds one day (86,400,000 ms) on read. A stored end of 1000 returns 86,401,000, and
			// the default -1 returns 86,399,999. The file name uses the raw stored value.
			return endTime + OFFSET_TIME;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}

		/**
		 * 图片文件的约定路径，文件名格式如下:<br>
		 * 1-welcomeImage格式: _id_startTime_endTime_imageSet_<br>
		 */
		public String getImgFilePath() {
			// Built once and cached, so later changes to the id, the times or the set do not alter
			// the returned path.
			if (imgFilePath == null) {
				StringBuffer sb = new StringBuffer();
				sb.append(WelcomeImageInfoPage.getImgFileDir());
				sb.append(File.separator);
				sb.append(PATH_SEPARATOR);
				sb.append(id);
				sb.append(PATH_SEPARATOR);
				sb.append(startTime);
				sb.append(PATH_SEPARATOR);
				sb.append(endTime);
				sb.append(PATH_SEPARATOR);
				sb.append(imageSet);
				sb.append(PATH_SEPARATOR);
				sb.append(PATH_POST);
				imgFilePath = sb.toString();
			}
			return imgFilePath;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

	}
}

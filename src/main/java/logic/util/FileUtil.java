package logic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.norsavik.android.sfreader.ZQReaderApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import org.apache.http.util.EncodingUtils;

public class FileUtil {

	public static final String BooK_INFO = "info";
	public static final String Book_CATALOGUE = "toc.ncx";

	public static boolean FileExist(Context context, String bookid, String path) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(OnlinePath(context, bookid));
		stringBuilder.append(path);
		if (new File(stringBuilder.toString()).exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Creates a directory per book. The returned path ends in a separator, so a file name can be
	 * appended directly. Returns null when the card is not mounted.
	 */
	public static String OnlinePath(Context context, String bookid) {
		if (SDcardUtil.isSDCARDMounted(context)) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(SDcardUtil.getOnlinePath(context).getPath());
			stringBuilder.append(File.separator);
			stringBuilder.append(bookid);

			File file = SDcardUtil.mkDir(stringBuilder.toString());

			return file.getPath() + File.separator;
		}
		return null;
	}

	public static String OnlinePath(String bookid) {
		if (SDcardUtil.isSDCARDMounted()) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(SDcardUtil.getOnlinePath().getPath());
			stringBuilder.append(File.separator);
			stringBuilder.append(bookid);

			File file = SDcardUtil.mkDir(stringBuilder.toString());

			return file.getPath() + File.separator;
		}
		return null;
	}

	/**
	 * Set up book download path
	 *
	 * @param context
	 * @return
	 */
	public static String DownloadBookPath(Context context) {
		// Each Download*Path differs only in the subfolder, for example <download>/books/. Each
		// creates the folder and returns null when the card is not mounted.
		if (SDcardUtil.isSDCARDMounted(context)) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(SDcardUtil.getDownloadPath(context).getPath());
			stringBuilder.append(File.separator);
			stringBuilder.append("books");

			File file = SDcardUtil.mkDir(stringBuilder.toString());

			return file.getPath() + File.separator;
		}
		return null;
	}

	/**
	 * Set up document download path
	 *
	 * @param context
	 * @return
	 */
	public static String DownloadDocPath(Context context) {
		if (SDcardUtil.isSDCARDMounted(context)) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(SDcardUtil.getDownloadPath(context).getPath());
			stringBuilder.append(File.separator);
			stringBuilder.append("docs");

			File file = SDcardUtil.mkDir(stringBuilder.toString());

			return file.getPath() + File.separator;
		}
		return null;
	}

	/**
	 * Set up Audio book download path
	 *
	 * @param context
	 * @return
	 */
	public static String DownloadAudioPath(Context context) {
		if (SDcardUtil.isSDCARDMounted(context)) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(SDcardUtil.getDownloadPath(context).getPath());
			stringBuilder.append(File.separator);
			stringBuilder.append("audios");

			File file = SDcardUtil.mkDir(stringBuilder.toString());

			return file.getPath() + File.separator;
		}
		return null;
	}

	/**
	 * Settings magazine download path
	 *
	 * @param context
	 * @return
	 */
	public static String DownloadMagazinePath(Context context) {
		if (SDcardUtil.isSDCARDMounted(context)) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(SDcardUtil.getDownloadPath(context).getPath());
			stringBuilder.append(File.separator);
			stringBuilder.append("magazines");

			File file = SDcardUtil.mkDir(stringBuilder.toString());

			return file.getPath() + File.separator;
		}
		return null;
	}

	/**
	 * Settings video download path
	 *
	 * @param context
	 * @return
	 */
	public static String DownloadVideoPath(Context context) {
		if (SDcardUtil.isSDCARDMounted(context)) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(SDcardUtil.getDownloadPath(context).getPath());
			stringBuilder.append(File.separator);
			stringBuilder.append("videos");

			File file = SDcardUtil.mkDir(stringBuilder.toString());

			return file.getPath() + File.separator;
		}
		return null;
	}

	/**
	 * Set default download path
	 *
	 * @param context
	 * @return
	 */
	public static String DownloadDefaultPath(Context context) {
		if (SDcardUtil.isSDCARDMounted(context)) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(SDcardUtil.getDownloadPath(context).getPath());
			stringBuilder.append(File.separator);
			stringBuilder.append("default");

			File file = SDcardUtil.mkDir(stringBuilder.toString());

			return file.getPath() + File.separator;
		}
		return null;
	}

	/**
	 * Save the string data to a file in the book's online directory
	 *
	 * @param context
	 * @param bookid
	 * @param strPath
	 * @param data
	 * @return
	 */
	public static boolean writeOnlineXML(Context context, String bookid,
			String strPath, String data) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(OnlinePath(context, bookid));
		stringBuilder.append(strPath);
		return writeSDFileByString(stringBuilder.toString(), data);

	}

	/**
	 * Read the xml
	 *
	 * @param context
	 * @param bookid
	 * @param strPath
	 * @return
	 */
	public static String readOnlineXML(Context context, String bookid,
			String strPath) {

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(OnlinePath(context, bookid));
		stringBuilder.append(strPath);

		return readSDFileToString(stringBuilder.toString());

	}

	/**
	 * Read the whole file into a byte array
	 *
	 * @param file
	 * @return
	 */
	public static byte[] getFileForByte(File file) {
		byte[] buffer = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			if (fis != null) {
				// Any exception, for example a missing file, leaves the result null.
				buffer = new byte[fis.available()];
				fis.read(buffer);
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;

	}

	/**
	 * Read the SD card file
	 *
	 * @param strPath
	 *            * Path, including the file name
	 * @return
	 */
	public static String readSDFileToString(String strPath) {

		byte[] buffer = readSDFile(strPath);

		// Decoded as UTF-8. A missing or empty file gives null.
		return buffer == null ? null
				: EncodingUtils.getString(buffer, "UTF-8");
	}

	/**
	 * Read the SD card file
	 *
	 * @param strPath
	 * @return
	 */
	public static byte[] readSDFile(String strPath) {
		try {
			File file = new File(strPath);
			FileInputStream fis = new FileInputStream(file);
			int length = fis.available();
			// An empty file returns null, the same as a missing one.
			if (length == 0) {
				fis.close();
				return null;
			}
			byte[] buffer = new byte[length];
			fis.read(buffer);
			fis.close();
			return buffer;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The string data stored in the SD card file
	 *
	 * @param strPath
	 *            path, including filename
	 * @param str
	 *            string
	 */
	public static boolean writeSDFileByString(String strPath, String str) {

		// On Android the default charset of getBytes() is UTF-8, which matches the decoding in
		// readSDFileToString.
		return writeSDFile(strPath, str.getBytes());

	}

	/**
	 * The data stored in the file inside the SD card
	 *
	 * @param strPath
	 *            path, including filename
	 * @param data
	 */
	public static boolean writeSDFile(String strPath, byte[] data) {
		try {
			File file = new File(strPath);
			if (file.exists()) {
				// The old file is removed before writing. If writing then fails, the old content
				// is gone and false is returned.
				file.delete();
			}
			FileOutputStream fos = new FileOutputStream(file);

			fos.write(data);
			fos.close();

			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Delete single file
	 * * @param strPath path, including filename
	 * @return Whether deleted successfully
	 */
	public static boolean delFile(String strPath) {
		boolean b = false;
		File file = new File(strPath);
		// A file that does not exist counts as deleted.
		if (!file.exists()) {
			b = true;
		} else {
			b = file.delete();
		}
		return b;
	}

	private static File getCacheFile() {
		// Use the external cache directory unless external storage is
		// removable and not mounted
		boolean isSDCardCacheExist = true;

		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// External storage that is not removable is still used even when its state is not
			// mounted.
			isSDCardCacheExist = !Environment.isExternalStorageRemovable();
		}

		// Cache storage file cache directory
		File cacheDir = null;

		if (isSDCardCacheExist) {
			cacheDir = ZQReaderApp.getInstance().getExternalCacheDir();
		} else {
			// Otherwise in the custom data directory for caching
			cacheDir = ZQReaderApp.getInstance().getCacheDir();
		}
		if (cacheDir == null) {
			cacheDir = ZQReaderApp.getInstance().getCacheDir();
		}
		return cacheDir;
	}

	// The file path
	public static String getApkPath() {
		// apk storage path
		String apkPath = getCacheFile().getAbsolutePath();
		File file = new File(apkPath);
		if (file.exists()) {
			file.delete();
		}

		return file.getPath();
	}

	public static Bitmap getBitmap(String imagePath) {
		// Returns null for a missing file. decodeFile also returns null for data it cannot decode.
		if (!new File(imagePath).exists())
			return null;
		return BitmapFactory.decodeFile(imagePath);
	}

	public static Bitmap ByteToBitmap(byte[] bb) {

		// A null array throws here.
		int bitmapLength = bb.length;

		return BitmapFactory.decodeByteArray(bb, 0, bitmapLength);

	}

	/**
	 * Determine whether the file exists
	 *
	 * @param path
	 *            absolute path
	 * @return true/false
	 */
	public static boolean exists(String path) {
		return new File(path).exists();
	}

	/**
	 * From a file to read ImageDarwable
	 *
	 * @param imagePath
	 *            Picture file path
	 * @return ImageDrawable instance, if not, return null
	 */
	public static Drawable getImageDrawable(String imagePath) {
		// Returns null for a missing file or a read or decode failure.
		if (!exists(imagePath)) {
			return null;
		}

		try {
			return BitmapDrawable.createFromStream(new FileInputStream(
					new File(imagePath)), "img");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Format file
	 *
	 * @param size
	 * @return
	 */
	public static String FormatFileSize(long size) {
		// Sizes use 1024 steps and two decimals, for example 1536 gives "1.50K" and 512 gives
		// "512.00B".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSize = "";
		// Zero and negative sizes give "0B".
		if (size < 1) {
			fileSize = "0B";
		} else if (size < 1024) {
			fileSize = df.format((double) size) + "B";
		} else if (size < 1024 * 1024) {
			fileSize = df.format((double) size / 1024) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			fileSize = df.format((double) size / (1024 * 1024)) + "M";
		} else {
			fileSize = df.format((double) size / (1024 * 1024 * 1024)) + "G";
		}
		return fileSize;
	}

	/**
	 * Delete folder files
	 *
	 * @param folderPath
	 * @param isDeleteFolder
	 *            whether to delete folder
	 * @throws IOException
	 */
	public static void deleteFolderFile(String folderPath, boolean isDeleteFolder)
			throws IOException {

		// A null or empty path does nothing.
		if (!TextUtils.isEmpty(folderPath)) {
			File f = new File(folderPath);
			if (f.isDirectory()) {
				File[] children = f.listFiles();
				for (int i = 0; i < children.length; i++) {
					deleteFolderFile(children[i].getAbsolutePath(), isDeleteFolder);
				}
				// Folders are removed bottom-up, and only once empty. The top folder itself is
				// removed when isDeleteFolder is true.
				if (isDeleteFolder && f.listFiles().length == 0) {
					f.delete();
				}
			} else {
				f.delete();
			}
		}
	}

	/**
	 * Get folder size
	 *
	 * @param file
	 * @return
	 * @throws Exception
	 */
	public static long getFolderSize(File file) throws Exception {
		// file must be a directory. The result is the sum of regular file lengths at all depths,
		// and directory entries add nothing themselves.
		long size = 0;
		File[] fileList = file.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFolderSize(fileList[i]);
			} else {
				size = size + fileList[i].length();
			}
		}
		return size;
	}
}

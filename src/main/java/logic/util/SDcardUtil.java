/*
 * Static getters map each app folder named in Constants to a File, creating it with its parents on
 * every call. They do not check that a card is mounted; callers test isSDCARDMounted first where
 * that matters. The Context parameters of the getters are not used, so both overloads of a getter
 * return the same folder.
 */
package logic.util;

import android.content.Context;
import android.os.Environment;

import com.quavivex.android.sfreader.util.Constants;

import java.io.File;

/**
 * The app's folders on external storage (the layout of {@link Constants}): the getters create the
 * folder they name.
 */
public class SDcardUtil {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static SDcardUtil instance;

	private final Context context;

	private SDcardUtil(Context context) {
		// Keeping only the application context means the singleton never holds on to an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized SDcardUtil getInstance(Context context) {
		if (instance == null)
			instance = new SDcardUtil(context);
		return instance;
	}

	public static boolean isSDCARDMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSDCARDMounted(Context context) {
		// The context is not used; this gives the same answer as the overload without it.
		return isSDCARDMounted();
	}

	/** Creates the folder (and its parents) if missing. */
	public static File mkDir(String path) {
		File dir = new File(path);
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	/** The app's root folder. */
	public static File getHomePath(Context context) {
		return mkDir(Constants.bookStoredDiretory);
	}

	/** Downloaded books and audio. */
	public static File getDownloadPath(Context context) {
		return mkDir(Constants.BOOKS_DOWNLOAD);
	}

	/** Files of books read online, a folder per book. */
	public static File getOnlinePath(Context context) {
		return mkDir(Constants.BOOKS_ONLINE);
	}

	public static File getOnlinePath() {
		return mkDir(Constants.BOOKS_ONLINE);
	}

	public static File getTempPath(Context context) {
		return mkDir(Constants.BOOKS_TEMP);
	}

	/** The image cache, emptied by "clear cache". */
	public static File getImagePath(Context context) {
		return mkDir(Constants.BOOKS_TEMP_IMAGE);
	}

	public static File getImagePath() {
		return mkDir(Constants.BOOKS_TEMP_IMAGE);
	}
}

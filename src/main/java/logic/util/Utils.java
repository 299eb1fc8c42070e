/*
 * Stateless static helpers. The text checks use two precompiled patterns, times are formatted with
 * SimpleDateFormat in the default locale, and the storage helpers go through SDcardUtil so folders
 * exist before anything is written to them. The toast and keyboard helpers must be called on the
 * UI thread, as Android requires for toasts.
 */
package logic.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.util.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Small helpers the screens share: text checks, formatting of times and sizes, toasts, the soft
 * keyboard, bitmaps and files.
 */
public class Utils {

	/**
	 * A 1 followed by exactly ten digits, eleven in all. matches() already requires the whole
	 * string to fit.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	/**
	 * Rejects the empty string, signs, spaces and decimal points.
	 */
	private static final Pattern NUMERIC = Pattern.compile("^\\d+$");
	/** the forms the server writes times in, tried in this order */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	// ---- text

	/** True for null, "" and text of blanks only. */
	public static boolean isEmpty(String s) {
		// trim removes every character up to the space, so tabs and newlines count as blank too.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** True for null, and for text, arrays or collections that are empty. */
	public static boolean isNullOrEmpty(Object o) {
		// Unlike isEmpty, a string of spaces is not empty here.
		if (o == null)
			return true;
		if (o instanceof CharSequence)
			return ((CharSequence) o).length() == 0;
		if (o instanceof java.util.Collection)
			return ((java.util.Collection<?>) o).isEmpty();
		if (o instanceof Object[])
			return ((Object[]) o).length == 0;
		// Any other object, including maps and primitive arrays, counts as not empty.
		return false;
	}

	/** An 11-digit mobile number starting with 1. */
	public static boolean isMobile(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}

	/** Digits only, at least one. */
	public static boolean isNumeric(String s) {
		return s != null && NUMERIC.matcher(s).matches();
	}

	/** A mobile number with its middle four digits hidden: 138****5678; other text unchanged. */
	public static String formatPhone(String phone) {
		if (!isMobile(phone))
			return phone;
		// substring(0, 3) keeps the first three digits and substring(7) the last four, so the
		// hidden digits are positions 3 to 6.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/** A fresh random value for one request. */
	public static String getNonce() {
		// A UUID string is 36 characters; removing its four hyphens leaves 32 hex digits.
		return UUID.randomUUID().toString().replace("-", "");
	}

	// ---- times

	/** The time in the given SimpleDateFormat pattern. */
	public static String getFormatTime(String pattern, long time) {
		// A new formatter on each call, because SimpleDateFormat is not safe to share between
		// threads.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	/** HH:mm */
	public static String getFormatTime(long time) {
		return getFormatTime("HH:mm", time);
	}

	/** MM月dd日 and the day of the week */
	public static String getFormatTimeWeek(long time) {
		return getFormatTime("MM月dd日", time) + " " + DateUtil.getWeek(new Date(time));
	}

	/** yyyy-MM-dd HH:mm */
	public static String getFormatDate(long time) {
		return getFormatTime("yyyy-MM-dd HH:mm", time);
	}

	/** The date of an account's deadline: yyyy-MM-dd. */
	public static String getAccountFormatTime(long time) {
		return getFormatTime("yyyy-MM-dd", time);
	}

	/** How long ago, roughly (see {@link DateUtil#getShortTime(long)}). */
	public static String getTimeByDuration(long time) {
		return DateUtil.getShortTime(time);
	}

	/** How long ago, by calendar day (see {@link DateUtil#getRegionTime(long)}). */
	public static String getDateTimeByDuration(long time) {
		return DateUtil.getRegionTime(time);
	}

	/** A server time (yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm or yyyy-MM-dd); null if none fits. */
	public static Date getStringtoDate(String text) {
		if (isEmpty(text))
			return null;
		for (String p : DATE_PATTERNS) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(p, Locale.getDefault());
				// Non-lenient parsing rejects out-of-range fields, such as month 13, instead of
				// rolling them over into the next year.
				f.setLenient(false);
				// Surrounding blanks are trimmed before parsing. A failure falls through to the
				// next, shorter pattern.
				return f.parse(text.trim());
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	// ---- sizes

	/** current as a percentage of total, with the given number of decimals; "0" for no total. */
	public static String getPercent(long current, long total, int decimals) {
		// Zero or negative totals return "0" before dividing, which would otherwise give Infinity
		// or NaN and make BigDecimal throw.
		if (total <= 0)
			return "0";
		// 1 of 3 with 2 decimals is 33.333… and gives "33.33"; 2 of 3 gives "66.67". toPlainString
		// never uses exponent notation.
		return new BigDecimal(current * 100.0 / total).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** A byte count as B, KB, MB or GB with two decimals, e.g. 1.50MB. */
	public static String formatFileSize(long bytes) {
		// DecimalFormat rounds half-even by default and uses the default locale's decimal
		// separator.
		DecimalFormat df = new DecimalFormat("0.00");
		if (bytes < 1024)
			return bytes + "B";
		if (bytes < 1024L * 1024)
			return df.format(bytes / 1024.0) + "KB";
		if (bytes < 1024L * 1024 * 1024)
			return df.format(bytes / (1024.0 * 1024)) + "MB";
		// Anything from 1 GiB up stays in GB; there is no larger unit.
		return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
	}

	public static String getFileSizeString(long bytes) {
		return formatFileSize(bytes);
	}

	// ---- storage

	/**
	 * True when there is no room to write: no card, or less free than minFreeMB megabytes plus
	 * size bytes. With tip the user is told.
	 */
	public static boolean isSDCardSapceForWriteWithTip(Context context, int minFreeMB, int size, boolean tip) {
		// Starting from true makes an unmounted card report no room.
		boolean noRoom = true;
		if (SDcardUtil.isSDCARDMounted(context)) {
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long free = fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
			// The 1024L factors make the product a long, so large minimums can't overflow int.
			// Asking for 10 MB plus 500 bytes needs 10,485,760 + 500 = 10,486,260 free bytes.
			noRoom = free < minFreeMB * 1024L * 1024L + size;
		}
		if (noRoom && tip)
			showToast(context, R.string.sdcard_space_not_enough);
		return noRoom;
	}

	/** The path of a file of this name in the temp folder, whether or not a card is mounted. */
	public static String getWritePathIgnoreError(String fileName) {
		// mkDir runs first so the temp folder exists when it can be made; no mount check is done.
		return SDcardUtil.mkDir(Constants.BOOKS_TEMP).getPath() + File.separator + fileName;
	}

	/** Writes the bytes to dir/fileName, creating dir. */
	public static void byte2File(byte[] data, String dir, String fileName) throws IOException {
		File file = new File(SDcardUtil.mkDir(dir), fileName);
		// FileOutputStream truncates an existing file of that name, so the file is overwritten.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	// ---- bitmaps

	/** The bitmap cut to a circle (its shorter side the diameter). */
	public static Bitmap getRoundBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return null;
		// The shorter side becomes the diameter, so the circle always fits inside the source.
		int d = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// ARGB_8888 keeps an alpha channel, so the corners outside the circle stay transparent.
		Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix m = new android.graphics.Matrix();
		// Shifts the shader by half the excess on each axis to centre the crop. A 200x100 bitmap
		// gives d = 100 and shifts x by -50, so the middle 100 columns are shown.
		m.setTranslate(-(bitmap.getWidth() - d) / 2f, -(bitmap.getHeight() - d) / 2f);
		shader.setLocalMatrix(m);
		paint.setShader(shader);
		canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
		return out;
	}

	/**
	 * The bitmap as JPEG, starting at the given quality and lowering it until it fits in
	 * maxKB kilobytes; null when it doesn't fit even at the lowest quality.
	 */
	public static byte[] getImageDataByLimitSize(Bitmap bitmap, int quality, int maxKB) {
		// Quality drops by 10 each pass: starting at 90 it tries 90, 80 and so on down to 10;
		// starting at 95 it tries 95 down to 5.
		for (int q = quality; q > 0; q -= 10) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
			// The limit is maxKB * 1024 bytes, so maxKB = 100 allows 102,400 bytes.
			if (out.size() <= maxKB * 1024)
				return out.toByteArray();
		}
		// Also reached at once when the starting quality is 0 or below.
		return null;
	}

	// ---- UI

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** A toast shown for longer. */
	public static void ToastShow(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showInputMethodManager(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public static void hideInputMethodManager(InputMethodManager imm, View view) {
		if (imm != null && view != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Opens the system installer on the apk file. */
	public static void setupApp(Context context, String apkPath) {
		if (isEmpty(apkPath))
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// NEW_TASK lets a context that is not an Activity start the installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

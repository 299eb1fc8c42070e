/*
 * Sends a data-change broadcast carrying this app's package name, a caller-chosen flag and the
 * book id as extras.
 */
package logic.util;

import android.content.Context;
import android.content.Intent;

public class BroadcastUtil {

	public static void booksDataChange(Context context, int flag, String bookId) {
		Intent intent = new Intent("com.sfread.android.datachange");
		intent.putExtra("packageName", AppConfig.getPackageName());
		intent.putExtra("flag", flag);
		intent.putExtra("bookId", bookId);
		context.sendBroadcast(intent);
	}
}

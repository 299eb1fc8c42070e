/*
 * Keeps the last toast in a static field, and every show method cancels it first, so a new message
 * never waits behind an older one. All toasts are made with the application context.
 * showPropertyChangeToast needs no context from the caller and uses the one ClientInfoUtil.init
 * stored; before that it does nothing.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsavik.android.sfreader.R;

/**
 * Toasts of the app. One toast at a time: a new one replaces the one showing, and
 * {@link #dismissToast()} closes it. Status toasts carry a success or failure mark.
 */
public class ToastUtil {

	private static Toast sToast;
	/** The application, for toasts raised without a screen at hand; set by ClientInfoUtil.init. */
	private static Context sAppContext;

	static void setAppContext(Context context) {
		sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	private static void show(Toast toast) {
		dismissToast();
		sToast = toast;
		toast.show();
	}

	public static void showToast(Context context, String msg) {
		// Toasts use the application context, so a toast still showing does not hold on to the
		// screen that raised it.
		show(Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT));
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showLongToast(Context context, String msg) {
		show(Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG));
	}

	public static void showLongToast(Context context, int resId) {
		showLongToast(context, context.getString(resId));
	}

	/** A toast with a mark telling success (true) from failure (false). */
	public static void showToastWithStatus(Context context, String msg, boolean success) {
		Context app = context.getApplicationContext();
		// Inflated with no parent, because the view becomes the toast's own content.
		View view = LayoutInflater.from(app).inflate(R.layout.toast_with_status, null);
		((ImageView) view.findViewById(R.id.toast_status_icon)).setImageResource(
				success ? R.drawable.toast_status_success : R.drawable.toast_status_fail);
		((TextView) view.findViewById(R.id.toast_status_text)).setText(msg);
		Toast toast = new Toast(app);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		show(toast);
	}

	public static void showToastWithStatus(Context context, int resId, boolean success) {
		showToastWithStatus(context, context.getString(resId), success);
	}

	/** Tells a change of the user's points or level; needs {@link ClientInfoUtil#init}. */
	public static void showPropertyChangeToast(String msg) {
		Context context = sAppContext;
		// Empty and null messages show nothing, and so does a call made before init.
		if (context == null || msg == null || msg.length() == 0) {
			return;
		}
		showLongToast(context, msg);
	}

	public static void dismissToast() {
		if (sToast != null) {
			// The field is cleared so that a later dismiss does not cancel the same toast twice.
			sToast.cancel();
			sToast = null;
		}
	}
}

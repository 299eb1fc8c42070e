/*
 * Maps a 0..100 bar value onto system brightness 120..255 for the activity's window and, when the
 * app may, for the global setting. setBrightness clamps the value, previews it on the window and
 * then writes the system value.
 */
package com.pelrotra.sfreader.utils;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness of an activity. The eye-protection bar runs from 0 to 100 over the system
 * brightness 120..255, so a percent p stands for 120 + p * 135 / 100. A preview changes only the
 * activity's window; setBrightness also writes the system setting where the app may.
 */
public class ScreenBrightnessTool {

	private static final int MIN_BRIGHTNESS = 120;
	private static final int MAX_BRIGHTNESS = 255;

	private final Activity mActivity;

	private ScreenBrightnessTool(Activity activity) {
		mActivity = activity;
	}

	/**
	 * A static factory despite its name; each call wraps the activity in a new instance.
	 */
	public static ScreenBrightnessTool Builder(Activity activity) {
		return new ScreenBrightnessTool(activity);
	}

	/** The system brightness (0..255), or -1 when it cannot be read. */
	public int getSystemBrightness() {
		try {
			return Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			return -1;
		}
	}

	/** Applies the bar value (0..100) to the window and, where allowed, to the system setting. */
	public void setBrightness(int percent) {
		float p = Math.max(0, Math.min(100, percent)) / 100f;
		brightnessPreviewFromPercent(mActivity, p);
		// Below Android 6.0 no grant is checked. From 6.0 on, the write-settings grant is needed,
		// and without it only the window changes.
		boolean canWrite = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(mActivity);
		if (canWrite) {
			try {
				Settings.System.putInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, toSystemBrightness(p));
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	/** Shows the brightness of the bar fraction (0..1) on the activity's window. */
	public static void brightnessPreviewFromPercent(Activity activity, float percent) {
		if (activity == null) {
			return;
		}
		float p = Math.max(0f, Math.min(1f, percent));
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Window brightness takes a 0..1 fraction, so the 120..255 value is divided by 255: a bar
		// at 0 gives about 0.47 and a bar at 1 gives 1.0.
		lp.screenBrightness = toSystemBrightness(p) / (float) MAX_BRIGHTNESS;
		activity.getWindow().setAttributes(lp);
	}

	private static int toSystemBrightness(float fraction) {
		// For example, fraction 0.5 gives 120 + round(67.5) = 188.
		return MIN_BRIGHTNESS + Math.round(fraction * (MAX_BRIGHTNESS - MIN_BRIGHTNESS));
	}
}

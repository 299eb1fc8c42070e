/*
 * Maps a slider step to a stored sp size and back. setFontSize clamps the step, stores 14 + 2 ×
 * step sp and returns pixels, while getFontSizeProgress inverts that with integer division. Line
 * spacing is read and stored through PreferencesUtil unchanged.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;

/**
 * Reading font size and line spacing. The size is chosen on a scale of 0..10 (progress); step p
 * is 14 + 2p sp, stored in sp by PreferencesUtil. Sizes handed to the drawing code are pixels.
 */
public class FontUtil {

	public static final int MIN_PROGRESS = 0;
	public static final int MAX_PROGRESS = 10;
	private static final int MIN_SIZE_SP = 14;
	private static final int STEP_SP = 2;

	/** sp to pixels with the context's scaled density. */
	public static int getFontSize(Context context, int sp) {
		float scaled = context.getResources().getDisplayMetrics().scaledDensity;
		// scaledDensity includes the user's system font scale; at 3.0, 20 sp gives 60 px.
		return (int) (sp * scaled + 0.5f);
	}

	/** The stored reading font size, in pixels. */
	public static int getFontSize(Context context) {
		return getFontSize(context, PreferencesUtil.getInstance(context).getReadTextSize());
	}

	/** The step (0..10) of the stored reading font size. */
	public static int getFontSizeProgress(Context context) {
		int sp = PreferencesUtil.getInstance(context).getReadTextSize();
		// Integer division rounds down, and clamping puts stored sizes from outside the scale on
		// the slider: 21 sp gives step 3, and 40 sp gives 13, clamped to 10.
		int progress = (sp - MIN_SIZE_SP) / STEP_SP;
		return Math.max(MIN_PROGRESS, Math.min(MAX_PROGRESS, progress));
	}

	/** Stores the size of step progress (clamped to 0..10) and returns it in pixels. */
	public static int setFontSize(Context context, int progress) {
		progress = Math.max(MIN_PROGRESS, Math.min(MAX_PROGRESS, progress));
		// Step 3 stores 20 sp; a step of 12 is clamped to 10 and stores 34 sp.
		int sp = MIN_SIZE_SP + STEP_SP * progress;
		PreferencesUtil.getInstance(context).setReadTextSize(sp);
		return getFontSize(context, sp);
	}

	/** Line spacing type: 0.0, 0.5 or 1.0 (extra space as a share of the font size). */
	public static float getReadLineSpaceType(Context context) {
		return PreferencesUtil.getInstance(context).getReadLineSpaceType();
	}

	public static void setReadLineSpaceType(Context context, float type) {
		PreferencesUtil.getInstance(context).setReadLineSpaceType(type);
	}
}

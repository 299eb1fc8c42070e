/*
 * Converts between dp and pixels with the system resources' density, rounding by adding 0.5 before
 * truncating; for example, 100 px at density 3 gives 33.3 + 0.5, truncated to 33.
 */
package com.quavivex.android.sfreader.util;

import android.content.res.Resources;

/** dp and px of the device's screen, without a context (system display metrics). */
public class DimensionsUtil {

	public static int DIPToPX(float dip) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	public static int PXToDIP(float px) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (px / density + 0.5f);
	}
}

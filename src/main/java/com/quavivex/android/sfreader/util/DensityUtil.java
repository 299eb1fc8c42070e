/*
 * Converts dp to pixels with the given context's density, rounding half up: 10 dp at density 2.75
 * is 27.5 + 0.5, truncated to 28.
 */
package com.quavivex.android.sfreader.util;

import android.content.Context;

/** dp to px with the context's display metrics. */
public class DensityUtil {

	public static int dip2px(Context context, float dipValue) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * density + 0.5f);
	}
}

/*
 * Caches display metrics in static fields so code can use them without a Context. GetInfo must run
 * first; until then the sizes are 0 and density is 1. dip2px and isBigScreen both read these
 * cached values.
 */
package com.norsavik.android.sfreader.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density, read once by the Application through GetInfo and then shared as
 * statics.
 */
public class ScreenUtil {

    public static int screenWidth;
    public static int screenHeight;
    public static float density = 1.0f;
    public static int densityDpi;

    /** Screens at least this many pixels wide get the large images (logoUrl2). */
    private static final int BIG_SCREEN_WIDTH = 1080;

    public static void GetInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
    }

    public static int dip2px(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static boolean isBigScreen() {
        // The shorter side is compared, so orientation does not matter: a 1080×1920 screen
        // qualifies either way.
        return Math.min(screenWidth, screenHeight) >= BIG_SCREEN_WIDTH;
    }
}

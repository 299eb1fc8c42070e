// Stand-in for the Umeng analytics SDK's MobclickAgent (an analytics service): a plain stand-in that reports nothing.
package com.umeng.analytics;

import android.content.Context;

/** Page-session hooks of the analytics SDK. Nothing is collected or sent. */
public final class MobclickAgent {

    private MobclickAgent() {
    }

    /** Marks the start of a page session; the stand-in keeps no record. */
    public static void onResume(Context context) {
    }

    /** Marks the end of a page session; the stand-in keeps no record. */
    public static void onPause(Context context) {
    }
}

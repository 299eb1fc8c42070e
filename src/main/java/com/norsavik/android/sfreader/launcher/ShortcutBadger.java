/*
 * Puts a number badge on the app's launcher icon by sending a broadcast. with() wraps a Context,
 * and count() clamps the number and calls executeBadge. executeBadge finds the launcher component
 * through the package manager and broadcasts BADGE_COUNT_UPDATE with the count, the package name
 * and the class name. A failure is caught inside count() and only logged, so callers never see an
 * exception.
 */
package com.norsavik.android.sfreader.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Shows a count on the app's launcher icon: broadcasts the badge-count update that launchers
 * supporting badges listen for, naming this package and its launcher activity.
 */
public final class ShortcutBadger {

    private static final String TAG = "ShortcutBadger";
    static final String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";
    static final String INTENT_EXTRA_BADGE_COUNT = "badge_count";
    static final String INTENT_EXTRA_PACKAGENAME = "badge_count_package_name";
    static final String INTENT_EXTRA_ACTIVITY_NAME = "badge_count_class_name";

    private final Context mContext;

    private ShortcutBadger(Context context) {
        mContext = context;
    }

    public static ShortcutBadger with(Context context) {
        return new ShortcutBadger(context);
    }

    /** Sets the badge to badgeCount (0 clears it); a launcher without badges ignores it. */
    public void count(int badgeCount) {
        try {
            // Negative counts are clamped to zero, so count(-3) sends 0 and clears the badge.
            executeBadge(Math.max(0, badgeCount));
        } catch (ShortcutBadgeException e) {
            // The only failure executeBadge raises is a missing launcher component; it is logged
            // as a warning and otherwise ignored.
            Log.w(TAG, "badge not set: " + e.getMessage());
        }
    }

    private void executeBadge(int badgeCount) throws ShortcutBadgeException {
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // the null check below covers that case as well.
        Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            throw new ShortcutBadgeException("no launcher activity for " + mContext.getPackageName());
        }
        Intent intent = new Intent(INTENT_ACTION);
        intent.putExtra(INTENT_EXTRA_BADGE_COUNT, badgeCount);
        intent.putExtra(INTENT_EXTRA_PACKAGENAME, component.getPackageName());
        intent.putExtra(INTENT_EXTRA_ACTIVITY_NAME, component.getClassName());
        // This is a plain broadcast: nothing checks whether any receiver handled it.
        mContext.sendBroadcast(intent);
    }
}

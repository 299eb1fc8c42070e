/*
 * Shows a full-width popup holding a given view, placed with showAtLocation below an anchor view,
 * and dismisses it on request.
 */
package com.norsavik.android.sfreader.ui.city;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norsavik.android.sfreader.main.ZQUtils;

public class ZQCityClassifyInfoTagPopupWindow {
    /**
     * Holds the most recently shown popup; dismiss acts on it and does nothing before any show.
     */
    static PopupWindow mWindow;

    public static void dismiss() {
        if (null != mWindow) {
            mWindow.dismiss();
        }
    }

    public static void show(View parent, Context context, View contentView, int offsetY) {
        mWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setOutsideTouchable(true);
        mWindow.setBackgroundDrawable(new ColorDrawable(0xfff7f7f7));
        // The y offset is the anchor's measured height plus the status bar height plus offsetY,
        // which places the popup's top edge just under an anchor that sits at the top of the
        // screen.
        mWindow.showAtLocation(parent, Gravity.TOP, 0, parent.getMeasuredHeight() + ZQUtils.getStatusBarHeight() + offsetY);
    }
}

/*
 * Wraps the classify-info content view so it fills this FrameLayout, and passes every event it
 * receives straight to that content view; the activity talks only to this root view.
 */
package com.norsavik.android.sfreader.ui.city;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQCityClassifyInfoRootView extends FrameLayout {
    Context mContext;
    ZQCityClassifyInfoContentView mContentView;

    public static ZQCityClassifyInfoRootView newZQCityClassifyInfoRootView(Context context) {
        return new ZQCityClassifyInfoRootView(context);
    }

    private ZQCityClassifyInfoRootView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    private void buildLayoutTree(Context context) {
        mContentView = ZQCityClassifyInfoContentView.newZQCityClassifyInfoContentView(context);
        this.addView(mContentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * No filtering happens here; the content view decides which event ids it acts on, and it
     * handles only 14.
     */
    public void handleEvent(int evnetID, ZQBinder.BinderData data) {
        mContentView.handleEvent(evnetID, data);
    }
}

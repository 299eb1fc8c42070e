/*
 * Wraps a single full-size news content view and passes every event to it unchanged, with no
 * handling of its own. The content view is built in the constructor, so handleEvent can be called
 * as soon as the root view exists.
 */
package com.norsavik.android.sfreader.info;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQNewsInfoRootView extends FrameLayout {

    Context mContext;
    ZQNewsInfoContentView mContentView;

    public static ZQNewsInfoRootView newZQNewsInfoRootView(Context context) {
        return new ZQNewsInfoRootView(context);
    }

    private ZQNewsInfoRootView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    private void buildLayoutTree(Context context) {
        mContentView = ZQNewsInfoContentView.newZQNewsInfoContentView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mContentView, lp);
    }

    public void handleEvent(int event, ZQBinder.BinderData data) {
        mContentView.handleEvent(event, data);
    }

}

/*
 * Wraps one ZQBookSpecialContentView that fills the frame and passes every event to it unchanged,
 * so the content view's event numbers and their order apply here.
 */
package com.norsavik.android.sfreader.book;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQBookSpecialRootView extends FrameLayout {
    public static ZQBookSpecialRootView newZQBookSpecialRootView(Context context) {
        return new ZQBookSpecialRootView(context);
    }

    private ZQBookSpecialRootView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    private void buildLayoutTree(Context context) {
        mContentView = ZQBookSpecialContentView.newZQBookSpecialContentView(context);
        addView(mContentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * mContentView is created in the constructor, so it is never null here.
     */
    public void handleEvent(int nEvent, ZQBinder.BinderData extraData) {
        mContentView.handleEvent(nEvent, extraData);
    }

    Context mContext;
    ZQBookSpecialContentView mContentView;
}

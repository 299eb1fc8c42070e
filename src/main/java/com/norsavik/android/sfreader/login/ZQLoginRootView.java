/*
 * Hosts the login screen as a frame whose only child is a content view that fills it in both
 * directions and is built during construction, and passes every handleEvent call on to that child
 * unchanged.
 */
package com.norsavik.android.sfreader.login;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQLoginRootView extends FrameLayout {

    Context mContext;
    ZQLoginContentView mContentView;

    private ZQLoginRootView(Context ctx) {
        super(ctx);
        mContext = ctx;
        buildLayoutTree(ctx);
    }

    public static ZQLoginRootView newZQLoginRootView(Context ctx) {
        return new ZQLoginRootView(ctx);
    }

    private void buildLayoutTree(Context ctx) {
        mContentView = ZQLoginContentView.newZQLoginContentView(ctx);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * mContentView is assigned in the constructor, so it is already set whenever events are
     * forwarded here.
     */
    public void handleEvent(int event, ZQBinder.BinderData data) {
        mContentView.handleEvent(event, data);
    }
}

/*
 * Wraps the club "more news" content view so it fills the screen, and passes every event it
 * receives straight to that view. The activity holds only this root view, so this is the single
 * entry point for screen events.
 */
package com.norsavik.android.sfreader.ui.club;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

/**
 * 俱乐部模块 更多资讯页面
 *
 */
public class ZQClubInformationMoreRootView extends FrameLayout {
    /**
     * The constructor is private, so this factory is the only way to create the view; it builds
     * the child at once.
     */
    public static ZQClubInformationMoreRootView newZQClubInformationMoreRootView(Context context) {
        return new ZQClubInformationMoreRootView(context);
    }

    private ZQClubInformationMoreRootView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    Context mContext;
    ZQClubInformationMoreContentView mContentView;

    private void buildLayoutTree(Context context) {
        mContentView = ZQClubInformationMoreContentView.newZQClubInformationMoreContentView(context);
        this.addView(mContentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * No filtering happens here; the content view decides which events it acts on.
     */
    public void handleEvent(int event, ZQBinder.BinderData bdata) {
        mContentView.handleEvent(event, bdata);
    }
}

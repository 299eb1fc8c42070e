/*
 * Wraps a single ZQUserMessageContentView that fills this root view and passes every event it
 * receives straight to it, so the activity reaches the content only through handleEvent.
 */
package com.norsavik.android.sfreader.account.message;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQUserMessageRootView extends FrameLayout {

    /** 上下文对象 */
    Context mContext;

    /** 内容View */
    ZQUserMessageContentView mContentView;

    public static ZQUserMessageRootView newZQUserMessageRootView(Context c) {
        return new ZQUserMessageRootView(c);
    }

    private ZQUserMessageRootView(Context c) {
        super(c);
        this.mContext = c;
        buildLayoutTree(c);
    }

    /**
     * 构建布局树
     *
     * @param c
     */
    private void buildLayoutTree(Context c) {
        mContentView = ZQUserMessageContentView.newZQUserMessageContentView(c);
        this.addView(mContentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void handleEvent(int actionId, ZQBinder.BinderData data) {
        mContentView.handleEvent(actionId, data);
    }


}

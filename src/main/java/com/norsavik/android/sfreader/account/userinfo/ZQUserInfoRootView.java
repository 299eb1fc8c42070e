/*
 * Hosts a single ZQUserInfoContentView that fills the frame and passes every event straight to it.
 * The content view is created in the constructor, so it exists before handleEvent can be called.
 */
package com.norsavik.android.sfreader.account.userinfo;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQUserInfoRootView extends FrameLayout{

    ZQUserInfoContentView mContentView;

    Context mContext;

    public static ZQUserInfoRootView newZQUserInfoRootView(Context context) {

        return new ZQUserInfoRootView(context);
    }

    private ZQUserInfoRootView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    private void buildLayoutTree(Context context) {
        mContentView = ZQUserInfoContentView.newZQUserInfoContentView(context);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Forwards msgWhat and binderData unchanged to the content view's handleEvent.
     */
    public void handleEvent(int msgWhat, ZQBinder.BinderData binderData) {
        mContentView.handleEvent(msgWhat,binderData);
    }
}

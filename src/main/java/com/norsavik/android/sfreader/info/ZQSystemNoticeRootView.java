/*
 * Wraps one full-size system notice content view, created in the constructor, and passes every
 * event straight to it, so the activity only deals with this root. It adds no layout or event
 * logic of its own, and handleEvent works as soon as construction finishes.
 */
package com.norsavik.android.sfreader.info;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQSystemNoticeRootView extends FrameLayout {

    Context mContext;
    ZQSystemNoticeContentView mContentView;

    public static ZQSystemNoticeRootView newZQSystemNoticeRootView(Context context) {
        return new ZQSystemNoticeRootView(context);
    }

    private ZQSystemNoticeRootView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    private void buildLayoutTree(Context context) {
        mContentView = ZQSystemNoticeContentView.newZQSystemNoticeContentView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mContentView, lp);
    }

    public void handleEvent(int event, ZQBinder.BinderData data) {
        mContentView.handleEvent(event, data);
    }

}

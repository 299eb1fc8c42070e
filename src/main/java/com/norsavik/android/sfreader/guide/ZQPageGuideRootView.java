/*
 * Frame view that holds a single guide content view filling its whole area and forwards each event
 * it receives to it, so the activity talks only to this root. Construction goes through the static
 * factory, which builds the child at once.
 */
package com.norsavik.android.sfreader.guide;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQPageGuideRootView  extends FrameLayout {

    Context mContext;

    ZQPageGuideContentView mContentView;

    public static ZQPageGuideRootView newZQPageGuideRootView(Context context){
        return new ZQPageGuideRootView(context);
    }

    private ZQPageGuideRootView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    private void buildLayoutTree(Context context){
        mContentView = ZQPageGuideContentView.newZQPageGuideContentView(context);

        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mContentView, layout);
    }

    public void handleEvent(int code, ZQBinder.BinderData data) {
        mContentView.handleEvent(code, data);
    }
}

/*
 * Full-screen container that creates the splash content view and passes events down to it without
 * adding behaviour, so handleEvent reaches ZQSplashContentView.handleEvent, where id 14 starts the
 * startup flow.
 */
package com.norsavik.android.sfreader.splash;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQSplashRootView extends FrameLayout {
    ZQSplashContentView mContentView;
    Context mContext;
    
    public static ZQSplashRootView newZQSplashRootView(Context context) {
        return new ZQSplashRootView(context);
    }
    
    private ZQSplashRootView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);

    }
    
    private void buildLayoutTree(Context context) {
        mContentView= ZQSplashContentView.newZQSplashContentView(context);
        // Match-parent params make the content view fill this container.
        this.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void handleEvent(int id, ZQBinder.BinderData data) {
        mContentView.handleEvent(id, data);
    }

}

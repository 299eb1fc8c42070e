/*
 * Wraps a single ZQEnterpriseInformationInfoContentView that fills the whole frame, and forwards
 * host events and back-press checks to it unchanged.
 */
package com.norsavik.android.sfreader.ui.club;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQEnterpriseInformationInfoRootView extends FrameLayout {

    ZQEnterpriseInformationInfoContentView mContentView;

    Context mContext;

    public static ZQEnterpriseInformationInfoRootView newZQEnterpriseInformationInfoRootView(
            Context context) {

        return new ZQEnterpriseInformationInfoRootView(context);
    }

    private ZQEnterpriseInformationInfoRootView(Context context) {
        super(context);
        mContext = context;

        buildLayoutTree(context);
    }

    private void buildLayoutTree(Context context) {

        mContentView = ZQEnterpriseInformationInfoContentView.newZQEnterpriseInformationInfoContentView(context);

        this.addView(mContentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * mContentView is set in the constructor, so it is never null here.
     */
    public void handleEvent(int type, ZQBinder.BinderData binderData) {
        mContentView.handleEvent(type, binderData);
    }

    /**
     * True means the content WebView had no history to go back through, so the caller may leave
     * the screen.
     */
    public boolean checkWhetherCanBack() {
        return mContentView.checkWhetherCanBack();
    }
}

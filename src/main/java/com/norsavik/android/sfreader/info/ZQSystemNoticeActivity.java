/*
 * Shows a system notice: onCreate builds the root view, then dispatches push event 14 carrying the
 * whole launch Intent, from which the content view reads the notice text and an optional message
 * id. Push events go to the root view, and pop event 18 finishes the activity.
 */
package com.norsavik.android.sfreader.info;

import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.main.ZQBinder;

/**
 * 系统通知
 */
public class ZQSystemNoticeActivity extends BaseBusinessActivity {

    ZQSystemNoticeRootView mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = ZQSystemNoticeRootView.newZQSystemNoticeRootView(this);
        setContentView(mRootView);

        ZQBinder.dispatchPushEvent(this, 14, new ZQBinder.BinderData().setObject(getIntent()), 0L);
    }

    @Override
    public void handlePushEvent(int dispatchId, ZQBinder.BinderData data) {
        mRootView.handleEvent(dispatchId, data);
    }

    @Override
    public void handlePopEvent(int dispatchId, ZQBinder.BinderData data) {
        if (18 == dispatchId) {
            finish();
        }
    }

}

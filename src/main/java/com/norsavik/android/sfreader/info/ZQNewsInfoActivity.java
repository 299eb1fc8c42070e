/*
 * Shows a news detail page: onCreate builds the root view, then dispatches push event 14 carrying
 * the "zq_web_url" extra, which the content view handles by loading that URL. Push events go to
 * the root view, and pop event 18 finishes the activity.
 */
package com.norsavik.android.sfreader.info;

import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQNewsInfoActivity extends BaseBusinessActivity {

    ZQNewsInfoRootView mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since Android only accepts window features before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView= ZQNewsInfoRootView.newZQNewsInfoRootView(this);
        setContentView(mRootView);
        String webUrl=this.getIntent().getExtras().getString("zq_web_url");
        ZQBinder.dispatchPushEvent(this, 14, new ZQBinder.BinderData().setString(webUrl), 0L);
    }

    @Override
    public void handlePushEvent(int dispatchId, ZQBinder.BinderData data) {
        mRootView.handleEvent(dispatchId, data);
    }

    @Override
    public void handlePopEvent(int dispatchId, ZQBinder.BinderData data) {
        if(18==dispatchId){
            finish();
        }
    }
}

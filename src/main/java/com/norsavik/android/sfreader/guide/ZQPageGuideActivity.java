/*
 * Hosts the first-run guide pages and hands over to login. onCreate builds the root view and
 * dispatches push event 14, and push events are forwarded to that view. Pop event 12, which the
 * guide's enter button and last-page fling dispatch, starts the login activity and closes this
 * one. The net-stat exit call runs on destroy only when the guide is left without going to login.
 */
package com.norsavik.android.sfreader.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.quavivex.android.sfreader.util.QASNetStat;

public class ZQPageGuideActivity extends BaseBusinessActivity {

    ZQPageGuideRootView mRootView;

    /**
     * True once login has been started, so onDestroy skips the QASNetStat exit call.
     */
    private boolean mIsGotoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRootView = ZQPageGuideRootView.newZQPageGuideRootView(this);
        setContentView(mRootView);

        ZQBinder.dispatchPushEvent(this, 14, null, 0);
    }

    @Override
    public void handlePushEvent(int code, ZQBinder.BinderData data) {
        mRootView.handleEvent(code, data);
    }

    @Override
    public void handlePopEvent(int code, ZQBinder.BinderData data) {
        if(12 == code){
            Intent intent = new Intent(this, ZQLoginActivity.class);
            // Passes the launching intent's extras on to the login activity.
            intent.putExtras(getIntent());
            startActivity(intent);
            mIsGotoLogin = true;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!mIsGotoLogin){
            QASNetStat.getInstance().exit();
        }
    }
}

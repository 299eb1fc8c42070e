/*
 * Entry screen that settles runtime permissions, then builds the splash view and hands navigation
 * to numbered events. onCreate takes the grant path at once below API 23, or asks
 * PermissionManager, whose answer returns through onRequestPermissionsResult into
 * onPermissionsGranted or onPermissionsDenied. Granting creates the root view, sets it as content
 * and dispatches push event 14. handlePushEvent forwards push events to the view, and the view
 * reacts to id 14. handlePopEvent turns later pop events into a move to the guide, login or main
 * screen. mRootView is set only in onPermissionsGranted, so handlePushEvent relies on that having
 * run first.
 */
package com.norsavik.android.sfreader.splash;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.guide.ZQPageGuideActivity;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.ui.ZQMainActivity;
import com.quavivex.android.permission.PermissionCallback;
import com.quavivex.android.permission.PermissionManager;

import java.util.List;

public class ZQSplashActivity extends BaseBusinessActivity implements PermissionCallback{
    ZQSplashRootView mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below API 23 permissions are granted at install time, so the grant path runs directly
        // with request code 0 and a null list.
        if (Build.VERSION.SDK_INT < 23) {
            onPermissionsGranted(0, null);
        } else {
            // 1000 is the request code; the outcome comes back through onRequestPermissionsResult
            // below.
            PermissionManager.requestZHDJPermissions(this, 1000);
        }

    }

    @Override
    public void handlePushEvent(int id, ZQBinder.BinderData data) {
        mRootView.handleEvent(id, data);

    }

    @Override
    public void handlePopEvent(int id, ZQBinder.BinderData data) {
        // Each branch copies this intent's extras to the next screen and finishes the splash, so
        // back does not return to it; 13 opens the guide, 12 login, 16 the main screen, and any
        // other id is ignored.
        if (13 == id) {
            Intent intentTemp = new Intent(this, ZQPageGuideActivity.class);
            intentTemp.putExtras(this.getIntent());
            startActivity(intentTemp);
            finish();

        } else if (12 == id) {
            Intent intentTemp = new Intent(this, ZQLoginActivity.class);
            intentTemp.putExtras(this.getIntent());
            startActivity(intentTemp);
            finish();
        } else if (16 == id) {
            Intent intentTemp = new Intent(this, ZQMainActivity.class);
            intentTemp.putExtras(this.getIntent());
            startActivity(intentTemp);
            finish();
        }
    }

//    M权限
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the raw result on so PermissionManager can call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        mRootView = ZQSplashRootView.newZQSplashRootView(this);
        this.setContentView(mRootView);
        // Id 14 is the event the content view's handleEvent answers by starting its startup flow.
        ZQBinder.dispatchPushEvent(this, 14, null, 0);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Without the permissions the splash closes instead of continuing.
        finish();
    }
}

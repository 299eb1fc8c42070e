/*
 * Hosts the classify-info screen. onCreate builds the root view, then pushes event 14 carrying the
 * launch Intent so the content view can read its extras. Push events are forwarded to the root
 * view. Pop events raised by child views are handled here to finish the screen, open a book's
 * detail page or open the login screen.
 */
package com.norsavik.android.sfreader.ui.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;

public class ZQCityClassifyInfoActivity extends BaseBusinessActivity {

    ZQCityClassifyInfoRootView mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 创建智趣视图
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The root view must exist before the event dispatch below, since handlePushEvent forwards
        // straight to mRootView.
        mRootView = ZQCityClassifyInfoRootView.newZQCityClassifyInfoRootView(this);
        setContentView(mRootView);
        
        // 设置初始数据
        ZQBinder.dispatchPushEvent(this, 14, new ZQBinder.BinderData().setObject(getIntent()), 0L);
    }

    @Override
    public void handlePushEvent(int evnetID, ZQBinder.BinderData data) {
        mRootView.handleEvent(evnetID, data);
    }

    @Override
    public void handlePopEvent(int evnetID, ZQBinder.BinderData data) {
        if (18 == evnetID) {
            this.finish();
        } else if (44 == evnetID) {
            // 跳转至书籍详情页
            ZQUtils.startZQBookInfoActivity(this, data);
        } else if (12 == evnetID) {
            // 跳转至登录页
            this.startActivity(new Intent(this, ZQLoginActivity.class));
        }
    }

}

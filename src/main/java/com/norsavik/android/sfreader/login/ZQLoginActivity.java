/*
 * Login screen that shows a ZQLoginRootView and routes events through ZQBinder. After building the
 * view it dispatches push event 14, and every push event is forwarded to that view. Pop events 15,
 * 16, 17 and 19 open card login, the main screen, registration or password recovery. A successful
 * registration result is pushed back to the view under its request code 12289. The flag set on the
 * way to the main screen decides whether onDestroy reports a stat exit.
 */
package com.norsavik.android.sfreader.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.account.ZQFindPasswordActivity;
import com.norsavik.android.sfreader.activity.QyCardNoLoginActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.register.ZQRegisterActivity;
import com.norsavik.android.sfreader.ui.ZQMainActivity;
import com.quavivex.android.sfreader.util.QASNetStat;

/**
 * 登录activity
 */
public class ZQLoginActivity extends BaseBusinessActivity {
    /**
     * 根视图
     */
    ZQLoginRootView mRootView;

    /**
     * 是否已经去主页
     */
    private boolean mIsGotoMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = ZQLoginRootView.newZQLoginRootView(this);
        setContentView(mRootView);
        // Dispatched only after mRootView is assigned, because handlePushEvent dereferences it.
        ZQBinder.dispatchPushEvent(this, 14, null, 0L);
    }

    @Override
    public void handlePushEvent(int action, ZQBinder.BinderData data) {
        // 分发到子view
        mRootView.handleEvent(action, data);
    }

    @Override
    public void handlePopEvent(int action, ZQBinder.BinderData data) {
        if (15 == action) {
            // 跳到企业卡登录
            Intent intent = new Intent(this, QyCardNoLoginActivity.class);
            startActivity(intent);

        } else if (16 == action) {
            // 去主页
            mIsGotoMain = true;
            finish();
            Intent intent = new Intent(this, ZQMainActivity.class);
            // 带上当前页面收到的参数
            intent.putExtras(getIntent());
            // 跳转到主页
            startActivity(intent);

        } else if (17 == action) {
            // 跳到注册
            Intent intent = new Intent(this, ZQRegisterActivity.class);
            startActivityForResult(intent, 12289);

        } else if (19 == action) {
            // 找回密码
            Intent intent = new Intent(this, ZQFindPasswordActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed registrations are ignored.
        if (12289 == requestCode && RESULT_OK == resultCode) {
            // 注册成功，把结果交给子view
            ZQBinder.BinderData binderData = new ZQBinder.BinderData();
            binderData.setObject(data);
            // The request code itself, 12289, is reused as the push action the view receives.
            ZQBinder.dispatchPushEvent(this, requestCode, binderData, 0L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 未进入主页时退出统计
        if (!mIsGotoMain) {
            QASNetStat.getInstance().exit();
        }
    }
}

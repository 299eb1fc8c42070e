/*
 * Hosts the user message screen: it builds the root view, forwards push events to it, and turns
 * pop events raised by the list into navigation. Action codes are shared with the content view.
 * For example, 44 opens book info, 57 a system notice, 60 a video and 42 enterprise information,
 * each carrying the string or object the tapped item supplied.
 */
package com.norsavik.android.sfreader.account.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.info.ZQSystemNoticeActivity;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.ui.club.ZQEnterpriseInformationInfoActivity;
import com.norsavik.android.sfreader.videoplayer.VideoPlayActivity;

public class ZQUserMessageActivity extends BaseBusinessActivity {

    ZQUserMessageRootView mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title-less window feature has to be requested before setContentView, or Android
        // rejects the request at runtime.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = ZQUserMessageRootView.newZQUserMessageRootView(this);
        this.setContentView(mRootView);
        // Action 14 is the code the content view answers by building the toolbar, so it is sent
        // only after the view tree exists.
        ZQBinder.dispatchPushEvent(this, 14, null, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gained or lost, because hasFocus is not checked.
        ZQBinder.dispatchPushEvent(this, 31, null, 0);
    }

    @Override
    public void handlePushEvent(int actionId, final ZQBinder.BinderData data) {
        mRootView.handleEvent(actionId, data);
    }

    @Override
    public void handlePopEvent(int actionId, ZQBinder.BinderData data) {

        if (18 == actionId) {
            this.finish();
        }//点击了消息
        else if (44 == actionId) {
            ZQUtils.startZQBookInfoActivity(this, data);
        }//点击系统消息
        else if (57 == actionId) {
            Intent intent = new Intent(this,
                    ZQSystemNoticeActivity.class);
            intent.putExtra("notice", data.getString());
            this.startActivity(intent);
        }//登录
        else if (12 == actionId) {
            this.startActivity(new Intent(this, ZQLoginActivity.class));
        }//点击视频信息
        else if (60 == actionId) {
            Intent intent = new Intent(this,
                    VideoPlayActivity.class);
            intent.putExtra("message_id", data.getString());
            this.startActivity(intent);
        }//点击企业资讯
        else if (42 ==  actionId) {
            Intent intent =new Intent(this,
                    ZQEnterpriseInformationInfoActivity.class);
            intent.putExtra("message_id", data.getString());
            this.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is reused as an action id with no payload. A screen started with a code
        // the content view handles, such as 12300 to reload, triggers that action on return.
        ZQBinder.dispatchPushEvent(this, requestCode, null, 0);
    }

}

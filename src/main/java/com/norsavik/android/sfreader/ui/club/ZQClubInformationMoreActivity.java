/*
 * Hosts the club "more news" screen: it installs the root view as content and then sends ZQBinder
 * push event 14 carrying the launching Intent, which the content view needs before it starts
 * loading. Push events are forwarded to the root view, and pop events raised by the content view
 * are mapped here to finishing the screen or starting other screens.
 */
package com.norsavik.android.sfreader.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.videoplayer.VideoPlayActivity;
import com.brarovan.httpsdk.bean.ZQVideo;

public class ZQClubInformationMoreActivity extends BaseBusinessActivity {
    ZQClubInformationMoreRootView mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRootView = ZQClubInformationMoreRootView.newZQClubInformationMoreRootView(this);
        setContentView(mRootView);

        // Runs only after setContentView, because the content view that answers event 14 must
        // exist before the Intent reaches it.
        ZQBinder.dispatchPushEvent(this, 14,
                new ZQBinder.BinderData().setObject(getIntent()), 0L);
    }

    @Override
    public void handlePushEvent(int event, ZQBinder.BinderData bdata) {
        mRootView.handleEvent(event, bdata);
    }

    @Override
    public void handlePopEvent(int event, ZQBinder.BinderData bdata) {
        // Event 18 closes the screen and event 42 opens the news detail page with the string
        // payload as "message_id"; both return at once.
        if (18 == event) {
            finish();
            return;
        }

        //信息资讯
        if (42 == event) {
            Intent intent = new Intent(this, ZQEnterpriseInformationInfoActivity.class);
            intent.putExtra("message_id", bdata.getString());
            startActivity(intent);
            return;
        }

        if (12 == event) {
            startActivity(new Intent(this, ZQLoginActivity.class));
        }

        // A video row's click arrives here with a ZQVideo object, which is passed on as the
        // "videoinfo" extra.
        if(60 == event){
            Intent intent = new Intent(this, VideoPlayActivity.class);
            intent.putExtra("videoinfo", (ZQVideo) bdata.getObject());
            startActivity(intent);
        }
    }
}

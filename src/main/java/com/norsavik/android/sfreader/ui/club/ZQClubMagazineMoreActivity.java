/*
 * Hosts the magazine list screen: it sets a ZQClubMagazineMoreRootView as its content and routes
 * binder events between that view and other screens.
 */
package com.norsavik.android.sfreader.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQClubMagazineMoreActivity extends BaseBusinessActivity {

    ZQClubMagazineMoreRootView mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRootView = ZQClubMagazineMoreRootView.newZQClubMagazineMoreRootView(this);
        setContentView(mRootView);

        // Pushes event 14 with the launching intent once the root view exists. handlePushEvent
        // forwards push events to that view.
        ZQBinder.dispatchPushEvent(this, 14,
                new ZQBinder.BinderData().setObject(getIntent()), 0L);
    }

    @Override
    public void handlePushEvent(int receiver, ZQBinder.BinderData binderData) {
        mRootView.handleEvent(receiver, binderData);
    }

    /**
     * Pop event 18 closes the screen, 42 opens the news detail screen with the event string as
     * message_id, and 12 opens the login screen. Other events are ignored.
     */
    @Override
    public void handlePopEvent(int requestor, ZQBinder.BinderData binderData) {
        if (18 == requestor) {
            finish();
        } else if (42 == requestor) {
            Intent newsDetailIntent = new Intent(this, ZQEnterpriseInformationInfoActivity.class);
            newsDetailIntent.putExtra("message_id", binderData.getString());
            startActivity(newsDetailIntent);
        } else if (12 == requestor) {
            Intent intent = new Intent(this, ZQLoginActivity.class);
            startActivity(intent);
        }
    }
}

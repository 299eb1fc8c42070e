/*
 * An activity that hosts BookstoreDynamicRootView. On creation it pushes event 14 carrying its
 * launching Intent through ZQBinder. Push events go to the root view. Pop events are handled here:
 * 18 closes the screen, 60 opens the video player with the ZQVideo object, and 42 opens the
 * enterprise information screen with the message id string. start() builds the launching Intent
 * with a "title" extra.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.ui.club.ZQEnterpriseInformationInfoActivity;
import com.norsavik.android.sfreader.videoplayer.VideoPlayActivity;
import com.brarovan.httpsdk.bean.ZQVideo;

public class BookstoreDynamicActivity extends BaseBusinessActivity {

    BookstoreDynamicRootView mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The window feature is requested before setContentView, which Android requires before any
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = BookstoreDynamicRootView.newBookstoreDynamicRootView(BookstoreDynamicActivity.this);
        setContentView(mRootView);
        // The root view must already be created here, because handlePushEvent passes events
        // straight to mRootView.
        ZQBinder.dispatchPushEvent(BookstoreDynamicActivity.this, 14, new ZQBinder.BinderData().setObject(getIntent()), 0);
    }

    @Override
    public void handlePushEvent(int event, ZQBinder.BinderData binderData) {
        mRootView.handleEvent(event, binderData);
    }

    @Override
    public void handlePopEvent(int event, ZQBinder.BinderData binderData) {

        if (18 == event) {
            finish();
        } else if (60 == event) {
            // The binder object must be a ZQVideo, or the cast throws before the activity starts.
            Intent intent = new Intent(BookstoreDynamicActivity.this, VideoPlayActivity.class);
            intent.putExtra("videoinfo", (ZQVideo) binderData.getObject());
            startActivity(intent);
        } else if (42 == event) {
            Intent intent = new Intent(BookstoreDynamicActivity.this, ZQEnterpriseInformationInfoActivity.class);
            intent.putExtra("message_id", binderData.getString());
            startActivity(intent);
        }
    }

    /**
     * The title is the only extra this builds, so the root view receives it inside the Intent
     * carried by event 14.
     */
    public static void start(Context context, String title) {

        Intent intent = new Intent();
        intent.setClass(context, BookstoreDynamicActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

}

/*
 * Screen that shows BookstoreInternalPublishRootView, forwards every push event to it, and handles
 * pop events 18 and 44 itself. start puts the given name under the "title" extra of a new Intent.
 * onCreate hides the window title, sets the root view as content, and then pushes event 14 with
 * the launching Intent as its payload.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;

public class BookstoreInternalPublishActivity extends BaseBusinessActivity {
    BookstoreInternalPublishRootView mRootView;

    public static void start(Context context, String name) {
        Intent intent = new Intent();
        intent.setClass(context, BookstoreInternalPublishActivity.class);
        intent.putExtra("title", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The root view is created and set before event 14 is pushed, so mRootView is already
        // assigned when a push event is forwarded to it.
        mRootView = BookstoreInternalPublishRootView.newBookstoreInternalPublishRootView(this);
        setContentView(mRootView);
        ZQBinder.dispatchPushEvent(this, 14, new ZQBinder.BinderData().setObject(this.getIntent()), 0);
    }

    @Override
    public void handlePushEvent(int eventId, ZQBinder.BinderData data) {
        mRootView.handleEvent(eventId, data);
    }

    /**
     * Event 18 closes the screen, and event 44 hands its data to ZQUtils.startZQBookInfoActivity.
     * Other ids are ignored.
     */
    @Override
    public void handlePopEvent(int eventId, ZQBinder.BinderData data) {
        switch (eventId) {
            case 18:
                finish();
                break;
            case 44:
                ZQUtils.startZQBookInfoActivity(this, data);
                break;
        }
    }
}

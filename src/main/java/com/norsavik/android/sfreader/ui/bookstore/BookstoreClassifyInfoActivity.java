/*
 * Hosts a BookstoreClassifyInfoRootView and relays ZQBinder events to it. Once the view is set,
 * the launch intent goes out as push event 14, and every push event is passed to the view. Pop
 * events 18, 44 and 12 close the screen, open book details or open login.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;

public class BookstoreClassifyInfoActivity extends BaseBusinessActivity {

    BookstoreClassifyInfoRootView mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView; Android throws if a feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRootView = BookstoreClassifyInfoRootView.newBookstoreClassifyInfoRootView(this);
        setContentView(mRootView);

        ZQBinder.dispatchPushEvent(this, 14, new ZQBinder.BinderData().setObject(getIntent()), 0);
    }
    @Override
    public void handlePushEvent(int id, ZQBinder.BinderData binderData) {
        mRootView.handleEvent(id, binderData);
    }
    @Override
    public void handlePopEvent(int id, ZQBinder.BinderData binderData) {
        switch (id) {
            case 18:
                finish();
                break;
            case 44:
                ZQUtils.startZQBookInfoActivity(this, binderData);
                break;
            case 12:
                startActivity(new Intent(this, ZQLoginActivity.class));
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and passes event 2 with null data to the root view.
        mRootView.handleEvent(2, null);
    }
}

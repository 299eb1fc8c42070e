/*
 * Hosts the bookstore category screen: a BookstoreClassifyRootView gets the launching intent and
 * later push events, and reports actions back as pop events that this activity turns into closing,
 * opening a book's info, or opening a category's detail screen.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.brarovan.httpsdk.bean.ZQClassifyInfo;

// 书城分类
public class BookstoreClassifyActivity extends BaseBusinessActivity {

    BookstoreClassifyRootView mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRootView = BookstoreClassifyRootView.newZQCityClassifyInfoRootView(this);
        setContentView(mRootView);
        // Hands the whole launching intent, including any "id" extra set by BookstoreAdapter, to
        // the root view through push event 14.
        ZQBinder.dispatchPushEvent(this, 14, new ZQBinder.BinderData().setObject(getIntent()), 0L);
    }

    @Override
    public void handlePushEvent(int who, ZQBinder.BinderData data) {
        // Push events go straight to the root view, which onCreate must already have created.
        mRootView.handleEvent(who, data);
    }

    @Override
    public void handlePopEvent(int what, ZQBinder.BinderData data) {
        // Pop codes: 18 closes the screen, 44 opens book info with the event data, and 35 sends
        // its ZQClassifyInfo under "data" to BookstoreClassifyInfoActivity; any other code is
        // ignored.
        if (18 == what) {
            finish();
        } else if (44 == what) {
            ZQUtils.startZQBookInfoActivity(this, data);
        } else if (35 == what) {
            ZQClassifyInfo classifyInfo = (ZQClassifyInfo)data.getObject();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", classifyInfo);
            Intent intent = new Intent(this, BookstoreClassifyInfoActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 12302);
        }
    }
}

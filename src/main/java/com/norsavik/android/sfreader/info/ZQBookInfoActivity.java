/*
 * Hosts the book detail screen and routes its events. onCreate builds the root view and dispatches
 * push event 14 carrying the launching intent, and push events go to the root view. Pop events
 * close the screen (18), open the catalog (45) or comments (46) with the event's ZQBookInfo, or
 * open login (12). Returning from comments dispatches push event 4116. A share menu item stays
 * hidden until an intent with a book_id is handed to setShareIntent.
 */
package com.norsavik.android.sfreader.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.book.ZQBookCatalogActivity;
import com.norsavik.android.sfreader.book.ZQBookCommentActivity;
import com.norsavik.android.sfreader.dialog.NimSharePOP;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.quavivex.android.sfreader.animation.OpenBookAnimManagement;
import com.brarovan.httpsdk.bean.ZQBookInfo;

import logic.action.AddViewPointAction;
import logic.util.Utils;

public class ZQBookInfoActivity extends BaseBusinessActivity {
    /**
     * Share menu item; null until onCreateOptionsMenu runs, which is why setShareIntent stores its
     * intent first.
     */
    private MenuItem item;
    private Intent shareIntent;

    ZQBookInfoRootView mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRootView = ZQBookInfoRootView.newZQBookInfoRootView(this);
        setContentView(mRootView);

        ZQBinder.dispatchPushEvent(this, 14, new ZQBinder.BinderData().setObject(getIntent()), 0);
    }

    @Override
    public void handlePushEvent(int code, ZQBinder.BinderData data) {
        mRootView.handleEvent(code, data);
    }

    @Override
    public void handlePopEvent(int code, ZQBinder.BinderData data) {
        if (18 == code) {
            finish();
        } else if (45 == code) {

            Intent intent = new Intent();
            intent.setClass(this, ZQBookCatalogActivity.class);
            // The event data must hold a ZQBookInfo; any other object makes this cast throw.
            intent.putExtra("zq_bookinfo", (ZQBookInfo) data.getObject());
            startActivity(intent);

        } else if (46 == code) {
            Intent intent = new Intent(this, ZQBookCommentActivity.class);
            intent.putExtra("zq_bookinfo", (ZQBookInfo) data.getObject());
            // Request code 12297 is what onActivityResult matches to dispatch push event 4116.
            startActivityForResult(intent, 12297);
        } else if (12 == code) {
            Intent intent = new Intent(this, ZQLoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on any result code, including a cancelled return from comments.
        if (12297 == requestCode) {
            ZQBinder.dispatchPushEvent(this, 4116, null, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including the first one after onCreate.
        OpenBookAnimManagement.getInstance().OnComeBack();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.zq_menu_share, menu);
        item = menu.findItem(R.id.menu_share);
        // Hidden by default, then shown again by setShareIntent if an intent with book_id was
        // already stored.
        item.setVisible(false);
        setShareIntent(shareIntent);

        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Kept until onCreateOptionsMenu has made the item, which applies it then. A null intent, or
     * one without book_id, leaves the item hidden.
     */
    public void setShareIntent(final Intent shareIntent) {
        this.shareIntent = shareIntent;
        if (item != null && shareIntent != null && shareIntent.hasExtra("book_id")) {
            item.setVisible(true);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    // Checked again at click time against the same intent. The share popup gets
                    // the literal "1" as its first value plus the book id, title and cover extras,
                    // and a view point keyed by contentDetailShare and the id is recorded.
                    if (shareIntent.hasExtra("book_id")) {
                        new NimSharePOP(mRootView, "1", shareIntent.getStringExtra("book_id"), shareIntent.getStringExtra("book_title"), shareIntent.getStringExtra("book_cover"));

                        AddViewPointAction.start("contentDetailShare" + "_" + shareIntent.getStringExtra("book_id"));

                        return true;
                    } else {
                        Utils.showToast(ZQBookInfoActivity.this, "分享失败");
                    }
                    return false;
                }
            });
        }
    }
}

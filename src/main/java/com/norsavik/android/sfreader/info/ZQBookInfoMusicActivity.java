/*
 * Hosts the music variant of the book detail screen, with the same event routing and share menu
 * handling as the plain detail activity except that it has no catalog route. Push event 14 carries
 * the launching intent to the root view. Pop events close the screen (18), open comments with the
 * event's ZQBookInfo (46) or open login (12), and returning from comments dispatches push event
 * 4116.
 */
package com.norsavik.android.sfreader.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.book.ZQBookCommentActivity;
import com.norsavik.android.sfreader.dialog.NimSharePOP;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.brarovan.httpsdk.bean.ZQBookInfo;

import logic.action.AddViewPointAction;
import logic.util.Utils;

public class ZQBookInfoMusicActivity extends BaseBusinessActivity {

    ZQBookInfoMusicRootView mRootView;
    private MenuItem item;
    /**
     * Stored so onCreateOptionsMenu can apply an intent set before the menu existed.
     */
    private Intent shareIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mRootView = ZQBookInfoMusicRootView.newZQBookInfoMusicRootView(this);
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
        } else if (46 == code) {
            Intent intent = new Intent(this, ZQBookCommentActivity.class);
            // The event data must hold a ZQBookInfo, or the cast throws.
            intent.putExtra("zq_bookinfo", (ZQBookInfo) data.getObject());
            startActivityForResult(intent, 12297);
        } else if (12 == code) {
            Intent intent = new Intent(this, ZQLoginActivity.class);
            startActivity(intent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches any result code for the comments request made in handlePopEvent.
        if (12297 == requestCode) {
            ZQBinder.dispatchPushEvent(this, 4116, null, 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.zq_menu_share, menu);
        item = menu.findItem(R.id.menu_share);
        // Hidden until setShareIntent finds a book_id on the stored intent.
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

                    if (shareIntent.hasExtra("book_id")) {
                        // Unlike the plain detail activity, the share popup's first value comes
                        // from the book_type extra, which is null when absent.
                        new NimSharePOP(mRootView, shareIntent.getStringExtra("book_type"), shareIntent.getStringExtra("book_id"), shareIntent.getStringExtra("book_title"), shareIntent.getStringExtra("book_cover"));

                        // Records a view point named contentDetailShare followed by the book id.
                        AddViewPointAction.start("contentDetailShare" + "_" + shareIntent.getStringExtra("book_id"));

                        return true;
                    } else {
                        Utils.showToast(ZQBookInfoMusicActivity.this, "分享失败");
                    }
                    return false;
                }
            });
        }
    }
}

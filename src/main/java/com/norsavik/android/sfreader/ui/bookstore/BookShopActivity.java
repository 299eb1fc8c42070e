/*
 * Opens the book shop page in a web view by POSTing to the server URL with account, enterprise,
 * time and a derived cid value in the query string, and shows a menu item that closes the activity
 * once the page history is deep enough.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.activity.BaseWebActivity;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.util.norsavik.Base64;

import logic.util.AppConfig;
import logic.util.Utils;

public class BookShopActivity extends BaseWebActivity {

    public static final int BACK_COUNT = -3;
    /**
     * The book shop page, under the server address that ActionConstant.getServerUrl() gives.
     */
    public static String getShopUrl() {
        return ActionConstant.getServerUrl() + "entityBookIndex.do";
    }

    public static void start(Context context, String title) {
        Intent i = new Intent();
        i.setClass(context, BookShopActivity.class);
        i.putExtra("url", getShopUrl());
        i.putExtra("title", title);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, since postUrl uses titleTv and webView, which must be set by
        // then.
        postUrl();
    }

    public void postUrl() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // With no url extra nothing is loaded and the title stays unset.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String title = intent.getStringExtra("title");
        titleTv.setText(title);
        // Cookies are synced before the request so that it carries them.
        synCookies(url);
        webView.postUrl(url + "?" + getShopForm(), null);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 店中店在返回3级目录显示
        boolean isMenuShow = webView.canGoBackOrForward(BACK_COUNT);
        // canGoBackOrForward(-3) is true when at least three history entries lie behind the
        // current page.
        if (isMenuShow) {
            getMenuInflater().inflate(R.menu.menu_bookshop, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_bookstore) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    public String getShopForm() {
        String account = ActionConstant.phone_number;
        String enterpriseId = AppConfig.getEnterpriseId();
        // The time is read once and used both as the time field and inside the cid input, so the
        // two match; with enterpriseId E1, account 138 and time 42 the cid input is E113842.
        String time = String .valueOf(System.currentTimeMillis());
        return "enterpriseId=" + enterpriseId + "&account=" + account + "&time="
                + time + "&cid=" + cid(AppConfig.getEnterpriseId() + account + time) + "&userId="
                + ActionConstant.user_id;
    }

    protected String cid(String str) {
        // The login token is the encoding key when it is set; otherwise the fixed literal key is
        // used.
        if (Utils.isNotEmpty(ActionConstant.login_token)) {
            return Base64.base64Encode(str, ActionConstant.login_token, "UTF-8");
        } else {
            return Base64.base64Encode(str, "YOUR_KEY", "UTF-8");
        }
    }

}

/*
 * Builds the shared in-app web screen: onCreate inflates the layout, sets the toolbar title from
 * the "title" extra, finds the views and configures the WebView, and subclasses then load their
 * page. The WebViewClient keeps every navigation inside this WebView and shows the progress bar
 * from page start to page finish. Back steps through the WebView history before leaving the
 * screen. onDestroy releases the WebView and clears the field, so anything that runs after it must
 * check webView for null.
 */
package com.norsavik.android.sfreader.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;

/**
 * 内置网页的基类: a toolbar with a title, a WebView that keeps its navigation inside the app and a
 * progress bar shown while a page loads. Subclasses load their page (loadUrl/postUrl) in onCreate.
 */
public class BaseWebActivity extends BaseBusinessActivity {

    protected TextView titleTv;
    protected WebView webView;
    protected ProgressBar progressBar;

    /**
     * Scripts run in every page this WebView loads, because JavaScript is switched on below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, and base_web must contain
        // all three ids.
        setContentView(R.layout.base_web);
        ZQUtils.buildToolBar(this, getIntent().getStringExtra("title"));
        titleTv = (TextView) findViewById(R.id.zqCommonToolbarTitle);
        webView = (WebView) findViewById(R.id.base_web_webview);
        progressBar = (ProgressBar) findViewById(R.id.base_web_progress);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        // With LOAD_NO_CACHE every load goes to the network instead of the HTTP cache, so a page
        // is never served stale.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true handles each link inside this WebView,
                // so no link opens in an outside browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This runs for every page start, redirects included, and each finish hides the
                // bar again.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // the options menu depends on how deep the history is
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * Makes the WebView's cookie store accept url's cookies (the site's own and third-party
     * ones) and writes the store through, so that the request opened next carries the cookies
     * the site set before.
     */
    protected void synCookies(String url) {
        // A null or empty url leaves the cookie store untouched; any other url gets the same
        // settings below.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // This reads webView, so it only works after onCreate has set it and before onDestroy
        // clears it.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        // flush writes the cookie store to persistent storage now instead of waiting for the next
        // automatic write.
        cookieManager.flush();
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press after onDestroy has cleared the field.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            // The history depth has changed, so the menu is rebuilt the same way as after a page
            // finishes.
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading stops before destroy, and the field is nulled afterwards so onBackPressed
            // never touches a destroyed WebView.
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}

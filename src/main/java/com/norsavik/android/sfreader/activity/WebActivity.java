/*
 * Shows a web page passed in the intent inside a WebView, with a toolbar title and a progress bar.
 * onCreate may report a message as read, requires both the title and url extras, and appends a
 * time parameter and a user parameter to the url before initView configures and loads the view.
 * The page client swaps the progress bar and the WebView as loading starts and ends. Page scripts
 * can call dial and sendTo through the object named zqreader. Back steps through the page history
 * before leaving, and onDestroy tears the WebView down once.
 */
package com.norsavik.android.sfreader.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.EmptyActionListener;
import com.brarovan.httpsdk.http.face.norsavik.ReadMsgByViewIdAction;
import com.brarovan.httpsdk.util.Util;

import logic.util.Utils;

/**
 * 内置浏览器
 *
 */
public class WebActivity extends BaseBusinessActivity {
    private String url;
    private String title;
    private WebView webView;
    private WebSettings mWebSettings;
    private ProgressBar bar;
    private boolean isLoading = false;
    /**
     * Set on the first onDestroy call so that later calls return at once.
     */
    private volatile boolean mHasDestroy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        // The read report is dispatched with an EmptyActionListener, so its result is ignored, and
        // it is sent before and regardless of the title and url check below. The from_tag extra
        // selects the enum; an unmatched value keeps MSGNOTICE.
        if (getIntent().hasExtra("NoRead_MsgViewId")) {
            From_tag_enum tag = From_tag_enum.MSGNOTICE;
            String intent_tag = getIntent().getStringExtra("from_tag");
            if (intent_tag.equals(From_tag_enum.MSGNOTICE.getValue())) {
                tag = From_tag_enum.MSGNOTICE;
            } else if (intent_tag.equals(From_tag_enum.BOOKREADSHELF.getValue())) {
                tag = From_tag_enum.BOOKREADSHELF;
            } else if (intent_tag.equals(From_tag_enum.MSGNEWS.getValue())) {
                tag = From_tag_enum.MSGNEWS;
            } else if (intent_tag.equals(From_tag_enum.BANNER.getValue())) {
                tag = From_tag_enum.BANNER;
            }
            ZQThreadDispatcher.dispatch(new ReadMsgByViewIdAction(WebActivity.this, getIntent()
                    .getStringExtra("NoRead_MsgViewId"), tag, new EmptyActionListener()));
        }
        // Both extras must be present; otherwise the activity closes before any view is set up.
        if (!getIntent().hasExtra("title") || !getIntent().hasExtra("url")) {
            finish();
            return;
        }
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // The time parameter makes the address differ on each open. Because it always adds a
        // query, the "&sojumpparm=" suffix below always follows an existing parameter. Example:
        // "page" becomes "page?time=<now>" and "page?a=1" becomes "page?a=1&time=<now>".
        url = url + (url.indexOf("?") == -1 ? "?time=" : "&time=")
                + System.currentTimeMillis();

        // 附加用户标识参数
        String parameter = "&sojumpparm=";
        // With a user name the value is name[phone number]; with an empty name it is the phone
        // number alone.
        String nickName = ActionConstant.user_name;
        if (!ActionConstant.user_name.isEmpty()) {
            parameter += (nickName + "[" + ActionConstant.phone_number + "]");
        }else {
            parameter += ActionConstant.phone_number;
        }
        url += parameter;


        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    void initView() {
        // Falls back to the title "活动" when the extra is empty.
        ZQUtils.buildToolBar(WebActivity.this, Util.isEmpty(title) ? "活动" : title);

        webView = (WebView) findViewById(R.id.web_webview);
        bar = (ProgressBar) findViewById(R.id.web_progress);

        webView.requestFocusFromTouch();
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebSettings = webView.getSettings();
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportZoom(false);// 不支持缩放
        mWebSettings.setSavePassword(false);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);//js自动打开窗口
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
                webView.loadUrl(url);
                return false;
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // While a page loads, the WebView is hidden and only the progress bar shows.
                // onPageFinished and onReceivedError both reverse this, so after an error the page
                // is visible again.
                isLoading = true;
                bar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                isLoading = false;
                bar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description,
                                        final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                bar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                           final SslError error) {
                // 证书无效时拒绝加载
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            /**
             * 弹框
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts are confirmed at once without showing anything, so page scripts go on as
                // if the user pressed OK.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Confirm and prompt dialogs are cancelled without any UI, so page scripts get
                // false from confirm and null from prompt.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.cancel();
                return true;
            }
        });
        // Exposes JSInterface to page scripts as window.zqreader; only its @JavascriptInterface
        // methods can be called.
        webView.addJavascriptInterface(new JSInterface(), "zqreader");
        isLoading = false;
        webView.loadUrl(url);
    }

    /**
     * Methods called from page scripts. Each acts only when the phone string passes
     * Utils.isNumeric, and each opens the system dialer or SMS composer with the number filled in
     * instead of calling or sending directly.
     */
    class JSInterface {

        @JavascriptInterface
        public void dial(String phone) {
            if (Util.isEmpty(phone)) {
                return;
            }
            if (Utils.isNumeric(phone)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void sendTo(String phone, String sms) {
            if (Utils.isNumeric(phone)) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                // A null or empty sms gives an empty message body.
                intent.putExtra("sms_body", Util.isNotEmpty(sms) ? sms : "");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history, and only leaves the activity when there is no
        // earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mHasDestroy) {
            return;
        } else {
            mHasDestroy = true;
        }
        // Stops loading and destroys the WebView before the activity itself is destroyed; nulling
        // the field makes onBackPressed skip the history check afterwards.
        if (null != webView) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public Handler getUIHandler() {
        return null;
    }
}

/*
 * Shows a column's web page in a WebView and links the page to the app. The root view forwards
 * numbered events to handleEvent. Event 14 reads the launching Intent's extras, builds the toolbar
 * and loads the URL with a time and user parameter appended; events 69, 70 and 71 resume, pause or
 * destroy the WebView. The page calls back through the object registered as "zqreader", whose
 * methods pop ZQBinder events or open the dialer or SMS app. mWebView is null after destroy: the
 * lifecycle handlers check for that, but handleInitData does not, so it must run before destroy.
 */
package com.norsavik.android.sfreader.book;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.util.Util;

import logic.util.Utils;

public class ZQBookSpecialContentView extends FrameLayout {

    public static ZQBookSpecialContentView newZQBookSpecialContentView(Context context) {
        return new ZQBookSpecialContentView(context);
    }

    private ZQBookSpecialContentView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    /**
     * Inflates the layout, turns on JavaScript, DOM storage and cache-first loading, installs
     * clients that answer page dialogs without native popups, registers the bridge object, then
     * adds the inflated tree filling this frame.
     */
    private void buildLayoutTree(Context context) {
        View wrapper = View.inflate(context, R.layout.zq_book_special_layout, null);
        FrameLayout.LayoutParams wrapperParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mWebView = (WebView)wrapper.findViewById(R.id.zqBookSpecialWebView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Cached resources are used even when stale; the network is used only when no cached copy
        // exists.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Mixed-content control exists only from API 21, so older versions keep their default.
        if(Build.VERSION.SDK_INT >= 21){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Below KitKat, images are not fetched automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            // A page alert becomes a toast, and confirming lets the script continue at once.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Utils.showToast(context, message);
                result.confirm();
                return true;
            }

            // Every confirm is cancelled, so window.confirm in the page always returns false.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }

            // Cancelling makes window.prompt return null, without asking the user.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.cancel();
                return true;
            }

            // Confirming lets the page leave without asking the user.
            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            // Loads every link in this same WebView, so navigation never leaves the app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            // Any certificate error cancels the load, so such pages stay blank.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        // Page scripts reach the inner class's annotated methods under the name zqreader, for
        // example zqreader.goBack().
        mWebView.addJavascriptInterface(new ZQBookSpecialJavaScriptInterface(), "zqreader");
        addView(wrapper, wrapperParam);
    }

    /**
     * Any other event number is ignored.
     */
    public void handleEvent(int nEvent, ZQBinder.BinderData extraData) {
        if (14 == nEvent) {
            handleInitData(extraData);
        } else if (69 == nEvent) {
            handleActivityResume();
        } else if (70 == nEvent) {
            handleActivityPause();
        } else if (71 == nEvent) {
            handleActivityDestroy();
        }
    }

    protected void handleActivityPause() {
        if (null != mWebView) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
    }

    protected void handleActivityResume() {
        if (null != mWebView) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    /**
     * After destroy, mWebView is null, so later pause or resume events do nothing.
     */
    protected void handleActivityDestroy() {
        if (null != mWebView) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Example: zq_web_url "p?a=1", an empty user_name and phone_number "123" load
     * "p?a=1&time=<millis>&sojumpparm=123"; with user_name "abc" the last part becomes "abc[123]".
     */
    protected void handleInitData(ZQBinder.BinderData extraData) {
        String strUrl = null;
        String strName = null;
        Context context = mContext;
        // The BinderData object must be the launching Intent, with extras that carry the origin
        // page, the URL and the column name.
        Bundle bundle = ((Intent)extraData.getObject()).getExtras();
        mStrFromPage = bundle.getString("zq_frompage");
        strUrl = bundle.getString("zq_web_url");
        strName = bundle.getString("zq_column_name");
        ZQUtils.buildToolBar((AppCompatActivity)context, strName);

        StringBuilder strAppendUrl = new StringBuilder();
        // strUrl must not be null. The current time makes each load's URL different.
        if(strUrl.contains("?")) {
            strAppendUrl.append("&time=" + System.currentTimeMillis());
        } else {
            strAppendUrl.append("?time=" + System.currentTimeMillis());
        }

        strAppendUrl.append("&sojumpparm=");
        if(ActionConstant.user_name.isEmpty()) {
            strAppendUrl.append(ActionConstant.phone_number);
        } else {
            strAppendUrl.append(ActionConstant.user_name);
            strAppendUrl.append("[");
            strAppendUrl.append(ActionConstant.phone_number);
            strAppendUrl.append("]");
        }
        mWebView.loadUrl(strUrl + strAppendUrl.toString());
    }

    /**
     * The page calls these methods on the WebView's bridge thread, not the UI thread.
     */
    final class ZQBookSpecialJavaScriptInterface {
        @JavascriptInterface
        public void goBack() {
            ZQBinder.dispatchPopEvent(mContext, 18, null, 0L);
        }

        /**
         * Opens the dialer with the number filled in, without placing the call, and only for
         * non-empty numeric input. NEW_TASK lets the activity start from a non-activity context.
         */
        @JavascriptInterface
        public void dial(String strPhone) {
            if(Util.isEmpty(strPhone)) {
                return;
            }

            if(Utils.isNumeric(strPhone)) {
                Intent intentDialActivity = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strPhone));
                intentDialActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intentDialActivity);
            }
        }

        /**
         * Opens the SMS app for a numeric number. A null or empty message becomes an empty body.
         */
        @JavascriptInterface
        public void sendTo(String strPhone, String strMassage) {
            if (Utils.isNumeric(strPhone)) {
                Intent intentSmsActivity = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + strPhone));
                intentSmsActivity.putExtra("sms_body", (Util.isNotEmpty(strMassage)?strMassage:""));
                mContext.startActivity(intentSmsActivity);
            }
        }

        /**
         * Packs the three strings into a ZQBookInfo and pops event 44 with mStrFromPage, so the
         * receiver knows which page the book came from.
         */
        @JavascriptInterface
        public void setBookInfo(String strBookID, String strBookName, String strBookType){
            ZQBookInfo bookInfo = new ZQBookInfo();
            bookInfo.bookId = strBookID;
            bookInfo.name = strBookName;
            bookInfo.type = strBookType;
            ZQBinder.dispatchPopEvent(mContext, 44, new ZQBinder.BinderData().setString(mStrFromPage).setObject(bookInfo), 0L);
        }

        /**
         * Accepts log text from the page and discards it.
         */
        @JavascriptInterface
        public void fireLog(String strLog) {

        }
    }

    WebView mWebView;
    Context mContext;
    /**
     * Set by handleInitData and later sent with each setBookInfo event.
     */
    String mStrFromPage;
}

/*
 * Inflates a web layout, sets up its WebView, and on event 14 sets the toolbar title and loads the
 * URL carried in the binder data. The WebView is looked up in buildLayoutTree during construction,
 * so it exists before any event reaches handleInitData. JavaScript dialogs never show native
 * popups: alerts become toasts, confirm and prompt are always cancelled, and unload prompts are
 * always accepted.
 */
package com.norsavik.android.sfreader.info;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;

import logic.util.Utils;

public class ZQNewsInfoContentView extends FrameLayout {

    Context mContext;

    public static ZQNewsInfoContentView newZQNewsInfoContentView(Context context) {
        return new ZQNewsInfoContentView(context);
    }

    private ZQNewsInfoContentView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    private void buildLayoutTree(Context context) {
        View contentView= View.inflate(context, R.layout.read_news_detail_web, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(contentView, lp);
        wvSpecial = (WebView) contentView.findViewById(R.id.zqWebView);

        WebSettings webSet = wvSpecial.getSettings();
        webSet.setJavaScriptEnabled(true);
        webSet.setSupportZoom(false);

        wvSpecial.setWebChromeClient(new HarlanWebChromeClient());

        wvSpecial.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each clicked link in this same WebView and returns true, so the link is
                // not handed to an outside browser.
                view.loadUrl(url);

                return true;
            }
        });
    }

    /**
     * Only event 14 is acted on; any other id is ignored.
     */
    public void handleEvent(int event, ZQBinder.BinderData data) {
        if (event == 14) {
            handleInitData(data);
        }
    }

    protected void handleInitData(ZQBinder.BinderData data) {
        // Casting mContext to AppCompatActivity means this view must be created with such an
        // activity as its context.
        ZQUtils.buildToolBar((AppCompatActivity) mContext,"资讯详情");
        String webUrl=data.getString();
        wvSpecial.loadUrl(webUrl);
    }

    protected class HarlanWebChromeClient extends WebChromeClient {
        public HarlanWebChromeClient() {
            super();
        }

        /**
         * Shows the alert text as a toast and confirms at once, so page script continues without
         * waiting on a dialog.
         */
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            Utils.showToast(mContext, message);
            result.confirm();
            return true;
        }

        public boolean onJsBeforeUnload(WebView view, String url, String message,
                                        JsResult result) {
            result.confirm();
            return true;
        }

        /**
         * Cancelling makes window.confirm return false in the page.
         */
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            result.cancel();
            return true;
        }

        /**
         * Cancelling makes window.prompt return null, so defaultValue is never used.
         */
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            result.cancel();
            return true;
        }
    }

    private WebView wvSpecial;
}

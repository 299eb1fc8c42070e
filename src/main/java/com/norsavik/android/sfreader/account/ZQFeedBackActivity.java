/*
 * Shows the feedback page in a WebView. The page loads from the address given by MeChatConstant,
 * with the user's details appended as a metadata query parameter. getUserInfoMap collects the
 * details and appendUserInfo encodes them. The navigation and JavaScript hooks keep every page
 * inside this view and answer page dialogs without showing any. Pop event 18 closes the screen.
 */
package com.norsavik.android.sfreader.account;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ToolBarActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.brarovan.httpsdk.constant.ActionConstant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import logic.util.AppConfig;

public class ZQFeedBackActivity extends ToolBarActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zq_feed_back);
        initView();
    }

    private void initView() {
        initToolBar("意见反馈");
        WebView webV = (WebView)findViewById(R.id.zqWebView);

        WebSettings settings = webV.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);

        webV.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link inside this WebView instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Cancels the load on any certificate error, so the page is not shown.
                handler.cancel();
            }

        });

        webV.setWebChromeClient(new WebChromeClient() {

            // Alerts and before-unload prompts are accepted at once with no dialog; confirm and
            // prompt dialogs are always answered as cancelled.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url,
                                            String message, JsResult result) {
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                result.cancel();
                return true;
            }
        });

        String strUrl = MeChatConstant.getMeChatUrl();
        // appendUserInfo output starts with "&", so the address must already contain a query
        // string.
        strUrl += appendUserInfo();
        webV.loadUrl(strUrl);
    }

    //get the user info to the url
    protected String appendUserInfo() {
        // Produces &metadata={"k1":"v1","k2":"v2"}, with each key and value URL-encoded as UTF-8,
        // or an empty string when the map is null or empty. Entries with an empty key or value are
        // skipped. Entry order follows HashMap iteration, which is unspecified.
        StringBuilder sb = new StringBuilder(1024);
        HashMap<String, String> metaMap = getUserInfoMap();
        if(null != metaMap && !metaMap.isEmpty()) {
            Iterator<String> keyIt = metaMap.keySet().iterator();
            sb.append("&metadata={");

            while(keyIt.hasNext()) {
                String key = keyIt.next();
                String value = metaMap.get(key);

                if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
                    continue;

                try {
                    key = URLEncoder.encode(key,"utf-8");
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The comma depends on whether another key follows, so the last key iterated gets
                // none.
                if(keyIt.hasNext()) {
                    sb.append("\"").append(key).append("\"").append(":");
                    sb.append("\"").append(value).append("\",");
                } else {
                    sb.append("\"").append(key).append("\"").append(":");
                    sb.append("\"").append(value).append("\"");
                }
            }

            sb.append("}");
        }

        return sb.toString();
    }

    protected HashMap<String, String>  getUserInfoMap() {
        HashMap<String, String> metaMap = new HashMap<String, String>();
        // User id and phone are added only for a positive user id. The comment entry is always
        // added, so the map is never empty and metadata is always appended to the address.
        if(0 < ActionConstant.user_id) {
            metaMap.put(MeChatConstant.TAG_PUBLIC_NAME, String.valueOf(ActionConstant.user_id));
            metaMap.put(MeChatConstant.TAG_PUBLIC_TELEPHONE, ActionConstant.phone_number);
        }

        StringBuilder descBuilder = new StringBuilder(255);
        descBuilder.append("enterpriseId：").append(AppConfig.getEnterpriseId())
                .append(";clientVersion：").append("ZQSW_Android_2_2");
        metaMap.put(MeChatConstant.TAG_PUBLIC_COMMENT, descBuilder.toString());

        return metaMap;

    }

    @Override
    public void handlePopEvent(int i, ZQBinder.BinderData binderData) {
        if(18 == i) {
            finish();
        }
    }
}

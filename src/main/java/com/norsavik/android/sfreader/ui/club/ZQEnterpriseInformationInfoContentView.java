/*
 * Shows one enterprise news column inside a WebView. On the init event, handleInitData sets the
 * toolbar title, marks a notice as read and dispatches a background query for the column. The
 * query result, or on a service error the copy last saved through ZQUtils, is stored in
 * enterprisColumn on the UI thread through mH. updateEnterpriseInformationInfo then renders it
 * either as a URL with appended query parameters or as inline HTML. Later events forward activity
 * resume, pause and destroy to the WebView, and destroy nulls it so every later WebView use
 * becomes a no-op.
 */
package com.norsavik.android.sfreader.ui.club;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.NewEnterpriseInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.callback.EmptyActionListener;
import com.brarovan.httpsdk.http.face.norsavik.QryEnterpriseNewsByColumnIdAction;
import com.brarovan.httpsdk.http.face.norsavik.ReadMsgByViewIdAction;

import logic.util.AppConfig;

public class ZQEnterpriseInformationInfoContentView extends FrameLayout {

    WebView mWebView = null;

    /**
     * Only used to post runnables. Because a no-argument Handler binds to the looper of the thread
     * that constructs the view, network callbacks post through it so their field writes and
     * WebView calls happen on that thread.
     */
    protected Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    Context mContext;

    public static ZQEnterpriseInformationInfoContentView newZQEnterpriseInformationInfoContentView(
            Context context) {
        return new ZQEnterpriseInformationInfoContentView(context);
    }

    private ZQEnterpriseInformationInfoContentView(Context context) {
        super(context);
        mContext = context;

        buildLayoutTree(context);
    }

    private void buildLayoutTree(Context context) {
        View topView = inflate(context, R.layout.zq_enterprise_information_info, null);
        this.addView(topView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        mWebView = (WebView) this.findViewById(R.id.zqEnterpriseInformationWebUrlView);
        mWebView.requestFocusFromTouch();
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上允许加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Every navigation is loaded into this same WebView, and any SSL certificate error cancels
        // the load instead of proceeding.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);

                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
    }

    /**
     * Routes host events by code: 14 carries the launching Intent as the binder object, and 69, 70
     * and 71 map to resume, pause and destroy. Any other code is ignored.
     */
    public void handleEvent(int type, ZQBinder.BinderData binderData) {
        if (14 == type) {
            handleInitData((Intent) binderData.getObject());
        } else if (69 == type) {
            handleActivityResume();
        } else if (70 == type) {
            handleActivityPause();
        } else if (71 == type) {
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
     * Nulling the field after destroy lets the null checks elsewhere skip a response or lifecycle
     * call that arrives later.
     */
    protected void handleActivityDestroy() {
        if (null != mWebView) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Returns false when it consumed the back press by stepping back in the WebView history.
     * Returns true when there is no history, so the caller may handle back itself.
     */
    public boolean checkWhetherCanBack() {
        if (null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack();

            return false;
        }

        return true;
    }

    private NewEnterpriseInfo.NewEnterpriseColumn enterprisColumn;

    protected void updateEnterpriseInformationInfo() {

        // Both must be present: the column arrives asynchronously, and the WebView may already
        // have been destroyed.
        if (null == enterprisColumn || null == mWebView) {
            return;
        }

        String strUrl = enterprisColumn.content;

        // bodyForms "0" treats content as a URL and "1" treats it as an HTML body; any other value
        // leaves the WebView unchanged.
        if ("0".equals(enterprisColumn.bodyForms)) {// 0URL

            mWebView.getSettings().setUseWideViewPort(true);

            if (!TextUtils.isEmpty(strUrl)) {

                StringBuilder params = new StringBuilder();

                if (strUrl.contains("?")) {

                    params.append("&time=" + System.currentTimeMillis());
                } else {

                    params.append("?time=" + System.currentTimeMillis());
                }

                params.append("&sojumpparm=");

                if (ActionConstant.user_name.isEmpty()) {

                    params.append(ActionConstant.phone_number);
                } else {

                    params.append(ActionConstant.user_name);
                    params.append("[");
                    params.append(ActionConstant.phone_number);
                    params.append("]");
                }

                mWebView.loadUrl(strUrl + params.toString());
            } else {

                mWebView.loadUrl("about：blank");
            }
        } else if ("1".equals(enterprisColumn.bodyForms)) {// 1 HTML

            if (!TextUtils.isEmpty(strUrl)) {

                // The content string itself is the page, loaded as text/html in UTF-8 with a null
                // base URL.
                mWebView.loadDataWithBaseURL(null, strUrl, "text/html", "utf-8", null);
            } else {

                mWebView.loadUrl("about：blank");
            }
        }
    }

    /**
     * Runs the column query through ZQThreadDispatcher; each outcome has its own callback below.
     */
    protected void dispatchQueryIfNeeded(String columnId, String enterpriseid) {

        ZQThreadDispatcher.dispatch(new QryEnterpriseNewsByColumnIdAction(
                mContext, ActionConstant.phone_number, columnId, enterpriseid, new ActionListenerStub() {
            @Override
            public void OK(Object data) {

                mH.post(new Runnable() {
                    @Override
                    public void run() {

                        // A successful result is saved through ZQUtils, which is what a later
                        // ERROR callback reads back.
                        enterprisColumn = (NewEnterpriseInfo.NewEnterpriseColumn) data;

                        ZQUtils.setClubEnterpriseColumnInfo(enterprisColumn);

                        updateEnterpriseInformationInfo();
                    }
                });
            }

            @Override
            public void ERROR(int statusCode, String strErrorMessage) {
                mH.post(new Runnable() {

                    @Override
                    public void run() {
                        /** 取回上次保存的栏目信息 */
                        enterprisColumn = ZQUtils.getClubEnterpriseColumnInfo();
                        /** 显示企业简介信息 */
                        updateEnterpriseInformationInfo();
                    }
                });
            }

            // Transport failures only show a toast. Unlike ERROR, they load no saved column, so
            // the page stays as it was.
            @Override
            public void HTTPERROR(int strErrortype) {

                ToastUserOfNetworkError();
            }
        }));

    }

    protected void ToastUserOfNetworkError() {

        mH.post(new Runnable() {
            @Override
            public void run() {

                ToastUtil.showToast(mContext, R.string.conection_unavailable);
            }
        });
    }

    /**
     * mContext must be an AppCompatActivity because the toolbar calls cast it. message_id is sent
     * as the column id.
     */
    protected void handleInitData(Intent intent) {
        final Context context = mContext;
        String strMessageId = intent.getStringExtra("message_id");
        String sMsgTitle = intent.getStringExtra("message_title");
        if (intent.hasExtra("message")) {
            // 带有 message 参数时企业ID传为-1
            dispatchQueryIfNeeded(strMessageId, "-1");
        } else {
            // 否则使用当前企业ID
            dispatchQueryIfNeeded(strMessageId, AppConfig.getEnterpriseId());
        }

        // Without a title extra, the toolbar uses a fixed default title.
        if (TextUtils.isEmpty(sMsgTitle)) {
            ZQUtils.buildToolBar((AppCompatActivity) context, "资讯详情");
        } else {
            ZQUtils.buildToolBar((AppCompatActivity) context, sMsgTitle);

        }
        if (intent.hasExtra("NoRead_MsgViewId")) {
            // 带有"NoRead_MsgViewId"时，将该消息标记为已读
            String sMsgViewId = intent.getStringExtra("NoRead_MsgViewId");
            ZQThreadDispatcher.dispatch(new ReadMsgByViewIdAction(
                    context, sMsgViewId, From_tag_enum.MSGNOTICE, new EmptyActionListener()));
        }

    }

}

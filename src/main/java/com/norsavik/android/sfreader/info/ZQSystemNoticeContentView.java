/*
 * Displays a system notice from the Intent passed in event 14. It sets the toolbar title and shows
 * the "notice" extra in a text view. When a "NoRead_MsgViewId" extra is present, it also
 * dispatches a ReadMsgByViewIdAction for that id with an ActionListenerStub listener. The layout
 * is inflated in the constructor, so the text view exists before the event arrives.
 */
package com.norsavik.android.sfreader.info;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.ReadMsgByViewIdAction;

public class ZQSystemNoticeContentView extends FrameLayout {

    Context mContext;

    public static ZQSystemNoticeContentView newZQSystemNoticeContentView(Context context) {
        return new ZQSystemNoticeContentView(context);
    }

    private ZQSystemNoticeContentView(Context context) {
        super(context);
        mContext = context;
        buildLayoutTree(context);
    }

    private void buildLayoutTree(Context context) {
        View zqSystemNoticeView = View.inflate(context, R.layout.zq_system_notice_layout, null);
        LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(zqSystemNoticeView, lp);
    }

    public void handleEvent(int event, ZQBinder.BinderData data) {
        if (event == 14) {
            handleInitData(data);
        }
    }

    protected void handleInitData(ZQBinder.BinderData data) {
        Context context = this.mContext;
        // The binder data must hold an Intent, as ZQSystemNoticeActivity sets it; any other object
        // fails this cast.
        Intent intent = (Intent) data.getObject();

        ZQUtils.buildToolBar((AppCompatActivity) context, "系统通知");

        // Without this extra no read action is dispatched, but the notice text is still shown
        // below.
        if (intent.hasExtra("NoRead_MsgViewId")) {
            ZQThreadDispatcher.dispatch(new ReadMsgByViewIdAction(context, intent.getStringExtra("NoRead_MsgViewId"),
                    From_tag_enum.MSGNOTICE, new ActionListenerStub()));
        }
        TextView textView = (TextView) findViewById(R.id.zqSystemNoticeText);
        // An absent "notice" extra yields null, which the TextView shows as empty text.
        textView.setText(intent.getStringExtra("notice"));
    }

}

// Stand-in for the NIM UI kit (com.netease.nim.uikit.session.viewholder.MsgViewHolderBase): the view of one message in a session list.
package com.netease.nim.uikit.session.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * A subclass names its content layout (getContentResId), finds its views in inflateContentView
 * and fills them from message in bindContentView. The content sits on the left with
 * leftBackground() for received messages, on the right with rightBackground() for sent ones;
 * a tap calls onItemClick.
 */
public abstract class MsgViewHolderBase {

    protected Context context;
    /** The content layout's root. */
    protected View view;
    protected IMMessage message;

    private FrameLayout contentFrame;

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    protected int leftBackground() {
        return 0;
    }

    protected int rightBackground() {
        return 0;
    }

    /** Builds the item view (once) for parent. */
    public View getView(Context context, ViewGroup parent) {
        this.context = context;
        FrameLayout item = new FrameLayout(context);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentFrame = new FrameLayout(context);
        item.addView(contentFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view = LayoutInflater.from(context).inflate(getContentResId(), contentFrame, true);
        contentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        inflateContentView();
        return item;
    }

    /** Shows message in the view built by getView. */
    public void refresh(IMMessage message) {
        this.message = message;
        boolean received = isReceivedMessage();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentFrame.getLayoutParams();
        lp.gravity = received ? Gravity.LEFT : Gravity.RIGHT;
        contentFrame.setLayoutParams(lp);
        int background = received ? leftBackground() : rightBackground();
        if (background != 0) {
            contentFrame.setBackgroundResource(background);
        }
        bindContentView();
    }

    /** A message not sent by the signed-in account. */
    protected boolean isReceivedMessage() {
        return !TextUtils.equals(message.getFromAccount(), NimUIKit.getAccount());
    }
}

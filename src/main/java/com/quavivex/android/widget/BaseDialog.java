/*
 * Binds a dialog to the activity that created it, when that context is an AbsContextActivity: show
 * registers it as a lifecycle listener, dismiss unregisters it, and onActivityDestroy closes it if
 * it is still showing. The window is placed at the bottom when built and stretched to the display
 * width on each show. If the content holds a view with id dialog_loading_icon, show and dismiss
 * start and stop that view's background AnimationDrawable by setting a click listener and then
 * posting a click.
 */
package com.quavivex.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.app.AbsContextActivity;

/**
 * 基类Dialog；Dialog应该继承自改类来和Activity进行绑定
 * 已添加位置，默认底部
 * 开启内部的转菊花功能
 *
 */
public class BaseDialog extends Dialog implements AbsContextActivity.LifeCycleListener {
    /**
     * Stays null when the context is not an AbsContextActivity, and then show and dismiss skip
     * lifecycle registration.
     */
    public AbsContextActivity mAbsContextActivity;

    public BaseDialog(Context context) {
        super(context);
        init(context);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof AbsContextActivity) {
            mAbsContextActivity = (AbsContextActivity) context;
        }
        // Runs in every constructor, so each dialog starts at the bottom; callers can still change
        // it with setGravity.
        setGravity(getDefaultGravity());
    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only the width changes, to the display width in pixels; the height keeps whatever the
        // layout gives it.
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth(); // 设置宽度
        getWindow().setAttributes(lp);
        if (mAbsContextActivity != null) {
            mAbsContextActivity.registerLifeCycleListener(this);
        }
        // 以下代码为可选，若不需要转菊花功能或自己实现，以下代码可去掉：
        final ImageView loadingIcon = (ImageView) findViewById(R.id.dialog_loading_icon);
        if (loadingIcon != null) {
            loadingIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Drawable drawable = v.getBackground();
                    if (drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawable).start();
                    }
                }
            });
            // The click is posted to the view's queue rather than made at once, so it runs after
            // show returns and fires the listener set just above.
            loadingIcon.post(new Runnable() {

                @Override
                public void run() {
                    loadingIcon.performClick();
                }
            });
        }
    }

    @Override
    public void dismiss() {
        final ImageView loadingIcon = (ImageView) findViewById(R.id.dialog_loading_icon);
        if (loadingIcon != null) {
            // The start listener from show is replaced, so the posted click below stops the
            // animation instead of starting it.
            loadingIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Drawable drawable = v.getBackground();
                    if (drawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) drawable).stop();
                    }
                }
            });
            loadingIcon.post(new Runnable() {
                @Override
                public void run() {
                    loadingIcon.performClick();
                }
            });
        }
        // An exception from closing the window is printed and dropped, so the unregistration below
        // still runs.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mAbsContextActivity != null) {
            mAbsContextActivity.unregisterLifeCycleListener(this);
        }
    }

    @Override
    public void onActivityDestroy() {
        // Calling dismiss here also unregisters the listener from the activity.
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * 获取默认位置
     */
    private int getDefaultGravity() {
        return Gravity.BOTTOM;
    }
}

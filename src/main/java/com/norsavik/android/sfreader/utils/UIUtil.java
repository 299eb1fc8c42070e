/*
 * Shows long-duration toasts, either right away on the calling thread or by posting the same call
 * to a Handler so it runs on that Handler's thread.
 */
package com.norsavik.android.sfreader.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * UI相关的工具方法
 */

public abstract class UIUtil {
    /**
     * 弹出toast方法
     *
     * @param context
     * @param message
     */
    public static void showMessageText(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 通过handler在其所在线程显示消息
     * @param context
     * @param message
     */
    public static void showMessageText(final Context context, Handler handler, final String message) {
        // The Runnable captures the final parameters; the toast appears only when the handler's
        // looper runs it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showMessageText(context, message);
            }
        });
    }


}

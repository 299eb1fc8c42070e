/*
 * No-network dialog built on CommonDialog. OK dismisses and opens the system wireless settings.
 * Cancel dismisses and, only for dialogs made with the three-argument constructor, sets the app
 * offline and sends message 0 to the handler. That constructor also relabels the cancel view,
 * which must be a Button in the common_dialog layout.
 */
package com.norsavik.android.sfreader.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.norsavik.android.sfreader.main.ZQUtils;

public class NetworkDialog extends CommonDialog {

    Context mContext;
    boolean mbIsOffRead = false;
    Handler mH;
    public NetworkDialog(Context context, String strCancel, Handler h) {
        super(context);
        mH = h;
        mContext = context;
        // Only this constructor sets the flag and the handler, so the two-argument form never
        // touches mH.
        mbIsOffRead = true;
        tvText.setText("没有可用网络, 请检查网络设置！");
        ((Button)vCancel).setText(strCancel);
    }
    public NetworkDialog(Context context) {
        super(context);
        mContext = context;
        tvText.setText("没有可用网络, 请检查网络设置！");
    }

    @Override protected void clickOk(View view) {
        super.clickOk(view);
        startWirelessSettingsActivity(mContext);
    }
    @Override
    protected void clickCancel(View view) {
        super.clickCancel(view);
        if(mbIsOffRead) {
            ZQUtils.setOnLineStatus(false);
            mH.sendEmptyMessage(0);

        }
    }
    /**
     * NO_HISTORY keeps the settings screen off the back stack once the user leaves it. Devices
     * without that activity are ignored without any message.
     */
    public static void startWirelessSettingsActivity(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}

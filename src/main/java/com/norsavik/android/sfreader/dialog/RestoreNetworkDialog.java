/*
 * Blocking dialog that, on OK, stops any playback, finishes the activities through
 * BaseBusinessActivity.finishAll, dispatches pop event 12 through ZQBinder and closes. Neither the
 * back key nor an outside touch can close it, so OK is the only way out offered here.
 */
package com.norsavik.android.sfreader.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.play.PlayManager;

public class RestoreNetworkDialog extends AlertDialog implements View.OnClickListener {

    private Context mContext;

    /**
     * Protected so subclasses can reach them; they exist only after show() has run findViews.
     */
    protected TextView tvTitle, tvText, tvOk;

    public RestoreNetworkDialog(Context context) {
        super(context, R.style.common_dialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
    }

    private void findViews() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.restore_network_dialog, null);
        tvTitle = (TextView) view.findViewById(R.id.common_dialog_title);
        tvText = (TextView) view.findViewById(R.id.common_dialog_text);
        tvOk = (TextView) view.findViewById(R.id.common_dialog_ok);
        tvOk.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        Context context = mContext;
        // The context must be a BaseBusinessActivity, or the cast below throws ClassCastException
        // when OK is pressed.
        if (R.id.common_dialog_ok == viewId) {
            if (PlayManager.isPlaying()) {
                PlayManager.getInstance(context).sendStopCommand();
            }
            ((BaseBusinessActivity) context).finishAll();
            ZQBinder.dispatchPopEvent(context, 12, null, 0);
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Returning true consumes the back key, so the dialog stays open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
        // The layout is inflated after super.show() because the first show runs AlertDialog's
        // onCreate, which installs its own content and would replace a view set earlier; each
        // later show() inflates a fresh view again.
        findViews();
    }
}

/*
 * Bottom sheet for choosing the user's sex: picking boy or girl stores "1" or "2" in the
 * preferences for ActionConstant.user_id, sends message 4114 to the caller's handler and closes,
 * while cancel closes without doing either. The content view is set in the constructor, so
 * setCurrentSex can be called before the dialog is shown.
 */
package com.norsavik.android.sfreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.brarovan.httpsdk.constant.ActionConstant;

public class SexDialog extends Dialog {

    public SexDialog(Context context, final Handler handler) {
        super(context, R.style.common_dialog);
        setCanceledOnTouchOutside(true);
        // setContentView comes before the findViewById calls below; without it they would return
        // null.
        this.setContentView(View.inflate(context, R.layout.sex__dialog, null));
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.BOTTOM);
        // Slides in with the platform input-method animation, at full width and anchored to the
        // bottom.
        this.getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        final SESharedPerferencesUtil prefs = SESharedPerferencesUtil.getInstance(context, ActionConstant.user_id);
        findViewById(R.id.cancel_comment_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.user_sex_boy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The value is stored first, the message is sent after, and then the dialog
                // closes.
                prefs.setUserSex("1");
                handler.sendEmptyMessage(4114);
                dismiss();
            }
        });
        findViewById(R.id.user_sex_girl).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prefs.setUserSex("2");
                handler.sendEmptyMessage(4114);
                dismiss();
            }
        });

    }

    public void setCurrentSex(String currentSex) {
        // Only the exact string "男" checks the boy button; any other value, including an empty
        // string, checks the girl button, and null throws NullPointerException.
        if (currentSex.equals("男")) {
            RadioButton radioButton = (RadioButton) findViewById(R.id.user_sex_boy);
            radioButton.setChecked(true);
        } else {
            RadioButton radioButton = (RadioButton) findViewById(R.id.user_sex_girl);
            radioButton.setChecked(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key closes the dialog but is still passed on to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {

            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

}

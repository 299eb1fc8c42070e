/*
 * Shows a centered one-button dialog with the given text and, on confirm, posts message 4206 to
 * the owning QyCardNoLoginActivity's UI handler before dismissing.
 */
package com.norsavik.android.sfreader.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.activity.QyCardNoLoginActivity;

public class QyCardActivateDialog extends Dialog implements View.OnClickListener {

    private String content;
    private Button btnEnsure;
    private TextView tvContent;
    private QyCardNoLoginActivity baActivity;

    /**
     * Sets up only the base dialog: baActivity stays null and no content view or listener is
     * installed, so this instance shows an empty dialog whose onClick is never registered.
     */
    public QyCardActivateDialog(BaseBusinessActivity activity) {
        super(activity);
    }

    public QyCardActivateDialog(QyCardNoLoginActivity activity, String content) {
        super(activity, R.style.common_dialog);
        this.baActivity = activity;
        this.content = content;
        // findViews must run before setOnClick, because it creates btnEnsure, which setOnClick
        // reads.
        findViews();
        setOnClick();
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER_VERTICAL);
    }

    private void setOnClick() {
        btnEnsure.setOnClickListener(this);
    }

    private void findViews() {
        View inflate = LayoutInflater.from(baActivity).inflate(
                R.layout.qycard_activate_dialog, null);
        btnEnsure = (Button) inflate.findViewById(R.id.qycard_activate_dialog_btn);
        tvContent = (TextView) inflate.findViewById(R.id.qycard_activate_dialog_tv);
        // content is read once, at construction; a null content shows as empty text.
        tvContent.setText(content);
        this.setContentView(inflate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qycard_activate_dialog_btn:
                // The dialog only signals through the activity's handler; what 4206 triggers is
                // decided in that handler.
                baActivity.getUIHandler().sendEmptyMessage(4206);
                this.dismiss();
                break;
        }
    }
}

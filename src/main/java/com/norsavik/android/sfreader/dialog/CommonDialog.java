/*
 * Base for two-button dialogs. The constructor applies the common_dialog style, closes the dialog
 * on an outside touch, inflates the shared layout, and sends OK and cancel clicks through one
 * listener to clickOk and clickCancel. Subclasses override those two and usually call super to
 * keep the dismiss. Views are ready once the constructor returns, so subclass constructors can set
 * texts right after super.
 */
package com.norsavik.android.sfreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

public abstract class CommonDialog extends Dialog {

    private Context context;
    protected TextView tvTitle;
    protected TextView tvText;
    protected TextView tvOk;

    protected View vDivider;
    protected View vCancel;

    public CommonDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
        setCanceledOnTouchOutside(true);

        findViews();
        setListeners();
    }

    private void findViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);

        tvTitle = (TextView) view.findViewById(R.id.common_dialog_title);
        tvText = (TextView) view.findViewById(R.id.common_dialog_text);
        tvOk = (TextView) view.findViewById(R.id.common_dialog_ok);

        vDivider = view.findViewById(R.id.common_dialog_divider);
        vCancel = view.findViewById(R.id.common_dialog_cancel);
        setContentView(view);
    }

    /**
     * One listener serves both buttons and tells them apart by view id.
     */
    private void setListeners() {
        ClickListener listener = new ClickListener();
        tvOk.setOnClickListener(listener);
        vCancel.setOnClickListener(listener);
    }

    protected void clickOk(View view) {
        dismiss();
    }

    protected void clickCancel(View view) {
        dismiss();
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Clicks from any other view id are ignored.
            switch (view.getId()) {
                case R.id.common_dialog_ok:
                    clickOk(view);
                    break;
                case R.id.common_dialog_cancel:
                    clickCancel(view);
                    break;
            }
        }
    }
}

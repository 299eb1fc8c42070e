/*
 * Dialog that asks whether to continue downloading. It builds on CommonDialog but inflates its own
 * layout, which replaces the content view set by CommonDialog's constructor. OK and cancel clicks
 * go to the listener given by setPageListener, which decides what happens next.
 */
package com.norsavik.android.sfreader.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

public class CancelLoadDialog extends CommonDialog {
    private Context context;
    protected TextView vTitle;
    protected TextView tvText;
    protected TextView tvOk;
    protected View vDivider;
    protected View vCancel;
    private CustomAlertDialogClickListener dialogListener;

    public CancelLoadDialog(Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(true);
        findViews();
        setListeners();
    }
    private void findViews() {
        // Runs after CommonDialog's constructor, so this setContentView is the one shown. These
        // fields hide the parent's fields of the same names, and the parent's fields keep the
        // views of the replaced layout.
        View  view = LayoutInflater.from(context).inflate(R.layout.cancel_load_dialog,null);
        tvText = (TextView) view.findViewById(R.id.load_dialog_text);
        tvText.setText("继续下载？");
        tvOk = (TextView) view.findViewById(R.id.load_dialog_ok);
        vDivider = view.findViewById(R.id.load_dialog_divider);
        vCancel = view.findViewById(R.id.load_dialog_cancel);
        vTitle= (TextView) view.findViewById(R.id.load_dialog_title);
        setContentView(view);
    }
    /**
     * Only forwards the click and does not dismiss, so the listener must close the dialog.
     */
    private View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogListener.okListener(v);
        }
    };
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialogListener.cancelListener(v);
        }
    };
    protected void clickOk(View view) {

    }
    private void setListeners() {
        tvOk.setOnClickListener(okListener);
        vCancel.setOnClickListener(cancelListener);
    }
    @Override protected void clickCancel(View view) {
        dismiss();
    }

    /**
     * Must be called before the user can click, since both handlers call the listener without a
     * null check.
     */
    public void setPageListener(CustomAlertDialogClickListener listener) {
        dialogListener = listener;
    }
}

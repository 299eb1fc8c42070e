/*
 * Builds a centered confirmation dialog from the delete_remind_dialog layout, with a message and
 * two text buttons whose labels and message can be replaced after construction. Tapping either
 * button dismisses the dialog. Only the delete button also calls the registered
 * DeleteRemindClickListener, so that listener must be set before the delete button can be tapped.
 */
package com.norsavik.android.sfreader.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

public class DeleteRemindDialog extends Dialog implements
        View.OnClickListener {

    private TextView tv_message, btnDelete, btnCancel;
    private Context context;
    /**
     * Called from onClick only for the delete button, and stays null until setDeleteRemindClick is
     * called.
     */
    DeleteRemindClickListener listener;



    public void setDeleteText(String s){
        btnDelete.setText(s);
    }

    public void setCancelText(String s){
        btnCancel.setText(s);
    }

    public void setShowText(String s){
        tv_message.setText(s);
    }

    public void setCancelBtnColor(){
        btnCancel.setTextColor(context.getResources().getColor(R.color.material_blue_400));
    }

    public void setDeleteRemindClick(DeleteRemindClickListener dc) {
        this.listener = dc;
    }

    public interface DeleteRemindClickListener{
        void DeleteRemindClick();

    }

    /**
     * The views are inflated here, before any setter can run, because every setter uses them. The
     * window is then sized to 90 percent of the screen width and centered, for example 972 px on a
     * 1080 px wide display. Tapping outside the dialog does not close it.
     */
    public DeleteRemindDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
        setCanceledOnTouchOutside(false);
        findViews();
        setListeners();
        Window dialogWindow = this.getWindow();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (screenWidth * 0.9);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(android.R.style.Animation_InputMethod);
    }

    private void setListeners() {
        btnDelete.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void findViews() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.delete_remind_dialog, null);
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        btnDelete = (TextView) view
                .findViewById(R.id.delete_remind_delete);
        // Default confirm label, which setDeleteText or setOkBtnText can replace.
        btnDelete.setText("确定");
        btnCancel = (TextView) view
                .findViewById(R.id.delete_remind_cancel);
        setContentView(view);
    }

    public void setHintMessage(String hintMessage) {
        this.tv_message.setText(hintMessage);
    }

    public void setOkBtnText(String okBtnText){
        this.btnDelete.setText(okBtnText);
    }

    @Override
    public void onClick(View v) {
        // Every click closes the dialog before the id is checked, so the listener runs after
        // dismissal.
        dismiss();
        switch (v.getId()) {
            case R.id.delete_remind_cancel:
                dismiss();
                break;
            case R.id.delete_remind_delete:
                dismiss();
                listener.DeleteRemindClick();
                break;
            default:
                break;
        }
    }

}

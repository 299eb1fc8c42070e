/*
 * Shows a bottom-anchored dialog offering two choices, camera or local, and passes the tapped
 * choice to the listener given at construction. The constructor inflates the content, wires both
 * buttons to onClick, and sizes the window to the full width at the bottom with an input-method
 * style slide animation. Each click dismisses the dialog before calling openCamera or openLocal.
 */
package com.norsavik.android.sfreader.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsavik.android.sfreader.R;

public class UserInfoMenuDialog extends Dialog implements View.OnClickListener {

    private View btnCamera;
    private View btnLocal;

    private OnUserinfoMenuClickListener menuClickListener;

    private Context context;

    public UserInfoMenuDialog(Context context, OnUserinfoMenuClickListener listener) {
        super(context, R.style.common_dialog);
        this.menuClickListener = listener;
        this.context = context;
        setCanceledOnTouchOutside(true);
        // Views must be found before setListeners attaches click handlers to them.
        findViews();
        setListeners();
        // Window settings come after setContentView; the window spans the full width and its
        // height wraps the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
    }

    private void findViews() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.userinfo_change_logo_dialog, null);
        btnCamera = contentView.findViewById(R.id.userinfo_dialog_camera);
        btnLocal = contentView.findViewById(R.id.userinfo_dialog_local);
        setContentView(contentView);
    }

    private void setListeners() {
        btnCamera.setOnClickListener(this);
        btnLocal.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key also closes the dialog; the event still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        // The listener is called without a null check, so one must be supplied at construction.
        switch (view.getId()){
            case R.id.userinfo_dialog_camera:
                dismiss();
                menuClickListener.openCamera();
                break;
            case R.id.userinfo_dialog_local:
                dismiss();
                menuClickListener.openLocal();
                break;
        }
    }

    public interface OnUserinfoMenuClickListener {
        void openCamera();
        void openLocal();
    }
}

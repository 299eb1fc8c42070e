/*
 * Builds a dialog on the common alert layout that shows either a text message or a custom content
 * view, with an optional OK/Cancel button row. Both constructors run init, which looks up the
 * views and wires the buttons, so the setters can be called right after construction. The button
 * row starts hidden and appears through setButton or setButtonVisible. Each button runs its stored
 * listener, if any, and then dismisses the dialog.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.widget.BaseDialog;

public class AlertDialog extends BaseDialog {
    
	private TextView mContentTV;
    private Button mBtnOk;
    private Button mBtnCancel;
    private android.view.View.OnClickListener mOkOnClickListener;
    private LinearLayout mContentLay;
    private View.OnClickListener mBackOnClickListener;
    private android.view.View.OnClickListener mCancelOnClickListener;
    
    public AlertDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public AlertDialog(Context context) {
        super(context, R.style.CustomDialogNoPadding);
        init();
    }
    
    private void init() {
        setCanceledOnTouchOutside(true);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.dialog_alert_common);
        mContentTV = (TextView) findViewById(R.id.dialog_content);
        mBtnOk = (Button) findViewById(R.id.dialog_ok);
        mBtnCancel = (Button) findViewById(R.id.dialog_cancel);
        // The button row stays hidden until setButton supplies labels and listeners.
        findViewById(R.id.btn_lay).setVisibility(View.GONE);
        mContentLay = (LinearLayout) findViewById(R.id.dialog_content_lay);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mOkOnClickListener != null) {
                    mOkOnClickListener.onClick(v);
                }
                // Dismiss runs after the listener and whether or not one was set, so every OK tap
                // closes the dialog.
                dismiss();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mCancelOnClickListener != null) {
                    mCancelOnClickListener.onClick(v);
                }
                dismiss();
            }
        });
        
        setOnKeyListener(new OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false leaves every key to the dialog's default handling.
                return false;
            }
        });
    }
    
    public void setTitle(String title) {
        if(TextUtils.isEmpty(title)) {
            return;
        }
    }
    
    @Override
    public void setTitle(int titleId) {
        if(titleId == -1) {
            return;
        }
    }

    /**
     * 重置内容的显示位置。可显示一行或显示文字多一行时与按钮水平居中和对齐
     */
    private void resetContentGravity() {
        String gravityContent = mContentTV.getText().toString().trim();
        // Short text is centred and longer text starts at the left. For example, a trimmed
        // "Delete?" has 7 characters and is centred, while 11 or more characters are left-aligned
        // and vertically centred. Blank text leaves the gravity unchanged.
        if(!TextUtils.isEmpty(gravityContent)){
            if (gravityContent.length() <= 10){
                mContentTV.setGravity(Gravity.CENTER);
            }else{
                mContentTV.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        }
        
    }
    public void showContentLayout(boolean isShow){
        if (isShow) {
            mContentLay.setVisibility(View.VISIBLE);
        } else {
            mContentLay.setVisibility(View.GONE);
        }
    }
    /**
     * 显示文字
     * @param isShow
     */
    public void showContent(boolean isShow){
        if (isShow) {
            mContentTV.setVisibility(View.VISIBLE);
        } else {
            mContentTV.setVisibility(View.GONE);
        }
    }
    
    public void setContent(int resId) {
        mContentTV.setText(resId);
        resetContentGravity();
        // The custom layout is hidden, but the text view's own visibility is not touched, so after
        // setContentLayout it stays hidden until showContent(true).
        mContentLay.setVisibility(View.GONE);
    }
    
    public void setContent(String content) {
        mContentTV.setText(content);
        resetContentGravity();
        mContentLay.setVisibility(View.GONE);
    }

    public void setContentLayout(View v) {
        if(v != null) {
            // Views are appended, so a second call adds to the first instead of replacing it. A
            // null view changes nothing.
            mContentLay.addView(v);
            mContentLay.setVisibility(View.VISIBLE);
            mContentTV.setVisibility(View.GONE);
        }
    }
    
    public void setContentLayout(int resId) {
        // Inflating with mContentLay as root attaches the new views to it, again adding to any
        // existing content.
        LayoutInflater.from(getContext()).inflate(resId, mContentLay);
        mContentLay.setVisibility(View.VISIBLE);
        mContentTV.setVisibility(View.GONE);
    }
    
    public void setButton(int okString, android.view.View.OnClickListener okListener, int cancelString, View.OnClickListener cancelListener) {
        mBackOnClickListener=cancelListener;
    	mBtnOk.setText(okString);
        mBtnCancel.setText(cancelString);
        mOkOnClickListener = okListener;
        mCancelOnClickListener = cancelListener;
        // This shows the button row, but the divider line keeps its current visibility.
        findViewById(R.id.btn_lay).setVisibility(View.VISIBLE);
    }
    /**
     * 是否显示按钮和分割线
     * @param isShow
     */
    public void setButtonVisible(boolean isShow) {
        // The divider and the button row are shown or hidden together.
        findViewById(R.id.divid_line_iv).setVisibility(isShow?View.VISIBLE:View.GONE);
        findViewById(R.id.btn_lay).setVisibility(isShow?View.VISIBLE:View.GONE);
    }
    
    /**
     * 设置确定按钮可用或不可用
     * 
     * @param enabled
     * true:可用
     * false:不可用
     */
    public void setOkButtonEnabled(boolean enabled) {
		if (mBtnOk != null) {
			mBtnOk.setEnabled(enabled);
		}
	}
    
    @Override
    public void setOnShowListener(OnShowListener listener) {
        super.setOnShowListener(listener);
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
    }

}

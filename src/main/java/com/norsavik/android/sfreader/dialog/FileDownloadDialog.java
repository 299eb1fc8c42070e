/*
 * A confirm-or-cancel dialog with a title and a message above its two buttons, which forwards each
 * button press to an optional listener. The two text views are built in the constructor, so
 * setTitleAndContent works before or after show. onCreate inflates the button layout, puts the
 * text views at its top and routes both clicks through onClick. Neither button dismisses the
 * dialog here.
 */
package com.norsavik.android.sfreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

public class FileDownloadDialog extends Dialog implements View.OnClickListener{

    private Button confirmBtn;
    private Button cancelBtn;

    private Context context;
    private TextView titleTv;
    private TextView contentTv;

    private OnFileDownloadListener onFileDownloadListener;

    public FileDownloadDialog(@NonNull Context context) {
        this(context, R.style.common_dialog);

    }
    public FileDownloadDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        // These views are made here rather than in onCreate, so text set before the first show is
        // kept.
        titleTv = new TextView(context);
        contentTv = new TextView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's root must be a ViewGroup, or the casts below throw ClassCastException.
        // Inflating with a null parent drops the root's own layout params.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_file_download, null);
        // The layout holds only the two buttons; the title and content go above them.
        ((ViewGroup) contentView).addView(titleTv, 0);
        ((ViewGroup) contentView).addView(contentTv, 1);
        confirmBtn = (Button) contentView.findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);
        cancelBtn = (Button) contentView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);
        setContentView(contentView);
    }

    public void setTitleAndContent(String title, String content) {
        titleTv.setText(title);
        contentTv.setText(content);
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled. With no listener set, a click does nothing and the
        // dialog stays open.
        switch (v.getId()) {
            case R.id.confirm_btn:
                if(onFileDownloadListener != null) {
                    onFileDownloadListener.ok();
                }
                break;
            case R.id.cancel_btn:
                if(onFileDownloadListener != null) {
                    onFileDownloadListener.cancel();
                }
                break;
            default:
        }
    }

    /**
     * Passing null removes the listener, so later clicks are ignored.
     */
    public void setOnFileDownloadListener(OnFileDownloadListener onFileDownloadListener) {
        this.onFileDownloadListener = onFileDownloadListener;
    }

    public interface OnFileDownloadListener {
        void ok();
        void cancel();
    }

}

/*
 * A bottom dialog for picking a timer of 10, 20, 30, 60 or 90 minutes. tag holds the current
 * selection in milliseconds, and oldTag keeps the value the dialog opened with. Tapping a duration
 * selects it and restyles the buttons through updateUI. The open button then reports to
 * TimingDialogListener: it starts a task for the new duration, or cancels the running timer when
 * the selection still equals oldTag, and then dismisses. The open button's label switches between
 * its start and close text depending on whether a timer was running and whether the selection has
 * changed.
 */
package com.norsavik.android.sfreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

import logic.util.Utils;

public class TimingDialog extends Dialog implements View.OnClickListener {

    /**
     * 0 means no timer is set and no duration button is highlighted.
     */
    public static final int TAG_NULL = 0;
    /**
     * Durations in milliseconds: 1000*60*10 = 600000 for 10 minutes, up to TAG_90 = 5400000, well
     * within int range.
     */
    public static final int TAG_10 = 1000 * 60 * 10;
    public static final int TAG_20 = TAG_10 * 2;
    public static final int TAG_30 = TAG_10 * 3;
    public static final int TAG_60 = TAG_10 * 6;
    public static final int TAG_90 = TAG_10 * 9;

    private TextView tvOpen;
    private TextView tvBack;
    private TextView tvTime10;
    private TextView tvTime20;
    private TextView tvTime30;
    private TextView tvTime60;
    private TextView tvTime90;

    private Context context;
    private LayoutInflater mInflater;

    private int tag;  // 定时时间标签
    private int oldTag;//初始的标签

    private TimingDialogListener listener;

    public interface TimingDialogListener {

        void cancelTask(int tag);

        void startTask(int tag);
    }

    /**
     * tag is the currently active timer (or TAG_NULL); it becomes both the initial selection and
     * oldTag.
     */
    public TimingDialog(Context context, int tag, TimingDialogListener listener) {
        super(context, R.style.no_title_dialog);

        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.tag = tag;
        this.listener = listener;
        this.oldTag = tag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so the dialog closes only through the back or open buttons.
        setCancelable(false);
        View view = mInflater.inflate(R.layout.timing_main, null);
        init(view);
        updateUI(tag);
        setContentView(view);
        // Full width and wrapped height, anchored to the bottom of the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
    }

    private void init(View view) {
        tvOpen = (TextView) view.findViewById(R.id.timing_main_open);
        tvBack = (TextView) view.findViewById(R.id.timing_main_back);
        tvTime10 = (TextView) view.findViewById(R.id.timing_main_btn_10);
        tvTime20 = (TextView) view.findViewById(R.id.timing_main_btn_20);
        tvTime30 = (TextView) view.findViewById(R.id.timing_main_btn_30);
        tvTime60 = (TextView) view.findViewById(R.id.timing_main_btn_60);
        tvTime90 = (TextView) view.findViewById(R.id.timing_main_btn_90);

        tvOpen.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        tvTime10.setOnClickListener(this);
        tvTime20.setOnClickListener(this);
        tvTime30.setOnClickListener(this);
        tvTime60.setOnClickListener(this);
        tvTime90.setOnClickListener(this);

        // With no timer running, the button offers to start one; otherwise it offers to turn the
        // running timer off.
        tvOpen.setText(oldTag==TAG_NULL?"开启":"定时关闭");
    }

    /**
     * Highlights only the button whose duration equals tag; TAG_NULL highlights none. While a
     * timer is running, the label shows the close text only if the selection still equals oldTag.
     * For example, with oldTag TAG_30, picking 60 switches it to the start text.
     */
    private void updateUI(int tag) {
        tvTime10.setBackgroundResource(tag == TAG_10 ? R.drawable.timing_btn_press : R
                .drawable.timing_btn_normal);
        tvTime20.setBackgroundResource(tag == TAG_20 ? R.drawable.timing_btn_press : R
                .drawable.timing_btn_normal);
        tvTime30.setBackgroundResource(tag == TAG_30 ? R.drawable.timing_btn_press : R
                .drawable.timing_btn_normal);
        tvTime60.setBackgroundResource(tag == TAG_60 ? R.drawable.timing_btn_press : R
                .drawable.timing_btn_normal);
        tvTime90.setBackgroundResource(tag == TAG_90 ? R.drawable.timing_btn_press : R
                .drawable.timing_btn_normal);

        setColor(tvTime10, tag == TAG_10, "10");
        setColor(tvTime20, tag == TAG_20, "20");
        setColor(tvTime30, tag == TAG_30, "30");
        setColor(tvTime60, tag == TAG_60, "60");
        setColor(tvTime90, tag == TAG_90, "90");
        if(oldTag!=TAG_NULL){
            tvOpen.setText(oldTag==tag?"定时关闭":"开启");
        }
    }

    /**
     * A selected button gets white plain text; an unselected one gets two-colored text built with
     * Html.fromHtml, whose font colors set the appearance.
     */
    private void setColor(TextView textView, boolean selected, String time) {
        if (selected) {
            textView.setTextColor(context.getResources().getColor(R.color.common_white));
            textView.setText(time + "\n分钟后");
        } else {
            textView.setText(Html.fromHtml("<font color='#55bcec' >" + time + "</font>" +
                    "<br><font color='#676767' >分钟后</font>"));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.timing_main_back:
                dismiss();
                break;
            case R.id.timing_main_btn_10:
                // Tapping the already selected duration returns early and skips the redraw.
                if (tag == TAG_10) {
                    return;
                }
                tag = TAG_10;
                updateUI(tag);
                break;
            case R.id.timing_main_btn_20:
                if (tag == TAG_20) {
                    return;
                }
                tag = TAG_20;
                updateUI(tag);
                break;
            case R.id.timing_main_btn_30:
                if (tag == TAG_30) {
                    return;
                }
                tag = TAG_30;
                updateUI(tag);
                break;
            case R.id.timing_main_btn_60:
                if (tag == TAG_60) {
                    return;
                }
                tag = TAG_60;
                updateUI(tag);
                break;
            case R.id.timing_main_btn_90:
                if (tag == TAG_90) {
                    return;
                }
                tag = TAG_90;
                updateUI(tag);
                break;
            case R.id.timing_main_open:
                // No timer was running, so a duration must be chosen before a task can start.
                if(oldTag==TAG_NULL){
                    if (tag == TAG_NULL) {
                        Utils.showToast(context, "请选择定时时间");
                        return;
                    }
                    if (listener!=null) {
                        listener.startTask(tag);
                    }
                }else{
                    // A timer is running. The unchanged selection cancels it with TAG_NULL, while
                    // a different one restarts it. For example, oldTag TAG_30 with tag TAG_90
                    // calls startTask(5400000).
                    if(oldTag==tag){
                        listener.cancelTask(TAG_NULL);
                    }else{
                        listener.startTask(tag);
                    }
                }
                dismiss();
                break;
        }

    }
}

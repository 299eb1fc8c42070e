/*
 * Builds three overlapping children centred in a FrameLayout: a spinner with a caption, an empty
 * hint and a fail hint. changeLoadingStatus keeps exactly one of them visible and records the
 * status. The view starts in the loading state with blank texts until setDefaultConfig supplies
 * the strings and pictures. The click listeners attach straight to the hint views, so a tap
 * reaches them only while that hint is shown.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

/**
 * Stands in for a list while it loads: status 0 shows a spinner, 1 the empty hint and -1 the
 * failure hint. The empty and fail hints take their own click listeners (a retry).
 */
public class LoadingView extends FrameLayout {

    public static final int STATUS_LOADING = 0;
    public static final int STATUS_EMPTY = 1;
    public static final int STATUS_FAIL = -1;

    private final LinearLayout loadingLayout;
    private final TextView loadingText;
    private final TextView emptyView;
    private final TextView failView;
    /**
     * Holds the last value passed through changeLoadingStatus after it is normalised;
     * getLoadingStatus returns it.
     */
    private int status = STATUS_LOADING;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        loadingLayout = new LinearLayout(context);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        loadingLayout.addView(new ProgressBar(context));
        loadingText = new TextView(context);
        loadingLayout.addView(loadingText);
        addView(loadingLayout, center);
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        // Each child gets its own copy of the centred params rather than sharing one instance.
        addView(emptyView, new LayoutParams(center));
        failView = new TextView(context);
        failView.setGravity(Gravity.CENTER);
        addView(failView, new LayoutParams(center));
        // Run here so the empty and fail hints start out GONE.
        changeLoadingStatus(STATUS_LOADING);
    }

    /** Fills in the default texts and the empty and fail pictures. */
    public void setDefaultConfig() {
        loadingText.setText(R.string.loading_view_loading);
        emptyView.setText(R.string.loading_view_empty);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.loading_view_empty, 0, 0);
        failView.setText(R.string.loading_view_fail);
        failView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.loading_view_fail, 0, 0);
    }

    public void setEmptyClickListener(OnClickListener listener) {
        emptyView.setOnClickListener(listener);
    }

    public void setFailClickListener(OnClickListener listener) {
        failView.setOnClickListener(listener);
    }

    public int getLoadingStatus() {
        return status;
    }

    /** 0 loading, 1 empty, -1 failed; any other value is taken as loading. */
    public void changeLoadingStatus(int status) {
        // The parameter shadows the field, so this reassignment changes what is stored below:
        // changeLoadingStatus(5) stores and shows STATUS_LOADING.
        if (status != STATUS_EMPTY && status != STATUS_FAIL) {
            status = STATUS_LOADING;
        }
        this.status = status;
        // All three checks compare against the same normalised value, so exactly one child is
        // VISIBLE.
        loadingLayout.setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(status == STATUS_EMPTY ? View.VISIBLE : View.GONE);
        failView.setVisibility(status == STATUS_FAIL ? View.VISIBLE : View.GONE);
    }
}

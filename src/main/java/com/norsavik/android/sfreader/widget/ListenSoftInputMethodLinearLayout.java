/*
 * A LinearLayout that tells an optional listener, on every size change, whether its height just
 * shrank by more than 100 pixels, which it takes as the soft keyboard showing.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ListenSoftInputMethodLinearLayout extends LinearLayout {

    public interface OnSoftInputMethodListener {
        void OnSoftInputMethodChanged(boolean isSoftInputShowing);
    }

    private OnSoftInputMethodListener mListener;

    public void setOnSoftInputMethodListener(OnSoftInputMethodListener l) {
        mListener = l;
    }

    public ListenSoftInputMethodLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //记录是否显示软键盘
        boolean isSoftInputShowing = (oldh - h > 100);

        // For example, a change from 1800 to 1000 px gives 800 and reports true, while any growth,
        // or the first layout where oldh is 0, reports false.
        if (mListener != null) {
            mListener.OnSoftInputMethodChanged(isSoftInputShowing);
        }
    }

}

/*
 * A ViewPager whose swipe paging can be switched off. On every touch event it asks its parent not
 * to intercept, so enclosing scrolling containers do not take its gestures.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class QYViewPager extends ViewPager {

    private boolean isSliding = true;

    public QYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 禁止父容器拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }


    /**
     * set sliding
     *
     * @param enable false:不可滑动 true:可动
     */
    public void setSliding(boolean enable) {
        isSliding = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When sliding is disabled, both intercept and touch return false, so swipes neither start
        // nor continue a page drag. Pages can still be changed from code.
        if (isSliding) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isSliding) {
            return super.onTouchEvent(ev);
        }
        return false;
    }
}

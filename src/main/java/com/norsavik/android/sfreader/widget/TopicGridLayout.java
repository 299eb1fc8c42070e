/*
 * Lays out children in a grid of equal-sized cells, row cells per line, and either clips to
 * limitColumn lines or shows them all. Heights and positions take every child to be the size of
 * the first child. isExpand selects the full or the clipped height. expandAnimation grows the
 * height through LayoutParams while isAnimation makes onMeasure accept the height it is given,
 * then marks the layout expanded and relayouts. Lines beyond the visible count are not laid out.
 */
package com.norsavik.android.sfreader.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Dimension;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

/**
 * 流式布局
 */

public class TopicGridLayout extends ViewGroup {

    private int row = 1;    //每行显示的tag数目
    private int limitColumn = 1;    //限制显示行数
    /**
     * The field initializer runs after the ViewGroup constructor, so getResources is available to
     * dp2px here.
     */
    private int lineMargin = dp2px(8);  //行间隔

    private boolean isExpand = false;
    private boolean isAnimation = false;

    public TopicGridLayout(Context context) {
        super(context);
    }

    public TopicGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (isAnimation){
            // While expanding, the height comes straight from the animator-driven
            // LayoutParams.height instead of the grid calculation.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getLayoutHeight(isExpand));
        }
    }

    public int getLayoutHeight(boolean isExpand){
        //认为每个标签高度一致
        if (getChildCount() == 0){
            return 0;
        }
        int h1 = getChildAt(0).getMeasuredHeight();
        // Line count is the child count divided by row, rounded up. For example, 10 children with
        // row 4 give 3 lines, clipped to 2 when collapsed with limitColumn 2, so the height is 2 ×
        // (h1 + lineMargin) − lineMargin. row must be at least 1 here.
        int h = getChildCount() / row;
        if (getChildCount() % row > 0){
            h ++;
        }
        h = isExpand ? h : Math.min(limitColumn, h);
        return h * (h1 + lineMargin) - lineMargin;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0){
            return;
        }
        //认为每个标签大小一致
        int w = getChildAt(0).getMeasuredWidth();
        int h = getChildAt(0).getMeasuredHeight();
        int low = 0;

        if (row != 1) {
            // Leftover width is split evenly between the columns, so the first cell starts at 0
            // and the last ends at the right edge. For example, width 1000, row 3 and a 300 px
            // cell give a 50 px gap; with row 1 the gap stays 0.
            int margin = (r - l - row * w) / (row - 1);
            low = margin;
        }

        int y = 0;
        int lines = getChildCount() / row;
        if (getChildCount() % row > 0){
            lines ++;
        }
        // Limit row
        // Expand or hide
        lines = isExpand ? lines : Math.min(limitColumn, lines);

        for (int line = 0; line < lines; line ++){
            int x = 0;
            for (int column = 0; column < row; column ++){
                int index = line * row + column;

                // Returning here ends layout once the children run out in a partly filled last
                // line.
                if (index >= getChildCount()){
                    return;
                }

                View view = getChildAt(index);
                int left = x;
                int top = y;
                view.layout(left, top, left + w, top + h);
                x += low + w;
            }
            y += h + lineMargin;
        }
    }

    public void expandWithAnimation(AnimatorListenerAdapter listenerAdapter){
        if (!isExpand){
            expandAnimation(listenerAdapter);
        }
    }

    private void expandAnimation(AnimatorListenerAdapter listenerAdapter) {
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Animates from the current measured height to the full grid height.
        ValueAnimator animator = ValueAnimator.ofInt(getMeasuredHeight(), getLayoutHeight(true));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                layoutParams.height = value;
                // Each frame reassigns the LayoutParams, which requests a new measure at this
                // height.
                setLayoutParams(layoutParams);
            }
        });
        // The caller's listener is registered before the internal one below.
        animator.addListener(listenerAdapter);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                isAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                isAnimation = false;
                // Setting isExpand before requestLayout makes the next measure use the full grid
                // height and lay out every line.
                isExpand = true;
                requestLayout();
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(400);
        animator.start();
    }

    public void setIsExpandWithoutAnimation(boolean isExpand){
        this.isExpand = isExpand;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The height is applied through LayoutParams so the parent resizes the view to match the
        // new state.
        layoutParams.height = getLayoutHeight(isExpand);
        setLayoutParams(layoutParams);
        postInvalidate();
    }

    /**
     * Number of children visible when collapsed.
     */
    public int getLimitCount(){
        return row * limitColumn;
    }

    /**
     * postInvalidate only schedules a redraw; the new value is used on the next measure and layout
     * pass.
     */
    public void setRow(int row){
        this.row = row;
        postInvalidate();
    }

    public void setLimitColumn(int column){
        this.limitColumn = column;
        postInvalidate();
    }

    /**
     * setter lineMargin
     */
    public void setLineMargin(@Dimension int lineMargin){
        // The argument is taken as dp and stored in pixels.
        this.lineMargin = dp2px(lineMargin);
    }

    public int dp2px(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}

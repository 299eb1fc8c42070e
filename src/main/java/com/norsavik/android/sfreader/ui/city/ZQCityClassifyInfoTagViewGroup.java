/*
 * Lays out child tags in rows that wrap when the next tag would pass the width limit. onMeasure
 * sizes each child with unspecified specs and counts rows against THIS_WIDTH. onLayout wraps
 * against the group's real width, collects one row at a time in mLineViews, and hands each row to
 * layoutLinesChild. That method stretches the row's children to fill the width in proportion to
 * their measured widths. Children must be TextViews, and rows are assumed to share one height.
 */
package com.norsavik.android.sfreader.ui.city;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavik.android.sfreader.main.ZQUtils;

import java.util.ArrayList;

public class ZQCityClassifyInfoTagViewGroup extends ViewGroup {

    public static final int CHILDVIEW_MARGIN_X = ZQUtils.dp2px(6);
    public static final int CHILDVIEW_MARGIN_Y = ZQUtils.dp2px(6);
    //还要减去最大的标示去 = 20
    public static final int THIS_WIDTH = ZQUtils.getScreenWidth() - ZQUtils.dp2px(20);

    /**
     * Scratch list holding the children of the row now being placed; it is rebuilt on every layout
     * pass.
     */
    ArrayList<View> mLineViews = new ArrayList<View>();

    public ZQCityClassifyInfoTagViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int curWidth = CHILDVIEW_MARGIN_X; // 当前已经用了多宽的空间

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int lineCount = 0;
        int childHeight = 0; // 行高取子项的高度
        int maxWidth = 0;
        for(int i = 0; i < getChildCount(); i++ ) {
            View child = getChildAt(i);
            // Zero specs are UNSPECIFIED, so each tag reports its natural single-line size
            // whatever the parent allows.
            child.measure(0, 0);
            int childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();

            // Each child adds its own margin before it. With a limit of 1000, a margin of 6 and
            // widths 400, 400, 300, the running width goes 412, then 818, then 1124, which starts
            // a second row at 312.
            curWidth += CHILDVIEW_MARGIN_X + childWidth;
            if(curWidth > THIS_WIDTH) {
                //开始新行
                lineCount++;
                // Once any row wraps, the measured width becomes the full limit.
                maxWidth = Math.max(maxWidth, THIS_WIDTH);
                curWidth = CHILDVIEW_MARGIN_X + childWidth + CHILDVIEW_MARGIN_X;
            }
            else {
                maxWidth = Math.max(maxWidth, curWidth);
            }
        }
        lineCount++;
        // Height uses the last child's height for every row. With no children this gives width 0
        // and height equal to one margin.
        setMeasuredDimension(maxWidth, lineCount * (childHeight + CHILDVIEW_MARGIN_Y));

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mLineViews.clear();
        int curTop = CHILDVIEW_MARGIN_Y;
        int curRight = CHILDVIEW_MARGIN_X; // 当前已经用了多宽的空间
        int childCount = getChildCount();
        for(int i = 0; i < childCount; i++ ) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            curRight += CHILDVIEW_MARGIN_X + childWidth;
            // Rows wrap at the group's own width here, so they match the row count from onMeasure
            // only when that width equals THIS_WIDTH.
            if(curRight > r - l) {
                // The overflowing child is added to the next row, not this one. If the very first
                // child is too wide, this flushes an empty row, which places nothing.
                layoutLinesChild(curTop, r - l);

                //开始新行
                mLineViews.clear();
                curTop += (CHILDVIEW_MARGIN_Y + childHeight);
                curRight = CHILDVIEW_MARGIN_X + childWidth + CHILDVIEW_MARGIN_X;
            }
            mLineViews.add(child);
        }
        // Places the final row, which the loop never flushes itself.
        layoutLinesChild(curTop, r - l);
    }

    /**
     * The right argument is a width (r - l), because child coordinates are relative to this group.
     */
    protected void layoutLinesChild(int top, int right) {
        int curLeft = CHILDVIEW_MARGIN_X;
        int childCount = mLineViews.size();
        // 按子项宽度占比分配整行的可用宽度

        //总的距离
        int changeColorSequm = (right - CHILDVIEW_MARGIN_X - CHILDVIEW_MARGIN_X - ( childCount -1) * CHILDVIEW_MARGIN_X );

        int sumWidth = 0;
        for(int i = 0;i < childCount;++i) {
            View child = mLineViews.get(i);
            sumWidth += child.getMeasuredWidth();
        }

        for(int i = 0;i < childCount;++i) {
            TextView child = (TextView) mLineViews.get(i);

            //根据实际的宽度和权重去
            int childDayuColorSeq = 0;

            // Example: right 1000 with children 200 and 300 wide leaves 982. The shares 0.4 and
            // 0.6 give 392 and 589, so the children start at 6 and 404. Truncation can leave a
            // pixel or two unused at the right edge.
            double wight = child.getMeasuredWidth() * 1.0 / sumWidth;

            childDayuColorSeq = (int)(wight * changeColorSequm);

            child.layout(curLeft, top, curLeft + childDayuColorSeq, top + child.getMeasuredHeight());
            curLeft += (childDayuColorSeq + CHILDVIEW_MARGIN_X);
        }

    }
}

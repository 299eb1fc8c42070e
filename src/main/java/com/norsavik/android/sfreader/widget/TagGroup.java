/*
 * A wrapping tag cloud built from TextViews it creates itself. addTag appends, addHistoryTag moves
 * a tag to the front, and trim runs after each add, cutting children from the end until the count
 * is within limit. onMeasure and onLayout walk the children with the same wrap rule, so the rows
 * measured are the rows laid out. A click on any tag reports its text to OnTagListener.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

/**
 * Tags laid out in rows that wrap at the group's width. Hot tags get their own background;
 * history tags go to the front, without duplicates, and the oldest beyond the limit drop off.
 */
public class TagGroup extends ViewGroup {

    public interface OnTagListener {
        void onTagClick(String tag);
    }

    private OnTagListener listener;
    /**
     * No cap until setLimit; a limit of 0 or below empties the group at the next trim.
     */
    private int limit = Integer.MAX_VALUE;
    private final int spacing;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, used for the gaps between tags and rows and for each tag's inner
        // padding.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
    }

    public void setOnTagListener(OnTagListener listener) {
        this.listener = listener;
    }

    public void setLimit(int limit) {
        this.limit = limit;
        trim();
    }

    public void clearTags() {
        removeAllViews();
    }

    /** Appends a tag; a hot one is drawn with the hot background. */
    public void addTag(String tag, boolean hot) {
        addView(newTag(tag, hot));
        // trim removes from the end, so once the group is full the tag just appended is the one
        // dropped.
        trim();
    }

    /** Puts a history tag first, dropping an earlier copy of it. */
    public void addHistoryTag(String tag) {
        // Walks backwards so that removing a child never shifts an index still to be checked, and
        // every copy of the text goes. The cast holds because every child comes from newTag.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (tag.equals(((TextView) getChildAt(i)).getText().toString())) {
                removeViewAt(i);
            }
        }
        // Inserting at index 0 keeps the oldest history tags at the end, where trim removes them.
        addView(newTag(tag, false), 0);
        trim();
    }

    public int getTagCount() {
        return getChildCount();
    }

    private void trim() {
        while (getChildCount() > limit) {
            removeViewAt(getChildCount() - 1);
        }
    }

    private TextView newTag(final String tag, boolean hot) {
        TextView tv = new TextView(getContext());
        tv.setText(tag);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        // Integer halving: a spacing of 21 px gives 10 px top and bottom.
        tv.setPadding(spacing, spacing / 2, spacing, spacing / 2);
        tv.setBackgroundResource(hot ? R.drawable.tag_group_hot_bg : R.drawable.tag_group_bg);
        tv.setTextColor(getResources().getColor(hot ? R.color.tag_group_hot_text : R.color.tag_group_text));
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagClick(tag);
                }
            }
        });
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Measured with no constraint, so each tag takes its natural single-line width.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // A tag that starts a row never wraps, so one wider than maxWidth sits alone on its
            // row. Example: with maxWidth 300, spacing 16 and widths 120, 120 and 100, x goes to
            // 136, then 272, and 272 + 100 > 300 wraps the third.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += w + spacing;
            // x carries a trailing gap after each tag; it is taken off here so the reported width
            // ends at the last tag.
            usedWidth = Math.max(usedWidth, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The same wrap test as onMeasure, with the padding folded into x and maxRight instead
            // of into maxWidth.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}

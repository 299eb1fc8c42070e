/*
 * Arranges string tags as a grid of three clickable tabs per row and tracks which one is selected.
 * addTabs builds one TabView per string and keeps each in tabList as well as adding it as a child
 * view. Measurement sizes the height from the first tab's height and the row count, and layout
 * spreads each row's tabs across the width. Selection is shared state: a TabView being selected
 * first unselects the tab at selectedPosition and then records its own position. A click also
 * reports the tab's position and text to the OnTabListener.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.norsavik.android.sfreader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签组件容器
 */

public class TabGroup extends ViewGroup{

    private Context context;

    /**
     * Holds the tabs in the order they were added; layout and selection both index into it.
     */
    private List<TabView> tabList;
    private int lineMargin;
    private int tabMargin;

    /**
     * Starts at 0, so the first selection unselects tab 0 before marking the new tab; clearTabs
     * resets it to 0.
     */
    private int selectedPosition = 0;

    private OnTabListener onTabListener;

    public void setOnTabListener(OnTabListener onTabListener) {
        this.onTabListener = onTabListener;
    }

    /**
     * Goes through setSelectedMode, so the previously selected tab is unselected and no click
     * callback fires; position must be a valid index into tabList.
     */
    public void select(int position){
        tabList.get(position).setSelectedMode();
    }

    private void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface OnTabListener {
        void onTabClick(int position, String tag);
    }

    public TabGroup(Context context) {
        this(context, null);
    }

    public TabGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        tabList = new ArrayList<>();
        lineMargin = dp2px(8);
        tabMargin = dp2px(32);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        setPadding(dp2px(24), dp2px(16), dp2px(24), dp2px(16));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int h = 0;
        if (tabList.size() > 0) {
            // Rows are the tab count divided by three, rounded up. For example, 7 tabs give 2 + 1
            // = 3 rows, so h = 3 × (tab height + lineMargin) − lineMargin, plus top and bottom
            // padding, taking the first tab's height for every row.
            h = (tabList.get(0).getMeasuredHeight() + lineMargin) * (tabList.size() / 3 + (tabList.size() % 3 > 0 ? 1 : 0)) - lineMargin + getPaddingBottom();
            h += getPaddingTop();
        }
        setMeasuredDimension(widthMeasureSpec, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Here top carries the horizontal start and left the vertical one; each pass lays out one
        // row of up to three tabs and moves left down by one tab height plus lineMargin.
        int top = getPaddingLeft();
        int left = getPaddingTop();
        for (int j = 0; j < tabList.size(); j += 3){
            setTabViews(j, top, left, r - l);
            left += tabList.get(j).getMeasuredHeight() + lineMargin;
        }
    }

    private void setTabViews(int j, int top, int left, int width) {
        int tabWidth = (j < tabList.size() ? tabList.get(j).getMeasuredWidth() : 0);
        // The two gaps between three tabs share the leftover width. For example, width 1080, tab
        // width 264 and 72 px padding on each side give (1080 − 792 − 144) / 2 = 72 px; a short
        // last row uses the same gap.
        tabMargin = (width - tabWidth * 3 - getPaddingLeft() - getPaddingRight()) / 2;
        // Indices past the end of tabList are skipped, so a final row with one or two tabs stays
        // left-aligned.
        for (int k = j; k < j + 3; k ++) {
            if (k < tabList.size()) {
                View childAt = tabList.get(k);
                int w = childAt.getMeasuredWidth();
                int h = childAt.getMeasuredHeight();
                childAt.layout(top, left, top + w, left + h);
                top += w + tabMargin;
            }
        }
    }

    /**
     * 清空所有tab
     */
    public void clearTabs() {
        removeAllViews();
        // Both the child views and tabList are emptied, so tabList keeps matching the tabs on
        // screen.
        tabList.clear();
        selectedPosition = 0;
    }

    /**
     * 添加tab
     * @param list tag list
     */
    public void addTabs(List<String> list){
        // Each tab's position is its index in list, counted from zero for this call.
        for (int i = 0;i < list.size();i ++){
            TabView childView = new TabView(context, i, list.get(i));
            childView.setPosition(i);
            tabList.add(childView);
            addView(childView);
        }

        postInvalidate();
    }

    public int dp2px(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public class TabView extends AppCompatTextView{

        private boolean isSelected = false;

        private int position;
        private String text;

        public TabView(Context context, int position, String text) {
            super(context);
            this.position = position;
            this.text = text;
            initView();
        }

        private void initView() {
            setText(text);
            // Fixed 88 dp width with an end ellipsis, so long tag text is truncated rather than
            // widening the tab; the group's layout takes its widths from these tabs.
            setWidth(dp2px(88));
            setEllipsize(TextUtils.TruncateAt.END);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            setGravity(Gravity.CENTER);
            setPadding(dp2px(8), dp2px(4), dp2px(8), dp2px(4));
            setTextColor(getResources().getColor(R.color.black_alpha));
            setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.tab_background));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on an already selected tab skips reselecting but still notifies the
                    // listener.
                    if (!isSelected){
                        setSelectedMode();
                    }
                    if (onTabListener != null){
                        onTabListener.onTabClick(position, text);
                    }
                }
            });
        }

        public void setSelectedMode(){
            int selectedPosition = getSelectedPosition();
            // Unselects the previous tab by index before claiming the selection; if this tab was
            // already selected, it is unselected here and then reselected below.
            tabList.get(selectedPosition).setUnSelectedMode();

            isSelected = true;
            setSelectedPosition(position);
            // Selected text uses the theme's colorAccent; unselected text uses black_alpha.
            setTextColor(getColorAccent());
            setSelected(true);
        }

        public void setUnSelectedMode(){
            isSelected = false;
            setSelected(false);
            setTextColor(ContextCompat.getColor(context, R.color.black_alpha));
            setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.tab_background));
        }

        public int getColorAccent(){
            TypedValue typedValue = new TypedValue();
            // Resolves colorAccent from the current theme; typedValue.data holds the color int
            // when the attribute resolves to a color.
            context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
            return typedValue.data;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

}

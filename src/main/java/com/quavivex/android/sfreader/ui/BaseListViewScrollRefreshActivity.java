/*
 * List screen built on BaseActivity: it supplies a ListView page as its content, then binds a
 * subclass adapter to a list it owns and keeps. Subclasses supply the adapter and scroll listener
 * and change rows through addItem, clearAllItem and refreshData. Changes to the list only reach
 * the screen once refreshData notifies the adapter.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

import java.util.ArrayList;

/**
 * 在BaseActivity基础上扩展的滑动刷新activity,
 *
 * @param <T>
 */

public abstract class BaseListViewScrollRefreshActivity<T> extends
        BaseActivity implements AdapterView.OnItemClickListener {
    private static final int NO_INDEX = -1;// 刷新全部

    private ListView mListView;
    private BaseAdapter mAdapter;
    private ArrayList<T> mLists;
    private View footerloadingView;
    private FrameLayout footerLoadingLay;
    private TextView emptyTV;
    private View mOverBottomView;

    @Override
    protected View newContentView(Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.more_books_list_layout,
                null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate builds the shell and calls newContentView, so the list view and empty
        // text can be looked up afterwards.
        super.onCreate(savedInstanceState);
        footerLoadingLay = new FrameLayout(this_);
        footerloadingView = getLayoutInflater().inflate(
                R.layout.loading_data_lay, null, false);
        mOverBottomView = getLayoutInflater().inflate(
                R.layout.over_scroll_layout, null, false);

        mListView = (ListView) findViewById(R.id.more_boos_listview);
        emptyTV = (TextView) findViewById(R.id.list_empty_tv);
        // The adapter gets this same list, so addItem and clearAllItem change its data without
        // notifying it; call refreshData afterwards.
        mLists = new ArrayList<T>();
        mAdapter = getAdapter(this, mLists);
        // The footer is added before setAdapter, as older ListView versions require; subclasses
        // place the loading or bottom view into footerLoadingLay.
        mListView.addFooterView(footerLoadingLay);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(getOnScrollListener());
    }

    public abstract AbsListView.OnScrollListener getOnScrollListener();

    public abstract BaseAdapter getAdapter(Activity activity,
                                           ArrayList<T> alls);

    public View getFooterLoadingView() {
        return footerloadingView;
    }

    public View getOverBottomView() {
        return mOverBottomView;
    }

    public ViewGroup getFooterLoadingLay() {
        return footerLoadingLay;
    }

    public void refreshData() {
        refreshData(NO_INDEX);
    }

    /**
     * 刷新指定index的数据
     *
     * @param index
     */
    public void refreshData(int index) {
        // For example, refreshData(2) removes the third row and then notifies, while NO_INDEX only
        // notifies.
        if (index != NO_INDEX) {
            mLists.remove(index);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void addItem(ArrayList<T> arrList) {
        mLists.addAll(arrList);
    }

    public void clearAllItem() {
        mLists.clear();
    }

    public ArrayList<T> getArrayList() {
        return mLists;
    }

    protected void setBackGroupColor(int color) {
        mListView.setBackgroundColor(getResources().getColor(color));
    }

    protected void setDividerLine(int drawable) {
        mListView.setDivider(getResources().getDrawable(drawable));
    }

    protected void setEmptyViewShow(boolean show) {
        if (show) {
            emptyTV.setVisibility(View.VISIBLE);
        } else {
            emptyTV.setVisibility(View.GONE);
        }
    }

}

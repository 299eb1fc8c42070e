/*
 * Hosts the news screen as a fragment whose whole content is a ZQFocusNewsFragmentView. Building
 * that view also starts its first data query, so the view is created only once and then reused.
 */
package com.norsavik.android.sfreader.ui.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsavik.android.sfreader.ui.ViewPagerFragment;

public class NewsFragment extends ViewPagerFragment {
    ZQFocusNewsFragmentView focusNewsFragmentView;
    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    public NewsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFragmentVisible(boolean isLazyPrepareView, boolean isVisibleToUser) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across calls, so the first call builds the view and later calls return
        // that same instance. This avoids rebuilding the tabs and re-running the query each time
        // the fragment's view is recreated.
        if (rootView == null) {
            rootView = ZQFocusNewsFragmentView.newZQFocusNewsFragmentView(container.getContext());
            focusNewsFragmentView = (ZQFocusNewsFragmentView)rootView;
        }

        return rootView;
    }
}

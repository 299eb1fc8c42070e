/*
 * Turns ViewPager visibility hints into onFragmentVisible calls, firing only once a view exists
 * and flagging the first time the page becomes visible.
 */
package com.norsavik.android.sfreader.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.norsavik.android.sfreader.main.ZQBinder;

/**
 * ViewPager中使用的Fragment基类：
 * 在Fragment对用户的可见性变化时回调onFragmentVisible()，并告知是否为第一次可见
 */

public abstract class ViewPagerFragment extends BaseFragment {
    protected View rootView = null;
    private boolean isFirst;
    private boolean hasCreatedView;
    private boolean isFragmentVisible;

    protected abstract void onFragmentVisible(boolean visible, boolean first);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the subclass has set rootView are dropped; onViewCreated then
        // reports the page if the hint is still visible.
        if(rootView == null) {
            return;
        }
        hasCreatedView = true;
        if(isVisibleToUser) {
            setFragmentVisible(true);
        } else if(isFragmentVisible) {
            setFragmentVisible(false);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasCreatedView = false; // 标志当前还未创建view
        isFragmentVisible = false; // 初始化化不可见
        isFirst = true; // 初始状态是第一次
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!hasCreatedView && getUserVisibleHint()) {
            setFragmentVisible(true);
        }
    }

    private void setFragmentVisible(boolean visible) {
        // isFirst is passed before it is cleared, so the first show reports first as true; for
        // example show, hide, show gives (true, true), (false, false), (true, false).
        onFragmentVisible(visible, isFirst);
        isFragmentVisible = visible;
        if(visible) {
            isFirst = false;
        }
    }

    /**
     * 用于事件处理，默认不做处理，由子类覆盖
     * @param type
     * @param data
     */
    protected void handleEvent(int type, ZQBinder.BinderData data){
    }
}

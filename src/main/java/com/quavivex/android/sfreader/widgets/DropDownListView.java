/*
 * Supplies the look that AbsDropDownListView asks for: a popup background for the content and a
 * divider for the list, with null for the outer background and the selector and -1 for the
 * animation style. The clicked view goes straight to the base constructor.
 */
package com.quavivex.android.sfreader.widgets;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.widget.AbsDropDownListView;

public class DropDownListView extends AbsDropDownListView {

	public DropDownListView(View clickedView) {
		super(clickedView);
	}

	@Override
	public Drawable getDefaultBackgroundDrawable() {
		//返回空，不设置背景
		return null;
	}

	@Override
	public Drawable getDefaultContentBackgroundDrawable() {
		return getContext().getResources().getDrawable(R.drawable.pop_window_bg);
	}

	@Override
	public int getDefaultAnimationStyle() {
		//-1 表示不指定动画样式
		return -1;
	}
	
	@Override
	public Drawable getListViewDivider() {
		return getContext().getResources().getDrawable(R.drawable.divider);
	}	
	
	@Override
	public Drawable getListViewSelector() {
		//返回空，不设置选择器
		return null;
	}
}

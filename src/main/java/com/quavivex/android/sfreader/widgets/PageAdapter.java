/*
 * Base adapter for paged lists that frees bitmaps far from the visible range, keeping six
 * positions on each side loaded.
 */
package com.quavivex.android.sfreader.widgets;

import android.widget.BaseAdapter;

public abstract class PageAdapter extends BaseAdapter {

	/**
	 * 回收不可见部分图片(预加载6屏)
	 */
	public void recyclUnVisibleBitmap(int visibleStartIndex ,int visibleEndIndex){
		//回收的fromIndex
		int startRecyclIndex =  visibleStartIndex - 6;
		//回收的toIndex
		int endRecyclIndex = visibleEndIndex + 6;
		// For visible 10..15 in a count of 30, start is 4 and end becomes 22, so positions 0..3
		// and 22..29 are recycled while 4..21 stay loaded.
		for (int i = 0; i < startRecyclIndex; i++) {
			recycleBitmap(i);
		}
		int count = getCount();
		for (int i = ++endRecyclIndex; i < count; i++) {
			recycleBitmap(i);
		}
	}
	
	protected abstract void recycleBitmap(int position);
}

/*
 * A ListView that wraps each adapter in InteriorAdapter, so every CheckWidget found inside a row
 * view shows a check state kept in checkedList by adapter position. Ticking a widget stores or
 * drops its position, sends a broadcast and calls the item-selected listener. selectAll and
 * cancleAll rewrite the map and redraw the rows. In any choice mode other than none, the widgets
 * are shown and row clicks are not dispatched. When canScroll is false, the list does not
 * intercept touches from its children.
 */
package com.quavivex.android.widget;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * ListView基类
 *
 */
public class BaseWidgetList extends ListView{
	/**
	 * Read only by onInterceptTouchEvent.
	 */
	private boolean canScroll = true;
	/**
	 * Keys are adapter positions and only checked positions are stored, always as true. It is
	 * created on the first setAdapter and emptied on each later one.
	 */
	private HashMap<Integer, Boolean> checkedList;
	private Context mContext;

	/**
	 * Implementations must also be Views, because getView casts each one to View to set its
	 * visibility.
	 */
	public interface CheckWidget {

		public void setChecked(boolean checked);

		public void setOnCheckedChangeListener(
				CompoundButton.OnCheckedChangeListener onCheckedChangeListener);
	}

	public boolean isCanScroll() {
		return canScroll;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}
	
	/**
	 * Returns the live map rather than a copy; it is null until setAdapter has been called once.
	 */
	public HashMap<Integer, Boolean> getCheckedList() {
		return checkedList;
	}

	public BaseWidgetList(Context context) {
		super(context);
		init(context);
	}

	public BaseWidgetList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseWidgetList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * 初始化
	 * @param context
	 */
	private void init(Context context){
		mContext = context;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter is passed on unwrapped, but the checked state is still reset below.
		if (adapter != null) {
			adapter = new InteriorAdapter(adapter);
		}
		if (checkedList == null) {
			checkedList = new HashMap<Integer, Boolean>();
		} else {
			checkedList.clear();
		}
		super.setAdapter(adapter);
	}

	/**
	 * Returning false means the list never takes over a gesture from its children, which keeps it
	 * from starting a scroll.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev){
		if (!canScroll){
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public void setChoiceMode(int choiceMode) {
		super.setChoiceMode(choiceMode);
		// Positions checked under the old mode are dropped; the null check covers calls made
		// before any setAdapter.
		if (checkedList != null) {
			checkedList.clear();
		}
		invalidateViews();
	}

	/**
	 * 调用这个方法可以全选所有选项
	 */
	public void selectAll() {
		// 只支持选择
		checkedList.clear();
		// Keys run from 0 to count minus one, matching the data positions used by getView.
		int count = getItemCount();
		for (int i = 0; i < count; i++) {
			checkedList.put(i, true);
		}
		invalidateViews();
	}

	/**
	 *当前可以被点击item个数 
	 * @return
	 */
	private int getItemCount() {
		int headerViewsCount = getHeaderViewsCount();
		int footerViewsCount = getFooterViewsCount();
		// getAdapter's count includes header and footer rows when any exist, so they are
		// subtracted; for example, 10 rows with 1 header and 1 footer give 8.
		return getAdapter().getCount() - headerViewsCount
				- footerViewsCount;
	}

	/**
	 * 判断当前list是否被全选
	 * 
	 * @return
	 */
	public boolean isSelectedAll() {
		if (checkedList != null) {
			// Uses >= rather than == because positions checked before the data shrank can leave
			// more keys than rows.
			return checkedList.size() >= getItemCount();
		} else {
			return false;
		}
	}
	
	/**
	 * 记录上次所有选中的状态
	 */
	private String[] tempPosition;
	/**
	 * 全选和全不选互斥，实现全选和全不选操作
	 */
	public void cancleAll() {
		int count = getItemCount();
		tempPosition = new String[count];
		// With any position checked, the selection over 0 to count minus one is inverted; with
		// none, every position is checked. For example, with count 4 and {1, 3} checked, 1 and 3
		// are removed and 0 and 2 added, leaving {0, 2}.
		if (checkedList.size() > 0) {
			for (Map.Entry<Integer, Boolean> entry : checkedList.entrySet()) {
				int key = entry.getKey();
				// The string only marks the slot as non-null; the loop below checks whether the
				// slot is set.
				tempPosition[key] = key + "";

			}
			for (int i = 0; i < count; i++) {
				if (tempPosition[i] != null) {
					checkedList.remove(i);
				} else {
					checkedList.put(i, true);
				}
			}

		} else {
			for (int i = 0; i < count; i++) {
				checkedList.put(i, true);
			}
		}

		invalidateViews();
	}

	/**
	 * Depth-first search: a view that is a CheckWidget and also a ViewGroup is added, and its
	 * children are still searched.
	 */
	private void findCheckWidget(ArrayList<CheckWidget> checkWidgets,
			View convertView, int position) {
		if (convertView instanceof CheckWidget) {
			checkWidgets.add((CheckWidget) convertView);
		}
		if (convertView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) convertView;
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				findCheckWidget(checkWidgets, group.getChildAt(i), position);
			}
		}
	}

	public void performItemSelectedListener(View convertView, int position, long id) {
		if(getOnItemSelectedListener() != null){
			// The list itself is passed as the parent, so the listener sees the same arguments as
			// for a normal selection.
			getOnItemSelectedListener().onItemSelected(this, convertView, position, id);
		}
	}
	
	@Override
	public boolean performItemClick(View view, int position, long id) {
		// In a choice mode, clicks reach neither the OnItemClickListener nor ListView's own
		// checked-item tracking; the row widgets manage selection instead.
		if(getChoiceMode() == CHOICE_MODE_NONE){
			return super.performItemClick(view, position, id);
		}
		return false;
	}
	
	/**
	 * Forwards every call to the wrapped adapter except getView, which adds the check handling,
	 * and observer registration.
	 */
	public class InteriorAdapter extends BaseAdapter{

		private ListAdapter mAdapter;
		private MyDataSetObserver mObserver;

		public InteriorAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			// One observer per wrapper carries the wrapped adapter's change events on as this
			// adapter's own notifications.
			mObserver = new MyDataSetObserver();
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			// Each list observer added here also adds this wrapper's single observer to the
			// wrapped adapter.
			mAdapter.registerDataSetObserver(mObserver);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 此处不一定每次都会传一个convertView
			ViewHolder holder = null;
			// The row's tag holds this holder, and the wrapped adapter's tag is kept in
			// holder.tag; the original tag is put back before delegating so the wrapped adapter
			// sees its own tag. This relies on every recycled view having come from this method.
			if (convertView == null) {
				holder = new ViewHolder();
			} else {
				holder = (ViewHolder) convertView.getTag();
				convertView.setTag(holder.tag);
			}
			final View finalConvertView = mAdapter.getView(position,
					convertView, parent);
			holder.tag = finalConvertView.getTag();
			finalConvertView.setTag(holder);

			// Widgets are searched for only once per recycled row; later binds reuse the stored
			// list.
			if (holder.checkWidgets == null) {
				holder.checkWidgets = new ArrayList<CheckWidget>();
				findCheckWidget(holder.checkWidgets, finalConvertView, position);
			}
			for (CheckWidget widget : holder.checkWidgets) {
				// A new listener is set on each bind so that it captures this row's current
				// position and not one from an earlier use of the view.
				widget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The broadcast goes out on every change, before the map is updated, with
						// only the action string and no extras.
						mContext.sendBroadcast(new Intent("ACTION_USER_BOOKMARK_CHECKED"));
						if (isChecked) {
							checkedList.put(position, isChecked);
						} else {
							checkedList.remove(position);
						}
						// 调用ItemSelect
						performItemSelectedListener(finalConvertView, position, getItemId(position));
					}
				});
				
				// Visibility follows the current choice mode; setChoiceMode calls invalidateViews,
				// which rebinds rows so this runs again.
				if(getChoiceMode() != ListView.CHOICE_MODE_NONE){
					((View) widget).setVisibility(View.VISIBLE);
				}else{
					((View) widget).setVisibility(View.GONE);
				}
				
				// A missing key means unchecked, since the map only ever stores true.
				if (checkedList.get(position) != null) {
					widget.setChecked(checkedList.get(position));
				} else {
					widget.setChecked(false);
				}
			}
			
			return finalConvertView;
		}

		private class ViewHolder {
			ArrayList<CheckWidget> checkWidgets;
			Object tag;
		}

		private class MyDataSetObserver extends DataSetObserver {

			@Override
			public void onChanged() {
				super.onChanged();
				// checkedList is not adjusted here, so checked positions stay as recorded even
				// when the data moves.
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				super.onInvalidated();
				notifyDataSetInvalidated();
			}

		}
	}
	

}

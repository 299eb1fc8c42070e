/*
 * Presents a clickable RelativeLayout whose single centred child shows the checked item of a
 * ListAdapter, and toggles an AbsDropDownListView of all items on each click. An internal adapter
 * sits between the client adapter and the drop-down and stands in with one placeholder row when no
 * adapter is set. On each data change it re-renders the shown view with the checked position, or
 * -1 once that falls outside the new count. Item clicks from the drop-down mark the row checked
 * and refresh the shown view. Public child add and remove calls throw; the content view is managed
 * only through the super methods.
 */
package com.quavivex.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.sfreader.util.DimensionsUtil;

/**
 * 抽象Spinner
 */
public abstract class AbsSpinner extends RelativeLayout implements
		View.OnClickListener, PopupWindow.OnDismissListener, AbsDropDownListView.OnShowListener, AdapterView.OnItemClickListener {

	/**
	 * Single instance created in init and handed to the drop-down once; setAdapter only swaps what
	 * it wraps.
	 */
	private Adapter mAdapter;
	private AbsDropDownListView dropDownListView;
	/**
	 * Cached content view, kept only after a real item was rendered; while it is null, each
	 * refresh rebuilds the child.
	 */
	private View mConvertView;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private PopupWindow.OnDismissListener mOnDismissListener;
	private AbsDropDownListView.OnShowListener mOnShowListener;
	private View.OnClickListener mOnClickListener;
	protected LayoutInflater mLayoutInflater;

	private class Adapter extends BaseAdapter{

		private ListAdapter mAdapter;
		private MyDataSetObserver mObserver;
		
		public Adapter() {
			super();
			mObserver = new MyDataSetObserver();
		}

		/**
		 * Moves the one observer from the old adapter to the new one, so only the current
		 * adapter's changes are passed on, then refreshes observers and the shown view.
		 */
		public void setAdapter(ListAdapter adapter){
			if(mAdapter!=null){
				mAdapter.unregisterDataSetObserver(mObserver);
			}
			mAdapter = adapter;
			if(mAdapter!=null){
				mAdapter.registerDataSetObserver(mObserver);
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			if(mAdapter!=null){
				return mAdapter.getCount();
			}
			// Without an adapter the list still gets one row, which getView renders as the
			// placeholder.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			if(mAdapter!=null){
				return mAdapter.getItem(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			if(mAdapter!=null){
				return mAdapter.getItemId(position);
			}
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Negative positions, such as -1 for nothing checked, also get the placeholder: the
			// subclass empty view or, when that is null, a padded TextView holding blank text.
			if(mAdapter == null || position<0){
				convertView = getDefaultEmptyView();
				if(convertView==null){
					TextView emptyView = new TextView(getContext());
					emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					emptyView.setPadding(DimensionsUtil.DIPToPX(10), DimensionsUtil.DIPToPX(5), DimensionsUtil.DIPToPX(10), DimensionsUtil.DIPToPX(5));
					emptyView.setText("  ");
					convertView = emptyView;
				}
				return convertView;
			} 
			return mAdapter.getView(position, convertView, parent);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Keeps the checked row if it still exists: checked 5 with a new count of 3 gives -1.
			int position = dropDownListView.getCheckedItemPosition();
			if(position >= getCount()){
				position = -1;
			}
			AbsSpinner.this.updataContentView(position);
		}
		
		private ListAdapter getAdapter() {
			return mAdapter;
		}
		
		private class MyDataSetObserver extends DataSetObserver{
			
			@Override
			public void onChanged() {
				super.onChanged();
				Adapter.this.notifyDataSetChanged();
			}
			
			@Override
			public void onInvalidated() {
				super.onInvalidated();
				Adapter.this.notifyDataSetInvalidated();
			}
		}
	}
	
	public AbsSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbsSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public AbsSpinner(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Order matters: the drop-down must exist before the adapter is created and attached, because
	 * the adapter's change handling reads its checked position; these subclass hooks run during
	 * the superclass constructor, before subclass fields are set.
	 */
	protected void init(Context context){
		mLayoutInflater = LayoutInflater.from(getContext());
		setClickable(true);
		setFocusable(true);
		// Registered on super so the toggle stays in place; the public setOnClickListener only
		// stores an extra listener.
		super.setOnClickListener(this);
		dropDownListView = newDropDownListView();
		dropDownListView.setOnDismissListener(this);
		dropDownListView.setOnShowListener(this);
		dropDownListView.setOnItemClickListener(this);
		mAdapter = new Adapter();
		dropDownListView.setAdapter(mAdapter);
		onInit();
		Drawable background = getDefaultBackgroundDrawable();
		if(background!=null){
			setBackgroundDrawable(background);
		}
		updataContentView(-1);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		mOnClickListener = l;
	}
	
	/**
	 * The client listener runs first, then a hidden drop-down is shown or a visible one dismissed.
	 */
	@Override
	public void onClick(View v) {
		if(mOnClickListener!=null){
			mOnClickListener.onClick(v);
		}
		if (!dropDownListView.isShowing()) {
			dropDownListView.showDropDown();
		} else {
			dropDownListView.dismissDropDown();
		}
	}

	/**
	 * Repositions a visible drop-down, re-measuring its width if the content changed; a hidden one
	 * is left for the next click.
	 */
	protected void updataDropDown(){
		if (dropDownListView.isShowing()) {
			dropDownListView.showDropDown();
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		mOnItemClickListener = listener;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener){
		mOnDismissListener = listener;
	}

	public void setOnShowListener(AbsDropDownListView.OnShowListener listener){
		mOnShowListener = listener;
	}

	/**
	 * Clearing the cached view first lets the change notification and the following refresh
	 * rebuild the child from the new adapter instead of rebinding the old view.
	 */
	public void setAdapter(ListAdapter adapter) {
		mConvertView = null;
		mAdapter.setAdapter(adapter);
		updataContentView(-1);
	}
	
	public int getItemCount(){
		return dropDownListView.getItemCount();
	}

	public int getCheckedItemPosition() {
		return dropDownListView.getCheckedItemPosition();
	}

	/**
	 * The drop-down ignores out-of-range positions, but the content view is refreshed for the
	 * given position regardless.
	 */
	public void setItemChecked(int position) {
		dropDownListView.setItemChecked(position, true);
		updataContentView(position);
	}

	public Object getSelectedItem() {
		return dropDownListView.getSelectedItem();
	}

	public int getSelectedItemPosition() {
		return dropDownListView.getSelectedItemPosition();
	}

	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mOnItemClickListener!=null){
			mOnItemClickListener.onItemClick(parent, view, position, id);
		}
		// Runs after the client listener; the drop-down then posts its own dismissal unless click
		// dismissal was turned off.
		dropDownListView.setItemChecked(position, true);
		updataContentView(position);
	}

	@Override
	public void onShow() {
		if(mOnShowListener!=null){
			mOnShowListener.onShow();
		}
	}

	@Override
	public void onDismiss() {
		if (mOnDismissListener != null) {
			mOnDismissListener.onDismiss();
		}
	}
	
	/**
	 * Passes the state on to the content child, which onUpdataContentView also keeps in step on
	 * each refresh.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		int count = getChildCount();
		View child;
		for (int i = 0; i < count; i++) {
			child = getChildAt(i);
            if (child != null) {
                child.setEnabled(isEnabled());
            }
        }
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		throw new UnsupportedOperationException("addView(View, int, LayoutParams)"
		        + " is not supported in AbsSpinner");
	}
	
	@Override
	public void removeView(View child) {
		throw new UnsupportedOperationException("removeView(View)"
		        + " is not supported in AbsSpinner");
	}
	
	@Override
	public void removeViewAt(int index) {
		throw new UnsupportedOperationException("removeViewAt(int)"
		        + " is not supported in AbsSpinner");
	}
	
	@Override
	public void removeAllViews() {
		throw new UnsupportedOperationException("removeAllViews()"
		        + " is not supported in AbsSpinner");
	}

	/**
	 * 重建或刷新居中显示的内容视图
	 */
	private final void updataContentView(int position){
		// With no cached view the old child is removed and a new one created; it is cached only
		// for a real item from a set adapter, so placeholders are rebuilt on every call.
		if(mConvertView == null){
			if(getChildCount()>0){
				super.removeAllViews();
			}
			View convertView = onCreateContentView(position);
			if(position>=0 && mAdapter.getAdapter()!=null){
				mConvertView = convertView;
			}
			if(convertView != null){
				ViewGroup.LayoutParams params = convertView.getLayoutParams();
				// A missing layout params object is replaced by the default one, and a null
				// default aborts; the view is still added with its own centred WRAP_CONTENT
				// params.
				if(params == null) {
		            params = generateDefaultLayoutParams();
		            if (params == null) {
		                throw new IllegalArgumentException("generateDefaultLayoutParams() cannot return null");
		            }
		        }
				RelativeLayout.LayoutParams relativeLp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				relativeLp.addRule(RelativeLayout.CENTER_IN_PARENT);
				// Uses the super method because the public addView of this class throws.
				super.addView(convertView, -1, relativeLp);
			}
		}
		// A cached view is rebound in place; one just created on this call is rebound too, which
		// renders it a second time.
		if(mConvertView != null){
			onUpdataContentView(position, mConvertView);
		}
	}

	/**
	 * Simulates a click with a freshly built row view and the position also used as the id; the
	 * view is built with a null parent.
	 */
	protected void performListClick(int position){
		onItemClick(dropDownListView.getAdapterView(),mAdapter.getView(position, null, null), position, position);
	}

	protected abstract View getDefaultEmptyView();

	protected abstract void onInit();

	protected abstract AbsDropDownListView newDropDownListView();

	protected View onCreateContentView(int position) {
		return mAdapter.getView(position, null, null);
	}

	/**
	 * Relies on the adapter filling the passed convertView; any different view it returns is
	 * discarded, so the shown child would not change.
	 */
	protected void onUpdataContentView(int position, View convertView){
		mAdapter.getView(position, convertView, null);
		convertView.setEnabled(isEnabled());
	}

	protected abstract Drawable getDefaultBackgroundDrawable();

	/**
	 * Made final so subclasses cannot change how children are laid in, while the public add and
	 * remove methods throw.
	 */
	@Override
	protected final boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
		return super.addViewInLayout(child, index, params);
	}

	@Override
	protected final boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout){
		return super.addViewInLayout(child, index, params, preventRequestLayout);
	}
}

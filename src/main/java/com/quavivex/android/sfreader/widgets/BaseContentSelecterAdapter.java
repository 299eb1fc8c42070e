/*
 * Base list adapter that holds the data and a list of selected items, and lets subclasses draw the
 * rows while it handles selection mode. getView calls the subclass hooks in a fixed order and
 * stamps each row with its position as the view id, which the row's click handler reads back.
 * notifyDataSetChanged expands select-all into every item and passes the selection to the
 * SelectItemhandler and the change listener before redrawing. A SelectListener, if set, can take
 * over a click first.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 列表可选择基本基本Adapter
 * 
 * @param <T>
 */
public abstract class BaseContentSelecterAdapter<T> extends BaseAdapter implements ListSelecter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<T> mDatas;
	private boolean isSelect = false;
	private boolean isSelectAll = false;
	private ArrayList<T> mSelectDatas;
	private SelectItemhandler mSelectItemhandler;
	private SelectListener mSelectListener;
	private DataSetChangedListener mDataSetChangedListener;
	
	public BaseContentSelecterAdapter(Context context) {
		inIt(context, null);
	}
	
	public BaseContentSelecterAdapter(Context context,ArrayList<T> datas) {
		inIt(context, datas);
	}
	
	/**
	 * 初始化
	 * 
	 * @param context
	 * @param datas
	 */
	private void inIt(Context context,ArrayList<T> datas){
		mContext = context;
		mDatas = datas;
		// A null list is replaced by an empty one, so getCount and the data methods never see
		// null.
		if(mDatas == null){
			mDatas = new ArrayList<T>();
		}
		mSelectDatas = new ArrayList<T>();
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * 获取LayoutInflater
	 * 
	 * @return
	 */
	public LayoutInflater getLayoutInflater(){
		return mInflater;
	}
	
	/**
	 * 获取Context
	 * 
	 * @return
	 */
	public Context getContext(){
		return mContext;
	}
	
	/**
	 * 设置/清空 一组数据
	 * 
	 * @param datas
	 */
	public void setData(ArrayList<T> datas){
		mDatas = datas;
		if(mDatas == null){
			mDatas = new ArrayList<T>();
		}
	}
	
	/**
	 * 增加一组数据
	 * 
	 * @param datas
	 */
	public void addData(ArrayList<T> datas){
		mDatas.addAll(datas);
	}
	
	/**
	 * 增加一个数据
	 * 
	 * @param data
	 */
	public void addData(T data){
		mDatas.add(data);
	}
	
	/**
	 * 获取所有数据
	 * 
	 * @return
	 */
	public ArrayList<T> getData(){
		// This returns the adapter's own list, not a copy, so edits made through it change the
		// adapter's data.
		return mDatas;
	}
	
	/**
	 * 删除一组数据
	 * 
	 * @param datas
	 */
	public void deleteData(ArrayList<T> datas){
		mDatas.removeAll(datas);
	}
	
	/**
	 * 删除一个数据
	 * 
	 * @param data
	 */
	public void deleteData(T data){
		mDatas.remove(data);
	}
	
	/**
	 * 清除全部数据
	 * 
	 * @param datas
	 */
	public void clearData(ArrayList<T> datas){
		mDatas.clear();
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}
	
	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void setSelectEnabled(boolean enabled) {
		// Switching the mode either way clears the selection and select-all, then redraws. Setting
		// the mode it already has does nothing.
		if(isSelect != enabled){
			isSelect = enabled;
			isSelectAll = false;
			mSelectDatas.clear();
			notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean isSelectEnabled() {
		return isSelect;
	}
	
	@Override
	public void setSelectData(ArrayList<?> datas) {
		mSelectDatas.clear();
		// The cast is unchecked, so the list must hold T items. Nothing is redrawn here.
		mSelectDatas.addAll((Collection<? extends T>) datas);
	}

	@Override
	public void selectAll() {
		// The flag takes effect in notifyDataSetChanged, which copies all current data into the
		// selection. It stays on until a row is unselected or rejectSelection clears it, so data
		// added later is selected too.
		isSelectAll = true;
		notifyDataSetChanged();
	}
	
	@Override
	public void selectItem(int position) {
		T item = getItem(position);
		// This is ignored outside selection mode. An item that is already selected is not added
		// twice and causes no redraw.
		if(isSelect && item != null){
			if(!mSelectDatas.contains(item)){
				mSelectDatas.add(item);
				notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public ArrayList<T> getSelect(){
		// A copy is returned, so callers can change it without altering the adapter's selection.
		ArrayList<T> selectDatas = new ArrayList<T>();
		selectDatas.addAll(mSelectDatas);
		return selectDatas;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = newConvertView(position, parent);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rows are recycled, so the position is read from the id that getView sets on
					// each bind.
					int position = v.getId();
					// If the SelectListener returns true, it has handled the click and nothing is
					// toggled.
					if(performSelect(position)){
						return;
					}
					if(!getSelectItemEnabled(position)){
						return;
					}
					T item =  getItem(position);
					if(isSelect && item != null){
						// A toggle updates only this row's check box and does not call
						// notifyDataSetChanged, so the SelectItemhandler is not told. Unselecting
						// also turns off select-all.
						if(mSelectDatas.contains(item)){
							mSelectDatas.remove(item);
							setSelectItemCheck(v, false);
							isSelectAll = false;
						}else{
							mSelectDatas.add(item);
							setSelectItemCheck(v, true);
						}
					}
				}
			});
		}
		convertView.setId(position);
		fillViewData(position, convertView, isSelect);
		setSelectItemCheckView(convertView, isSelect);
		// 可选择则不响应其他点击，不可选中不相应点击不可点击
		convertView.setClickable(isSelect);
		if(isSelect){
			boolean canSelect = getSelectItemEnabled(position);
			setSelectItemEnabled(convertView, canSelect);
			// 可选择将检查是否选择该项
			if(canSelect){
				T item =  getItem(position);
				// The check state is set again on each bind because a recycled row may still show
				// the previous item's state.
				setSelectItemCheck(convertView, mSelectDatas.contains(item));
			}
		}
		return convertView;
	}
	/**
	 * 回调选择列表，返回可选择的数目
	 * 
	 * @param selectDatas 当前所选择项
	 * @return 可选项，未设置mSelectItemhandler时返回0
	 */
	public int handleSelectItem(ArrayList<T> selectDatas){
		if(mSelectItemhandler != null){
			return mSelectItemhandler.handleSelectItem(selectDatas);
		}
		return 0;
	}
	
	/**
	 * 获取该项是否可以选择<br>
	 * 这里只是获取该项在当前列表显示可否选择，并不是指某项在全部数据中可否选择
	 * 
	 * @return
	 */
	protected boolean getSelectItemEnabled(int position){
		return true;
	}
	
	/**
	 * @see BaseAdapter#notifyDataSetChanged()
	 */
	@Override
	public void notifyDataSetChanged() {
		// Select-all is expanded first so that the handler and listener below see the full
		// selection.
		if(isSelectAll){
			mSelectDatas.clear();
			mSelectDatas.addAll(mDatas);
		}
		if(mSelectItemhandler != null){
			mSelectItemhandler.handleSelectItem(mSelectDatas);
		}
		if(mDataSetChangedListener != null){
			mDataSetChangedListener.onDataSetChanged();
		}
		super.notifyDataSetChanged();
	}

	/**
	 * 数据改变监听器
	 * 
	 * @param l
	 */
	public void setDataSetChangedListener(DataSetChangedListener l){
		mDataSetChangedListener = l;
	}
	
	/**
	 * @return 是否已经处理
	 */
	private boolean performSelect(int position){
		if(mSelectListener == null){
			return false;
		}
		return mSelectListener.onSelect(position);
	}
	
	/**
	 * 选择监听器，用于判断点击后是否有优先操作选择事件,如弹出下载选择框
	 * 
	 * @param l
	 */
	public void setSelectListener(SelectListener l){
		mSelectListener = l;
	}
	
	/**
	 * 选择项触发器，用于确认所选择项
	 * 
	 * @param h
	 */
	public void setSelectItemhandler(SelectItemhandler h){
		mSelectItemhandler = h;
	}
	
	/**
	 * 从选择的项目中删除
	 * @param data
	 */
	public void rejectSelection(T data){
		if(mSelectDatas.contains(data)){
			mSelectDatas.remove(data);
			isSelectAll = false;
		}
	}
	
	/**
	 * 从所选项目中删除
	 * @param position 所选项目中的位置
	 */
	public void rejectSelection(int position){
		// The index refers to the selection list, not the data list, and positions out of range
		// are ignored.
		if(position>=0 && position<mSelectDatas.size()) {
			mSelectDatas.remove(position);
			isSelectAll = false;
		}
	}
	
	/**
	 * 新建ConvertView
	 * 
	 * @param position
	 * @param parent
	 * @return
	 */
	abstract protected View newConvertView(int position,ViewGroup parent);
	
	/**
	 * 将数据填充到convertView
	 * 
	 * @param position
	 * @param convertView
	 * @param isSelection 是否可以选择
	 */
	abstract protected void fillViewData(int position,View convertView,boolean isSelection);
	
	/**
	 * 设置选择框显示状态
	 * 
	 * @param convertView
	 * @param visibility	是否显示
	 */
	abstract protected void setSelectItemCheckView(View convertView,boolean visibility);
	
	/**
	 * 设置选择框是否选中
	 * 
	 * @param convertView
	 * @param checked	true/false
	 */
	abstract protected void setSelectItemCheck(View convertView,boolean checked);
	
	/**
	 * 设置是否可以选择
	 * 
	 * @param convertView
	 * @param enabled
	 */
	abstract protected void setSelectItemEnabled(View convertView,boolean enabled);
	
	/**
	 * 数据改变的监听器
	 * 
	 */
	public interface DataSetChangedListener{
		/**
		 * @see BaseAdapter#notifyDataSetChanged()
		 */
		abstract void onDataSetChanged();
	}
	
	/**
	 * 选择触发器，返回可否选择的个数
	 * 
	 */
	public interface SelectItemhandler{
		/**
		 * @return 当前可以选择的项目数
		 */
		abstract int handleSelectItem(ArrayList<?> datas);
	}
	
	/**
	 * 如果有第三方逻辑需要添加，注册此监听
	 * 
	 */
	public interface SelectListener {
		/**
		 * 选择事件监听
		 * 
		 * @param position
		 * @return 
		 * true 已经处理
		 * false 继续原逻辑
		 */
		abstract boolean onSelect(int position);
	}

}

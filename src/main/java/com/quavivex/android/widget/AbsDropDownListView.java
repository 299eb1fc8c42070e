/*
 * Shows a ListView inside a focusable PopupWindow next to an anchor view, below or above it
 * depending on which side has more visible room, and centred horizontally on the anchor. The
 * wrapped adapter passes on data changes and raises the isWidthChuange flag. That flag makes the
 * next showDropDown measure every item and cap the popup width at two thirds of the screen width.
 * Item clicks go through onDispatchItemClick, which skips disabled rows, calls the client listener
 * and then, unless turned off, posts a dismissal to the anchor. Subclasses supply the drawables
 * and animation style, which are read once during construction.
 */
package com.quavivex.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 抽象DropDownListView
 */
public abstract class AbsDropDownListView implements PopupWindow.OnDismissListener {
	private PopupWindow mPopupWindow;
	private PopupViewContainer mContentLayout;
	private View mAnchor;
	private View mRoot;
	private PopupWindow.OnDismissListener mOnDismissListener;
	private OnShowListener mOnShowListener;
	private Context mContext;
	private ListView mListView;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private boolean isClickDismissEnabled = true;
	/**
	 * Set by setAdapter and by the wrapped adapter's data changes, and cleared by showDropDown
	 * after it re-measures, so the width is measured only when the content may have changed.
	 */
	private boolean isWidthChuange = false;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	/**
	 * Upper bound for the measured popup width, computed once in the constructor with integer
	 * division first: a 1000 px wide screen gives 1000 / 3 * 2 = 333 * 2 = 666.
	 */
	private int mPopupMaxWidth;
	private WindowManager windowManager;
	private OnDispatchKeyEventListener mOnDispatchKeyEventListener;

	/**
	 * 显示状态监听器
	 */
	public interface OnShowListener {
		/**
		 * 控件显示后事件
		 */
		void onShow();
	}

	/**
	 * Content root of the popup; the listener set through setOnDispatchKeyEventListener sees each
	 * key event first, and a true return consumes it before normal dispatch.
	 */
	private class PopupViewContainer extends FrameLayout {
		public PopupViewContainer(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			if (mOnDispatchKeyEventListener!=null && mOnDispatchKeyEventListener.onDispatchKeyEvent(event)) {
				return true;
			}
			return super.dispatchKeyEvent(event);
		}
	}

	public interface OnDispatchKeyEventListener {
		boolean onDispatchKeyEvent(KeyEvent event);
	}

	/**
	 * Wraps the client adapter for the list; every query is delegated, while data changes are
	 * passed on through its own observer and also mark the popup width for re-measuring.
	 */
	public class InteriorAdapter extends BaseAdapter {

		private ListAdapter mAdapter;
		private MyDataSetObserver mObserver;

		public InteriorAdapter(ListAdapter mAdapter) {
			super();
			this.mAdapter = mAdapter;
			mObserver = new MyDataSetObserver();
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
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return mAdapter.getView(position, convertView, parent);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			isWidthChuange = true;
		}

		/**
		 * Each time the list registers, the single inner observer is also registered on the
		 * wrapped adapter, and unregistering mirrors this, so change events reach the list while
		 * it listens.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			mAdapter.registerDataSetObserver(mObserver);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		/**
		 * Turns changes of the wrapped adapter into this adapter's own notifications, which reach
		 * the ListView and set isWidthChuange.
		 */
		private class MyDataSetObserver extends DataSetObserver {

			@Override
			public void onChanged() {
				super.onChanged();
				InteriorAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				super.onInvalidated();
				InteriorAdapter.this.notifyDataSetInvalidated();
			}
		}
	}

	/* --------------public method----------------- */
	public AbsDropDownListView(View anchor) {
		// The anchor supplies the context and is used later for positioning and for posting
		// dismissals; the screen size is read once here.
		mContext = anchor.getContext();
		mPopupWindow = new PopupWindow(mContext);
		mContentLayout = new PopupViewContainer(mContext);
		mAnchor = anchor;
		windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = windowManager.getDefaultDisplay().getWidth();
		mScreenHeight = windowManager.getDefaultDisplay().getHeight();
		// 最大宽度为屏幕宽度的三分之二
		mPopupMaxWidth = mScreenWidth / 3 * 2;
		// init calls the subclass hooks, so they run before any subclass constructor body and must
		// not depend on subclass fields.
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		mPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		mPopupWindow
				.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.setContentView(mContentLayout);
		Drawable background = getDefaultBackgroundDrawable();
		int animationStyle = getDefaultAnimationStyle();
		mRoot = onCreateContentView();
		// A null background is replaced by a transparent ColorDrawable, so the window always has a
		// background whose padding measureContentWidth reads.
		mPopupWindow.setBackgroundDrawable(background == null ? new ColorDrawable(0) : background);
		// Zero means no animation style is applied and the window keeps its default.
		if (animationStyle != 0) {
			mPopupWindow.setAnimationStyle(animationStyle);
		}
		if (mRoot != null) {
			mContentLayout.addView(mRoot);
		}
	}

	/**
	 * Builds the ListView in single-choice mode so checked positions can be queried and set; each
	 * styling hook is applied only when it returns non-null.
	 */
	private View onCreateContentView() {
		mListView = new ListView(mContext);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// remove cache
		mListView.setCacheColorHint(0);
		Drawable divider = getListViewDivider();
		if(divider!=null){
			mListView.setDivider(divider);
			// The divider between rows is fixed at one pixel regardless of the drawable's own
			// height.
			mListView.setDividerHeight(1);
		}
		Drawable background = getDefaultContentBackgroundDrawable();
		if(background!=null){
			mListView.setBackgroundDrawable(background);
		}
		Drawable selector = getListViewSelector();
		if(selector!=null){
			mListView.setSelector(selector);
		}
		// Routed through onDispatchItemClick so subclasses can override the click behaviour.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AbsDropDownListView.this.onDispatchItemClick(parent,view,position,id);
			}
		});
		return mListView;
	}
	
	/**
	 * Any adapter change forces a width re-measure on the next show; null clears the list
	 * directly, otherwise the adapter is wrapped.
	 */
	public void setAdapter(ListAdapter adapter) {
		isWidthChuange = true;
		if(adapter==null){
			mListView.setAdapter(adapter);
		}else{
			InteriorAdapter newAdapter = new InteriorAdapter(adapter);
			mListView.setAdapter(newAdapter);
		}
	}

	@Override
	public void onDismiss() {
		if (mOnDismissListener != null) {
			mOnDismissListener.onDismiss();
		}
	}

	public Context getContext() {
		return mContext;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mOnDismissListener = listener;
	}

	public void setOnShowListener(OnShowListener listener) {
		mOnShowListener = listener;
	}

	protected void onDispatchItemClick(AdapterView<?> parent, View view, int position, long id){
		// Clicks on rows the adapter reports as disabled are dropped before the listener runs or
		// the popup closes.
		if(!((ListAdapter)parent.getAdapter()).isEnabled(position)){
			return;
		}
		if(mOnItemClickListener!=null){
			mOnItemClickListener.onItemClick(parent, view, position, id);
		}
		if(isClickDismissEnabled){
			// Dismissal is posted to the anchor's message queue, so it runs after the current
			// click handling, including the client listener, has returned.
			mAnchor.post(new Runnable() {
				
				@Override
				public void run() {
					AbsDropDownListView.this.dismissDropDown();
				}
			});
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		mOnItemClickListener = listener;
	}

	/**
	 * Positions outside 0..count-1 are ignored silently; with an empty list every position is
	 * ignored.
	 */
	public void setSelection(int position){
		if(position<0 || position>=mListView.getCount()){
			return;
		}
		mListView.setSelection(position);
	}

	public void setSelectionFromTop(int position, int y){
		if(position<0 || position>=mListView.getCount()){
			return;
		}
		mListView.setSelectionFromTop(position, y);
	}

	public int getItemCount(){
		return mListView.getCount();
	}

	/**
	 * Same range guard as setSelection; out-of-range positions leave the checked state unchanged.
	 */
	public void setItemChecked(int position, boolean value){
		if(position<0 || position>=mListView.getCount()){
			return;
		}
		mListView.setItemChecked(position, value);
	}

	public AdapterView<ListAdapter> getAdapterView(){
		return mListView;
	}

	public SparseBooleanArray getCheckedItemPositions() {
		return mListView.getCheckedItemPositions();
	}
	
	public long[] getCheckItemIds(){
		return mListView.getCheckItemIds();
	}

	public long[] getCheckedItemIds(){
		return mListView.getCheckedItemIds();
	}
	
	public int getCheckedItemPosition(){
		return mListView.getCheckedItemPosition();
	}
	
	public int getSelectedItemPosition(){
		return mListView.getSelectedItemPosition();
	}
	
	public long getSelectedItemId(){
		return mListView.getSelectedItemId();
	}
	
	public Object getSelectedItem(){
		return mListView.getSelectedItem();
	}
	
	public void setBackgroundDrawable(Drawable d){
		mPopupWindow.setBackgroundDrawable(d);
	}
	
	public void setAnimation(int resId){
		setAnimation(resId, true);
	}
	
	/**
	 * With reset false, a visible popup is not updated here, so the new style applies only on a
	 * later show or update.
	 */
	public void setAnimation(int resId, boolean reset){
		mPopupWindow.setAnimationStyle(resId);
		if(mPopupWindow.isShowing() && reset){
			mPopupWindow.update();
		}
	}
	
	public boolean isShowing(){
		return mPopupWindow.isShowing();
	}
	
	public void showDropDown(){
		showDropDown(0, 0);
	}

	/**
	 * Reads isShowing before showing, so onShow fires only when a hidden popup becomes visible,
	 * not when a visible one is repositioned.
	 */
	public void showDropDown(int xOffset, int yOffset) {
		boolean isShowing = mPopupWindow.isShowing();
		if(isWidthChuange){
			isWidthChuange = false;
			// Example: widest item 900 px on a 1080 px screen gives min(900, 720) = 720.
			mPopupWindow.setWidth(Math.min(measureContentWidth(mListView.getAdapter()),mPopupMaxWidth));
		}
		showAsDropDown(xOffset, yOffset);
		if(!isShowing && mOnShowListener!=null){
			mOnShowListener.onShow();
		}
	}

	private void showAsDropDown(int xOffset, int yOffset){
		// 用于计算popup的位置
		int[] location = new int[2];
		// 用于计算anchor在屏幕的位置
		int[] anchor_xy = new int[2];
		// anchor在窗口可见区域的rect
		Rect anchor_Rect;
		// anchor在根窗口的位置
		mAnchor.getLocationInWindow(location);
		// popup的x位置
		int x = location[0] + xOffset;
		// popup的y位置
		int y = location[1] + mAnchor.getHeight() + yOffset;
		// popup的最终显示宽度
		int width = mPopupWindow.getWidth();
		// 默认左上对齐
		int windowAlignFlag = Gravity.TOP | Gravity.LEFT;
		// The width is still WRAP_CONTENT, a negative constant, when it was never measured;
		// clamping it to 0 then shifts the popup right by half the anchor width.
		if(width<0){
			width = 0;
		}
		mAnchor.getLocationOnScreen(anchor_xy);
		anchor_Rect = new Rect();
		mAnchor.getWindowVisibleDisplayFrame(anchor_Rect);
		// 根布局
		View rootView = mAnchor.getRootView();
		// 判定显示在上方还是下方：anchor下方可见空间小于上方可见空间时显示在上方
		boolean angleDefaultShowTop = anchor_Rect.bottom-anchor_xy[1]-mAnchor.getHeight()-yOffset < anchor_xy[1]-yOffset-anchor_Rect.top;
		// Example: anchor top at screen y 1000, height 100, visible frame 50..1800, yOffset 0:
		// room below is 1800-1000-100 = 700 and above is 1000-50 = 950, so the popup opens above
		// with BOTTOM gravity and y becomes the root view's height minus 1000.
		if(angleDefaultShowTop){
			windowAlignFlag = Gravity.BOTTOM | Gravity.LEFT;
			y = rootView.getHeight() - anchor_xy[1]+yOffset;
		}
		// 垂直方向裁剪到显示区域内
		windowAlignFlag |= Gravity.DISPLAY_CLIP_VERTICAL;
		// Horizontal centring on the anchor: anchor x 100, width 200, popup width 400 gives 100 -
		// (400 - 200) / 2 = 0. A visible popup is moved in place with update instead of being
		// shown again.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.update(x-(width - mAnchor.getWidth()) / 2, y,
					mPopupWindow.getWidth(), mPopupWindow.getHeight());
		} else {
			mPopupWindow.showAtLocation(rootView, windowAlignFlag,
					x-(width - mAnchor.getWidth()) / 2, y);
		}
	}

	private int dip2px(int dipValue){
		float scale = mContext.getResources().getDisplayMetrics().density;
		return (int)(dipValue * scale + 0.5f);
	}

	public void dismissDropDown() {
		if(mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Measures every item unconstrained, reusing one view as convertView, and adds the horizontal
	 * paddings of the drawables. With no adapter or zero items, only the paddings are counted.
	 */
	private int measureContentWidth(ListAdapter adapter) {
		View listItem = null;
		// UNSPECIFIED specs let each row report its natural size without limits.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int count = adapter == null ? 0 : adapter.getCount();
		int maxWidth = 0;
		for (int pos = 0; pos < count; pos++) {
			// The previous row is passed back as convertView, so the adapter may rebind one view
			// instead of inflating one per item; the ListView is given as the parent for
			// inflation.
			listItem = adapter.getView(pos, listItem, mListView);
			listItem.measure(widthSpec, heightSpec);
			maxWidth = Math.max(maxWidth, listItem.getMeasuredWidth());
		}
		Rect bgPading = getDrawablePadding(mPopupWindow.getBackground());
		maxWidth += bgPading.left + bgPading.right;
		// 选项padding
		bgPading = getDrawablePadding(mListView.getSelector());
		maxWidth += bgPading.left + bgPading.right;
		// ListView的padding
		bgPading = getDrawablePadding(mListView.getBackground());
		maxWidth += bgPading.left + bgPading.right;
		// 选项padding
		bgPading = getDrawablePadding(mListView.getSelector());
		maxWidth += bgPading.left + bgPading.right;
		return maxWidth;
	}

	/**
	 * Returns an empty Rect for null, so absent drawables add zero padding.
	 */
	private Rect getDrawablePadding(Drawable drawable){
		Rect result = new Rect();
		if(drawable!=null){
			drawable.getPadding(result);
		}
		return result;
	}

	public void setOnDispatchKeyEventListener(OnDispatchKeyEventListener l){
		mOnDispatchKeyEventListener = l;
	}

	public void setClickDismissEnabled(boolean isEnabled){
		isClickDismissEnabled = isEnabled;
	}
	/* --------------abstract method----------------- */
	public abstract int getDefaultAnimationStyle();

	/**
	 * Like getDefaultAnimationStyle, these hooks are read once during construction; later changes
	 * to what they return do not affect the existing popup.
	 */
	public abstract Drawable getDefaultBackgroundDrawable();

	public abstract Drawable getListViewDivider();

	public abstract Drawable getDefaultContentBackgroundDrawable();

	public abstract Drawable getListViewSelector();
}

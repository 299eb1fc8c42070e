/*
 * Lays out bookshelf items in a grid of fixed-size cells, with an optional "add" view always
 * placed in the slot after the last item. Each item is held in a ViewHolder whose tag is the
 * item's data; its child view exists only while the cell lies near the visible part of the scroll
 * view given by setScrollView, which must be set before the first layout. saveMemory detaches
 * off-screen views into a scrap list and fills visible cells with views from the adapter, reusing
 * scrap views. Clicks are turned into numeric action codes for the ActionHandler. Long clicks
 * start drags through the DragController, and swapCell reorders holders with slide animations.
 */
package com.norsavik.android.sfreader.ui.shelf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.pelrotra.sfreader.shelf.RoundInterpolator;
import com.pelrotra.sfreader.shelf.ShelfManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架cell布局类
 * 
 * @see ViewGroup
 */
public class CellLayout extends ViewGroup implements View.OnLongClickListener, View.OnClickListener, DragSource,
		DragController.DragListener, CustomScrollView.OnScrollListener, CustomScrollView.OnScrollStateListener {
	public final static int DEF_COLUMNS = 3;

	private static final String TAG = "ShelfCellLayout";

	private static final boolean SHOW_LOG = false;

	/**
	 * Cell size in pixels read from dimension resources in init; getCellRect uses it for every
	 * cell, while onLayout uses each child's measured size.
	 */
	private int mCellWidth;
	private int mCellHeight;
	private int mAddCellHeight;

	private int mCellMarginVertical;
	private int mCellMarginHorizontal;

	private View mAddView;

	private View mDragView;

	private int mColumns = DEF_COLUMNS;

	private BookCellAdapter mAdapter;
	private ActionHandler mActionHandler;
	private DragController mDragController;

	private Rect mTempRect = new Rect();
	private List<ViewHolder> mChildrenList = new ArrayList<ViewHolder>();
	private List<View> mScrapViews = new ArrayList<View>();
	/**
	 * One-element out-parameter: obtainView sets it to true when it handed the adapter a view
	 * taken from mScrapViews.
	 */
	private boolean[] mIsScrap = new boolean[1];

	private CustomScrollView.SCROLL_STATE mState = CustomScrollView.SCROLL_STATE.IDLE;

	/**
	 * Set by addCell so the next onLayout runs even while the scroll view is not idle; onLayout
	 * clears it.
	 */
	private boolean mEnableLayoutOnce;

	/**
	 * Offset reported by the scroll view; the first-cover location in onLayout is recorded only
	 * while it is 0.
	 */
	private int mAdjustedY;
	private int[] mInnerFirstLocation = new int[2];
	/**
	 * Refers to the same array as mInnerFirstLocation once set, so later onLayout passes update it
	 * in place.
	 */
	public int[] mFirstLocation;

	/**
	 * EXACTLY measure specs of the cell width and height, built once in init and reused for every
	 * child.
	 */
	private int mSpecW, mSpecH;

	private String mFolderId;

	private View mScrollView;
	/**
	 * Last scroll distance; saveMemory subtracts it from getTop() to move cell rects into the
	 * scroll view's visible area.
	 */
	private int mLastScrollY;

	/**
	 * Outlives its view: child is null while the cell is recycled, and tag keeps the item data so
	 * a view can be rebuilt. needUpdateUI marks a reused view whose display must be refreshed from
	 * its tag.
	 */
	public static class ViewHolder {
		public View child;
		public boolean needUpdateUI;
		public Object tag;

		public ViewHolder(Object tag) {
			this.tag = tag;
		}
	}

	private Handler mHandler = new Handler();

	/**
	 * Posted by saveMemory 100 ms after reusing scrap views, so their display is refreshed after
	 * the layout pass.
	 */
	private Runnable mUpdateUIRunnable = new Runnable() {
		@Override
		public void run() {
			updateAllCellIfNecessary();
		}

	};

	public CellLayout(Context context) {
		super(context);
	}

	public CellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Called from onFinishInflate, so the add view (looked up by id among the inflated children)
	 * and the cell specs exist before any measure.
	 */
	private void init() {
		Resources res = getContext().getResources();
		mCellMarginVertical = res.getDimensionPixelSize(R.dimen.cell_margin_vertical);
		mCellMarginHorizontal = res.getDimensionPixelSize(R.dimen.cell_margin_horizontal);
		mCellWidth = res.getDimensionPixelSize(R.dimen.cell_item_view_width);
		mCellHeight = res.getDimensionPixelSize(R.dimen.cell_item_view_height);
		mAddCellHeight = res.getDimensionPixelSize(R.dimen.cell_item_view_icon_height);

		mAddView = findViewById(R.id.add);
		if (mAddView instanceof ImageView) {
			((ImageView) mAddView).setImageBitmap(ZQUtils.getDefaultShelfSwitchCover());
		}
		if (mAddView != null) {
			mAddView.setOnClickListener(this);
		}
		mSpecW = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
		mSpecH = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY);
	}

	public void setDragController(DragController dragController) {
		mDragController = dragController;
	}

	public void setActionHandler(ActionHandler actionHandler) {
		mActionHandler = actionHandler;
	}

	public void setScrollView(View view) {
		mScrollView = view;
	}

	public void setAdapter(BookCellAdapter adapter) {
		mAdapter = adapter;
	}

	public void setFolderId(String folderId) {
		mFolderId = folderId;
	}

	public String getFolderId() {
		return mFolderId;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mAddView != null && mAddView.getParent() != null) {
			// The add view gets the cell width but its own icon height, not the full cell height.
			mAddView.measure(mSpecW, MeasureSpec.makeMeasureSpec(mAddCellHeight, MeasureSpec.EXACTLY));
		}

		// 计算列数
		int cellWidth = mCellWidth;
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (cellWidth != 0 && measuredWidth != 0) {
			// Fits as many cell-plus-margin widths as possible, e.g. width 1080 with cell 300 and
			// margin 40 gives 1080 / 340 = 3 columns; a result of 0 falls back to DEF_COLUMNS.
			mColumns = measuredWidth / (cellWidth + mCellMarginHorizontal);
		}
		if (mColumns <= 0) {
			mColumns = DEF_COLUMNS;
		}

		// 计算高度
		int rowCount = (mChildrenList.size() + (mAddView != null ? 1 : 0) + mColumns - 1) / mColumns;
		// Rows come from rounding up items plus the add view, e.g. 7 items + 1 add view in 3
		// columns gives (8 + 2) / 3 = 3 rows. The content height is used unless the parent offers
		// more.
		int newHeight = rowCount * getCellHeight() + mCellMarginVertical;
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		// 高度不足时使用给定的高度
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newHeight >= MeasureSpec
				.getSize(heightMeasureSpec) ? newHeight : measuredHeight, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions are skipped while scrolling unless addCell has asked for one pass.
		if (mState == CustomScrollView.SCROLL_STATE.IDLE || mEnableLayoutOnce) {
			mEnableLayoutOnce = false;

			int addViewCount = mAddView != null ? 1 : 0;
			int childrenCount = mChildrenList.size();
			int count = childrenCount + addViewCount;
			for (int i = 0; i < count; i++) {
				// The add view takes the slot after the last item.
				View child = (addViewCount != 0 && i == count - 1) ? mAddView : mChildrenList.get(i).child;
				if (child != null) {
					// 计算item在layout中的位置
					int row = i / mColumns;
					int col = i % mColumns;

					int cellWidth = child.getMeasuredWidth();
					int cellHeight = child.getMeasuredHeight();
					int orgCellWidth = (r - l) / mColumns;
					int orgCellHeight = getCellHeight();
					// Each column is an equal share of the width and the child is centered in it,
					// e.g. width 1080, 3 columns, child 300: column 1 starts at 360 + (360 - 300)
					// / 2 = 390.
					int itemL = col * orgCellWidth + (orgCellWidth - cellWidth) / 2;
					int itemT = getPaddingTop() + mCellMarginVertical + row * orgCellHeight;

					child.layout(itemL, itemT, itemL + cellWidth, itemT + cellHeight);

					// Records the window position of the first cover only at the top of the list;
					// since mAdjustedY is 0 here, adding it leaves the value unchanged.
					if (childrenCount > 0 && mAdjustedY == 0 && i == 0) {// 只取第一个元素，且是在第一页
						final ViewHolder viewHolder = mChildrenList.get(i);

						ShelfManager.ShelfItemInfo info = (ShelfManager.ShelfItemInfo) viewHolder.tag;
						View firstView = child;
						// For an item of type 4 in the first slot, the second cell's cover is used
						// instead, when there is one.
						if (info != null && info.itemType == 4) {
							if (i + 1 < childrenCount) {
								firstView = mChildrenList.get(i + 1).child;
							}
						}

						if (firstView != null) {
							final View theView = firstView.findViewById(R.id.cover);
							if (theView != null) {
								theView.getLocationInWindow(mInnerFirstLocation);
								mInnerFirstLocation[1] += mAdjustedY;
								mFirstLocation = mInnerFirstLocation;
							}
						}
					}
				}
			}

			// Runs after positions change so views are recycled or created for the cells now near
			// the visible area.
			saveMemory();
		}
	}

	public int getCellHeight() {
		return mCellHeight + mCellMarginVertical;
	}

	/**
	 * Only adds to the list; no view is created until saveMemory finds the cell visible.
	 */
	public void addCell(ViewHolder viewHolder, int index) {
		mChildrenList.add(index, viewHolder);
		mEnableLayoutOnce = true;
	}

	/**
	 * Detached views go to the scrap list; their tags are cleared and the list is emptied. Holders
	 * without a view keep their tags but are still dropped.
	 */
	public void reset() {
		for (ViewHolder viewHolder : mChildrenList) {
			View child = viewHolder.child;
			if (child != null) {
				recycleView(child);
				viewHolder.child = null;
				viewHolder.tag = null;
			}
		}
		mChildrenList.clear();
	}

	public int getCellCount() {
		return mChildrenList.size();
	}

	public ViewHolder getCell(int index) {
		if (index < 0 || index > mChildrenList.size() - 1) {
			return null;
		}

		return mChildrenList.get(index);
	}

	/**
	 * Linear search by content id. Each tag is cast to ShelfItemInfo, so every holder must carry
	 * one with contentInfo set. Returns -1 for an empty id or no match.
	 */
	public int getCellPos(String targetId) {
		if (TextUtils.isEmpty(targetId)) {
			return -1;
		}

		int currPos = -1;
		for (ViewHolder viewHolder : mChildrenList) {
			currPos++;
			String currId = ((ShelfManager.ShelfItemInfo) viewHolder.tag).contentInfo.contentID;
			if (targetId.equals(currId)) {
				return currPos;
			}
		}
		return -1;
	}

	@Override
	public boolean onLongClick(View v) {
		// A new drag starts only when none is running and the view's tag is an editable shelf
		// item; otherwise the click is not consumed.
		if (mDragController != null && !mDragController.isDragging()) {
			Object info = v.getTag();
			if (info instanceof ShelfManager.ShelfItemInfo) {
				ShelfManager.ShelfItemInfo tag = (ShelfManager.ShelfItemInfo) info;
				if (!tag.isEditable()) {
					return false;
				}

				int pos = tag.itemPositionInContainer;

				DragController.DragInfo dragInfo = new DragController.DragInfo();
				dragInfo.index = pos;
				dragInfo.info = info;

				if (v instanceof ItemView) {
					((ItemView) v).setInDragMode(true);
				}
				mDragController.startDrag(v, this, dragInfo);
				// The original view is hidden and remembered as mDragView so saveMemory never
				// recycles it during the drag.
				v.setVisibility(View.INVISIBLE);
				mDragView = v;

				// The long-press hint toast appears once; the preference flag is set before
				// showing it.
				if (!PreferencesUtil.getInstance(getContext())
						.getHasShownShelfLongPressGuide()) {
					PreferencesUtil.getInstance(getContext())
							.setHasShownShelfLongPressGuide(true);
					ToastUtil.showLongToast(getContext(), R.string.longpress_sign);
				}
				return true;
			}
		}

		return false;
	}

	@Override
	public void onDropCompleted(View target, DropTarget.ON_DROP_RESULT dropResult) {
		mDragView = null;
		if (target != null) {
			// FAIL just shows the view again. RESTORE also fades it in and scales it from half
			// size about its center over 300 ms. Other results leave visibility as the drag set
			// it.
			if (dropResult == DropTarget.ON_DROP_RESULT.FAIL) {
				target.setVisibility(View.VISIBLE);
			} else if (dropResult == DropTarget.ON_DROP_RESULT.RESTORE) {
				target.setVisibility(View.VISIBLE);
				AnimationSet animSet = new AnimationSet(true);
				animSet.setDuration(300);

				AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
				alphaAnim.setDuration(300);

				ScaleAnimation scaleAnim = new ScaleAnimation(0.5f, 1, 0.5f, 1,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnim.setDuration(300);

				animSet.addAnimation(alphaAnim);
				animSet.addAnimation(scaleAnim);
				target.startAnimation(animSet);
			}

			if (target instanceof ItemView) {
				((ItemView) target).setInDragMode(false);
			}
		}
	}

	public int rearrangeGap(int startIndex, DragSource source, int x, int y, Object dragInfo) {
		int res = -1;
		try {
			if (getCellCount() > 0) {
				// Maps the drop point to a cell, e.g. y 500 with cell height 400 gives row 1, x
				// 700 with column width 360 gives column 1, so index 1 * 3 + 1 = 4. Dropping on
				// the start cell returns -1 and any exception also yields -1.
				int targetRow = y / getCellHeight();

				int cellWidth = getWidth() / mColumns;
				int targetCol = x / cellWidth;

				int targetIndex = targetRow * mColumns + targetCol;

				if (startIndex == targetIndex) {
					return -1;
				} else {
					res = ShelfManager.getInstance().rearrangeShelfItems(mFolderId, startIndex, targetIndex, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public void onClick(View v) {
		Object info = v.getTag();
		if (info instanceof ShelfManager.ShelfItemInfo) {
			ShelfManager.ShelfItemInfo tag = (ShelfManager.ShelfItemInfo) info;
			// Item types map to action codes: 0 → 3, 1 → 5, 2 → 2, 3 → 8. Other types do nothing.
			switch (tag.itemType) {
			case 0:
				openBook(tag);
				break;
			case 1:
				// 打开合集
				openPackage(tag);
				break;
			case 2:
				openFolder(tag);
				break;
			case 3:
				// 打开专辑
				openSeries(tag);
				break;
			}
		} else if (mAddView == v) {
			// 加号图标
			openAddOptions();
		} else if (info instanceof ItemView) {
			// When a view's tag is itself an ItemView, that item's data is read from the ItemView
			// and action code 4 is sent.
			ItemView view = (ItemView) info;
			info = view.getTag();
			if (info instanceof ShelfManager.ShelfItemInfo) {
				ShelfManager.ShelfItemInfo tag = (ShelfManager.ShelfItemInfo) info;

				openDownloadList(tag);
			}
		}
	}

	private void openFolder(ShelfManager.ShelfItemInfo info) {
		if (mActionHandler != null) {
			mActionHandler.onAction(2, info);
		}
	}

	private void openAddOptions() {
		if (mActionHandler != null) {
			mActionHandler.onAction(1, null);
		}
	}

	private void openBook(ShelfManager.ShelfItemInfo info) {
		if (mActionHandler != null) {
			mActionHandler.onAction(3, info);
		}
	}

	private void openPackage(ShelfManager.ShelfItemInfo info) {
		if (mActionHandler != null) {
			mActionHandler.onAction(5, info);
		}
	}

	private void openSeries(ShelfManager.ShelfItemInfo info) {
		if (mActionHandler != null) {
			mActionHandler.onAction(8, info);
		}
	}

	private void openDownloadList(ShelfManager.ShelfItemInfo info) {
		if (mActionHandler != null) {
			mActionHandler.onAction(4, info);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		init();
	}

	private void showAddView() {
		if (mAddView == null) {
			return;
		}

		mAddView.setVisibility(View.VISIBLE);
		// Animates only when part of the add view is on screen; the visibility change applies
		// either way.
		if (mAddView.getLocalVisibleRect(mTempRect)) {
			AlphaAnimation animation = new AlphaAnimation(0f, 1f);
			animation.setDuration(500);
			mAddView.setAnimation(animation);
		}
	}

	private void hideAddView() {
		if (mAddView == null) {
			return;
		}

		mAddView.setVisibility(View.INVISIBLE);
		if (mAddView.getLocalVisibleRect(mTempRect)) {
			AlphaAnimation animation = new AlphaAnimation(1f, 0f);
			animation.setDuration(500);
			mAddView.setAnimation(animation);
		}
	}

	@Override
	public void onDragStart(View dragView, DragSource source, Object dragInfo) {
		hideAddView();
	}

	@Override
	public void onDragEnd() {
		showAddView();
	}

	@Override
	public void onCustomScrollViewScroll(int scrollDistance, int scrollTarget, int adjustedY) {
		mLastScrollY = scrollDistance;
		mAdjustedY = adjustedY;

		saveMemory();
	}

	@Override
	public void onScrollStateChange(CustomScrollView.SCROLL_STATE state) {
		mState = state;
	}

	private Rect mTemp = new Rect();
	private Rect mTemp2 = new Rect();

	/**
	 * Works in two passes so views freed by off-screen cells are in the scrap list before visible
	 * cells ask for views.
	 */
	private void saveMemory() {
		System.currentTimeMillis();

		int childrenCount = mChildrenList.size();

		// 释放view
		mScrollView.getGlobalVisibleRect(mTemp2);
		// The visible band becomes the scroll view's visible height from 0, as wide as this
		// layout, extended by half a cell height above and below, so cells about to appear get
		// views early.
		mTemp2.offset(0, -mTemp2.top);
		mTemp2.left = 0;
		mTemp2.right = getWidth();
		int addition = getCellHeight() / 2;
		mTemp2.top -= addition;
		mTemp2.bottom += addition;
		for (int i = 0; i < childrenCount; i++) {
			ViewHolder viewHolder = mChildrenList.get(i);

			getCellRect(i, mTempRect);
			mTemp.set(mTempRect);
			// Moves the cell from layout coordinates into the scroll view's visible area, e.g.
			// layout top 200 and scroll 600 shift it up by 400.
			mTemp.offset(0, getTop() - mLastScrollY);

			if (Rect.intersects(mTemp2, mTemp)) {
				continue;
			}

			View child = viewHolder.child;
			// The dragged view is kept even when off screen; recycled ItemViews also release their
			// resources.
			if (child != null && child != mDragView) {
				recycleView(child);
				viewHolder.child = null;

				if (child instanceof ItemView) {
					ItemView itemView = (ItemView) child;
					itemView.releaseRes();
				}
			}
		}

		// 新增view
		for (int i = 0; i < childrenCount; i++) {
			// Second pass: visible cells without a view get one from obtainView, are attached and
			// placed in their cell rect.
			ViewHolder viewHolder = mChildrenList.get(i);

			getCellRect(i, mTempRect);
			mTemp.set(mTempRect);
			mTemp.offset(0, getTop() - mLastScrollY);

			boolean created = false;
			View child;
			if (Rect.intersects(mTemp2, mTemp)) {
				child = viewHolder.child;
				if (child == null) {
					child = obtainView(i, mIsScrap);
					setChildListener(child);
					viewHolder.child = child;

					// A scrap view is still a detached child, so it is reattached. A fresh view is
					// added without requesting another layout.
					if (mIsScrap[0]) {
						// 复用的view需要稍后刷新界面
						created = true;
						attachViewToParent(child, -1, child.getLayoutParams());
						viewHolder.needUpdateUI = true;
					} else {
						addViewInLayout(child, -1, child.getLayoutParams(), true);
					}

					child.measure(mSpecW, mSpecH);
					child.layout(mTempRect.left, mTempRect.top, mTempRect.right, mTempRect.bottom);
				}
			} else {
				continue;
			}

			// Runs on every visible ItemView each pass, new or kept.
			if (child instanceof ItemView) {
				ItemView itemView = (ItemView) child;
				itemView.applyRes();
			}

			// Posted once per reused view; later runs find needUpdateUI cleared and do nothing.
			if (created) {
				mHandler.postDelayed(mUpdateUIRunnable, 100L);
			}
		}
	}

	private void setChildListener(View view) {
		view.setOnLongClickListener(this);
		view.setOnClickListener(this);
	}

	/**
	 * Takes the oldest scrap view, if any, and lets the adapter fill it or build a new one.
	 * isScrap reports only that a scrap view was offered.
	 */
	private View obtainView(int index, boolean[] isScrap) {
		isScrap[0] = false;

		View scrapView = null;
		if (mScrapViews.size() > 0) {
			scrapView = mScrapViews.remove(0);
			if (scrapView != null) {
				isScrap[0] = true;
			}
		}

		View view = mAdapter.getView(scrapView, index);

		if (view instanceof ItemView) {
			ItemView itemView = (ItemView) view;
			itemView.stopAnimation();
		}
		return view;
	}

	/**
	 * The view stays a detached child of this layout until obtainView reattaches it or clearScrap
	 * removes it. Animation and visibility are reset so reuse starts clean.
	 */
	private void recycleView(View view) {
		mScrapViews.add(view);
		detachViewFromParent(view);
		view.clearAnimation();
		view.setVisibility(View.VISIBLE);
	}

	// animate为false也要修改layout中记录的顺序
	public boolean swapCell(int from, int to, boolean animate) {
		// Moves the holder at from to to and shifts the ones between by one slot; an out-of-range
		// to means the last cell. The view and tag move together, so even without animation the
		// list order changes.
		if (isInvalidIndex(from)) {
			return false;
		}

		if (from == to) {
			return false;
		}

		if (isInvalidIndex(to)) {
			to = getCellCount() - 1;
		}

		// 做动画效果
		if (from < to) {
			// Walking down from to, each holder takes the previous one's content, e.g. 1:A 2:B 3:C
			// with from 1, to 3 becomes 1:B 2:C 3:A.
			View lastCellView = mChildrenList.get(from).child;
			Object lastCellTag = mChildrenList.get(from).tag;

			for (int i = to; i >= from; i--) {
				ViewHolder viewHolder = mChildrenList.get(i);

				View currCellView = viewHolder.child;
				Object currCellTag = viewHolder.tag;

				viewHolder.child = lastCellView;
				viewHolder.tag = lastCellTag;

				// Each shifted view slides from its old cell (one slot right) to its new one; the
				// moved item at to is not animated.
				if (animate && i != to && viewHolder.child != null) {
					getCellRect(i + 1, mTemp);
					getCellRect(i, mTemp2);

					Animation anim = createRearrangeAnimation(mTemp, mTemp2);
					viewHolder.child.startAnimation(anim);
				}

				lastCellView = currCellView;
				lastCellTag = currCellTag;
			}
		} else {
			View lastCellView = mChildrenList.get(from).child;
			Object lastCellTag = mChildrenList.get(from).tag;

			// Mirror case walking up, e.g. 1:A 2:B 3:C with from 3, to 1 becomes 1:C 2:A 3:B.
			// Shifted views slide from one slot left.
			for (int i = to; i <= from; i++) {
				ViewHolder viewHolder = mChildrenList.get(i);

				View childView = viewHolder.child;
				Object currCellTag = viewHolder.tag;

				viewHolder.child = lastCellView;
				viewHolder.tag = lastCellTag;

				if (animate && i != to && viewHolder.child != null) {
					getCellRect(i - 1, mTemp);
					getCellRect(i, mTemp2);
					Animation anim = createRearrangeAnimation(mTemp, mTemp2);
					viewHolder.child.startAnimation(anim);
				}

				lastCellView = childView;
				lastCellTag = currCellTag;
			}
		}

		requestLayout();

		return true;
	}

	private Animation createRearrangeAnimation(Rect start, Rect end) {
		int startL = start.left;
		int startT = start.top;

		int endL = end.left;
		int endT = end.top;

		// Starts at the offset from the old cell and ends at 0, so the view slides into its
		// current layout position, e.g. old left 390, new 30 starts it 360 px right.
		Animation anim = new TranslateAnimation(startL - endL, 0, startT - endT, 0);
		anim.setDuration(300L);
		anim.setInterpolator(new RoundInterpolator());

		return anim;
	}

	private boolean isInvalidIndex(int index) {
		if (index < 0 || index > getCellCount() - 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Recycles the removed holder's view if it has one and requests a new layout so later cells
	 * move up.
	 */
	public boolean removeCell(final int index) {
		if (isInvalidIndex(index)) {
			return false;
		} else {
			// 删除元素并触发重新布局
			ViewHolder viewHolder = mChildrenList.remove(index);
			if (viewHolder != null) {
				if (viewHolder.child != null) {
					recycleView(viewHolder.child);
					viewHolder.child = null;
				}

				requestLayout();
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Replaces the data on the holder and its view, if present, without redrawing; updateAllCell
	 * or needUpdateUI refresh the display.
	 */
	public boolean updateCellWithTag(int index, Object tag) {
		if (isInvalidIndex(index)) {
			return false;
		} else {
			ViewHolder viewHolder = mChildrenList.get(index);
			if (viewHolder != null) {
				viewHolder.tag = tag;
				if (viewHolder.child != null) {
					viewHolder.child.setTag(viewHolder.tag);
				}

				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Refreshes every ItemView from its tag; the return value is false regardless.
	 */
	public boolean updateAllCell() {
		for (ViewHolder viewHolder : mChildrenList) {
			if (viewHolder.child instanceof ItemView) {
				((ItemView) viewHolder.child).updateUIAccordingToTag();
			}
		}
		return false;
	}

	public boolean updateAllCellIfNecessary() {
		for (ViewHolder viewHolder : mChildrenList) {
			if (viewHolder.needUpdateUI) {
				if (viewHolder.child instanceof ItemView) {
					((ItemView) viewHolder.child).updateUIAccordingToTag();
				}

				viewHolder.needUpdateUI = false;
			}
		}
		return false;
	}

	/**
	 * Makes sure the cell at changedPos has a view and makes it the drag view so it survives
	 * saveMemory. changedPos must be a valid index when the list is not empty.
	 */
	public View updateDragView(int changedPos) {
		if (mChildrenList.size() == 0) {
			return null;
		}
		ViewHolder viewHolder = mChildrenList.get(changedPos);
		if (viewHolder != null) {
			if (viewHolder.child == null) {
				int index = changedPos;
				viewHolder.child = obtainView(index, mIsScrap);
				setChildListener(viewHolder.child);
				if (mIsScrap[0]) {
					attachViewToParent(viewHolder.child, -1, viewHolder.child.getLayoutParams());
				} else {
					addViewInLayout(viewHolder.child, -1, viewHolder.child.getLayoutParams(), true);
				}

				viewHolder.child.measure(mSpecW, mSpecH);
				viewHolder.child.layout(mTempRect.left, mTempRect.top, mTempRect.right, mTempRect.bottom);
			}
			mDragView = viewHolder.child;
			return viewHolder.child;
		}
		return null;
	}

	private void getCellRect(int index, Rect res) {
		// 计算item在layout中的位置
		int row = index / mColumns;
		int col = index % mColumns;

		// Gives the same cell rect as onLayout, but uses the configured cell size and measured
		// width, so it works for cells without a view.
		int layoutWidth = getMeasuredWidth();
		int cellWidth = mCellWidth;
		int cellHeight = mCellHeight;
		int orgCellWidth = layoutWidth / mColumns;
		int orgCellHeight = getCellHeight();
		int itemL = col * orgCellWidth + (orgCellWidth - cellWidth) / 2;
		int itemT = getPaddingTop() + mCellMarginVertical + row * orgCellHeight;

		res.set(itemL, itemT, itemL + cellWidth, itemT + cellHeight);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Every view is recycled, then all detached views are removed, and any pending refresh is
		// cancelled so it cannot run after detach.
		reset();

		clearScrap();

		super.onDetachedFromWindow();

		mHandler.removeCallbacks(mUpdateUIRunnable);
	}

	private void clearScrap() {
		for (View view : mScrapViews) {
			removeDetachedView(view, false);
		}
		mScrapViews.clear();
	}

}

/*
 * Connects shelf items to a CellLayout by wrapping each item in a CellLayout.ViewHolder and
 * inserting it by index, and it passes every other query or edit straight to the layout. initShelf
 * rebuilds the cells and stores the folder id that hasFolderId later compares against. Both
 * methods treat an empty id as null. addCell and initShelf request a layout after their edits,
 * while addCellInternal does not, so a batch of inserts costs only one layout pass.
 */
package com.norsavik.android.sfreader.ui.shelf;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.norsavik.android.sfreader.R;
import com.pelrotra.sfreader.shelf.ShelfManager;

import java.util.List;

public class BookCellAdapter {

	private static final String TAG = "BookCellAdapter";
	private static final boolean SHOW_LOG = false;

	private Context mContext;
	private CellLayout mCellLayout;
	private LayoutInflater mInflater;
	private String mFolderId;

	public BookCellAdapter(CellLayout cellLayout) {
		mContext = cellLayout.getContext();
		mCellLayout = cellLayout;
		mInflater = LayoutInflater.from(mContext);
	}

	public void addCell(int cellId, Object object) {
		addCellInternal(cellId, object);
		mCellLayout.requestLayout();
	}

	// An out-of-range index appends the cell at the end.
	public void addCellInternal(int cellId, Object object) {
		int count = mCellLayout.getCellCount();
		// For example, with 5 cells an id of -1 or 7 becomes 5.
		if (cellId < 0 || cellId >= count) {
			cellId = count;
		}
		mCellLayout.addCell(new CellLayout.ViewHolder(object), cellId);
	}

	public void removeAllCells() {
		mCellLayout.reset();
	}

	private boolean removeCellInternal(int cellId) {
		return mCellLayout.removeCell(cellId);
	}

	public boolean rearrangeCell(int fromIndex, int toIndex, boolean animation) {
		return mCellLayout.swapCell(fromIndex, toIndex, animation);
	}

	/**
	 * A given convertView is reused; otherwise the shelf item layout is inflated with no parent.
	 * The tag comes from the cell at index, so getCell must return a CellLayout.ViewHolder or the
	 * cast throws.
	 */
	public View getView(View convertView, int index) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shelf_item_view_layout, null);
		}
		convertView.setTag(((CellLayout.ViewHolder)getItem(index)).tag);
		return convertView;
	}

	private Object getItem(int cellId) {
		return mCellLayout.getCell(cellId);
	}

	public int getCount() {
		return mCellLayout.getCellCount();
	}

	public void initShelf(List<ShelfManager.ShelfItemInfo> shelfItemInfos, String folderId) {
		System.currentTimeMillis();

		// A null list keeps the current cells; only the folder id and the layout request still
		// apply.
		if (shelfItemInfos != null) {
			removeAllCells();
			for (ShelfManager.ShelfItemInfo itemInfo : shelfItemInfos) {
				addCellInternal(-1, itemInfo);
			}
		}

		// An empty id is stored as null, so "" and null count as the same folder in hasFolderId.
		if (TextUtils.isEmpty(folderId)) {
			folderId = null;
		}
		mCellLayout.setFolderId(mFolderId = folderId);
		mCellLayout.requestLayout();
	}

	/**
	 * Normalizes both the argument and the stored id, so null and "" match each other.
	 */
	public boolean hasFolderId(String folderId) {
		if (TextUtils.isEmpty(folderId)) {
			folderId = null;
		}
		if (TextUtils.isEmpty(mFolderId)) {
			mFolderId = null;
		}
		return TextUtils.equals(folderId, mFolderId);
	}

	public String getFolderId() {
		return mFolderId;
	}

	public boolean moveToFolder(int removeCellId, int addCellId, ShelfManager.ShelfItemInfo removeItem, boolean animation) {
		if (removeCell(removeCellId, animation)) {
			// The adapter has been updated.
			if (removeCellId < addCellId) {
				--addCellId;
			}
			// The cell at the target index is replaced by removeItem, and addCell then requests a
			// layout.
			removeCellInternal(addCellId);
			addCell(addCellId, removeItem);
			return true;
		}
		return false;
	}

	/**
	 * Swaps in the new item at the same index by removing and re-adding it.
	 */
	public void renameFolder(int cellId, ShelfManager.ShelfItemInfo item) {
		removeCellInternal(cellId);
		addCell(cellId, item);
	}

	/**
	 * Moves the cell to the last index through swapCell, then removes that last index and returns
	 * the layout's result. With 6 cells, removing cell 2 moves it to 5 and removes index 5.
	 */
	public boolean removeCell(int cellId, boolean animation) {
		int removeCellId = mCellLayout.getCellCount()-1;
		rearrangeCell(cellId, removeCellId, animation);
		return removeCellInternal(removeCellId);
	}

	public void updateItemUI(int cellId, Object item) {
		mCellLayout.updateCellWithTag(cellId, item);
	}

	public void updateAllItemUI() {
		mCellLayout.updateAllCell();
	}

	public int findItemPos(String id) {
		return mCellLayout.getCellPos(id);
	}

}

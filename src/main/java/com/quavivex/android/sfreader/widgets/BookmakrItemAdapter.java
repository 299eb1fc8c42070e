/*
 * Adapts a list of bookmarks to catalog rows of chapter, bookmark text and add time, and keeps the
 * picks in a set apart from the list. A caller turns edit mode on with setEditMode, toggles rows
 * with selectBookmark and reads the picks with getSelectBookmarks. Every change calls
 * notifyDataSetChanged, so getView redraws each check box from the set. The list is kept as
 * passed, not copied, so the adapter shows the caller's later changes once it is notified.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The bookmarks tab of the reader's catalog. In edit mode each row shows a check box and a tap
 * picks or drops the bookmark; leaving edit mode drops the picks.
 */
public class BookmakrItemAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<Bookmark> mBookmarks;
	/**
	 * Picks are kept apart from the list. Membership follows Bookmark's equals and hashCode, so
	 * two equal bookmarks count as one pick.
	 */
	private final Set<Bookmark> mSelected = new HashSet<Bookmark>();
	private boolean mEditMode;
	private boolean mNight;

	public BookmakrItemAdapter(Context context, ArrayList<Bookmark> bookmarks) {
		mContext = context;
		mBookmarks = bookmarks;
	}

	/** Night mode draws the rows in light text, as the other tabs of the catalog. */
	public void setNightMode(boolean night) {
		mNight = night;
	}

	public boolean isEdit() {
		return mEditMode;
	}

	/**
	 * Leaving edit mode empties the picks, so a later return to edit mode starts with nothing
	 * checked. The notify call redraws the rows to show or hide their check boxes.
	 */
	public void setEditMode(boolean edit) {
		mEditMode = edit;
		if (!edit) {
			mSelected.clear();
		}
		notifyDataSetChanged();
	}

	/** Picks or drops the bookmark at position (edit mode only). */
	public void selectBookmark(int position) {
		// Out of edit mode, or with a position outside 0..getCount()-1, the call does nothing and
		// asks for no redraw.
		if (!mEditMode || position < 0 || position >= getCount()) {
			return;
		}
		Bookmark bookmark = getItem(position);
		// remove returns false when the bookmark was not picked, so one call toggles: an unpicked
		// bookmark is added and a picked one is dropped.
		if (!mSelected.remove(bookmark)) {
			mSelected.add(bookmark);
		}
		notifyDataSetChanged();
	}

	/** The picked bookmarks in list order, or null when none is picked. */
	public ArrayList<Bookmark> getSelectBookmarks() {
		// Walks the list rather than the set, so the result keeps list order and leaves out picks
		// no longer in the list.
		ArrayList<Bookmark> result = new ArrayList<Bookmark>();
		for (Bookmark bookmark : mBookmarks) {
			if (mSelected.contains(bookmark)) {
				result.add(bookmark);
			}
		}
		return result.isEmpty() ? null : result;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return mBookmarks == null ? 0 : mBookmarks.size();
	}

	@Override
	public Bookmark getItem(int position) {
		return mBookmarks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; inflating with parent and false takes the
		// parent's layout params without attaching the row.
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.bookmark_item, parent, false);
		Bookmark bookmark = getItem(position);
		((TextView) view.findViewById(R.id.bookmark_item_chapter)).setText(bookmark.chapterName);
		((TextView) view.findViewById(R.id.bookmark_item_text)).setText(bookmark.bookmarkName);
		((TextView) view.findViewById(R.id.bookmark_item_time)).setText(CommonUtil.getNowDay(bookmark.addBookmarkTime));
		// Night mode uses the color resource and day mode a fixed mid gray. All three texts are
		// colored on every bind because recycled rows keep their last color.
		int color = mNight ? mContext.getResources().getColor(R.color.color_E6E6E6) : Color.rgb(117, 117, 117);
		((TextView) view.findViewById(R.id.bookmark_item_chapter)).setTextColor(color);
		((TextView) view.findViewById(R.id.bookmark_item_text)).setTextColor(color);
		((TextView) view.findViewById(R.id.bookmark_item_time)).setTextColor(color);
		CheckBox check = (CheckBox) view.findViewById(R.id.bookmark_item_check);
		// GONE, not INVISIBLE, so outside edit mode the check box takes no room. Its checked state
		// is set on every bind since a recycled row carries the old one.
		check.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
		check.setChecked(mSelected.contains(bookmark));
		return view;
	}
}

/*
 * Feeds a list view with one row per bookmark, inflating the row layout or reusing a recycled row
 * and filling its three text views. The list is held as given, not copied, so changes to it show
 * after the list view is told to refresh.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.util.CommonUtil;

import java.util.List;

/**
 * A book's bookmarks in the bookmark screen: chapter, the marked text and when it was added. The
 * row's check box (a BaseWidgetList check widget) shows while the list is in choice mode.
 */
public class BookMarkInfoAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Bookmark> mBookmarks;

	public BookMarkInfoAdapter(Context context, List<Bookmark> bookmarks) {
		mContext = context;
		mBookmarks = bookmarks;
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows, so the list view never asks for an item.
		return mBookmarks == null ? 0 : mBookmarks.size();
	}

	@Override
	public Bookmark getItem(int position) {
		return mBookmarks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it moves when bookmarks before it are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated without attaching to the parent; the list view adds the row itself.
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.bookmark_info_item, parent, false);
		// Every text field is set again, because a recycled row still shows the bookmark it held
		// before.
		Bookmark bookmark = getItem(position);
		((TextView) view.findViewById(R.id.bookmark_info_chapter)).setText(bookmark.chapterName);
		((TextView) view.findViewById(R.id.bookmark_info_text)).setText(bookmark.bookmarkName);
		((TextView) view.findViewById(R.id.bookmark_info_time)).setText(CommonUtil.getNowDay(bookmark.showTime));
		return view;
	}
}

/*
 * Adapter that fills grid cells with a book's title, its author line and its cover, taken from a
 * list of ContentInfo records. Recycled cells are reused through a ViewHolder kept in the view
 * tag, and new cells are inflated only when none is offered. Before a cell is shown, the author
 * and announcer names are rewritten through AuthorNameUtil. The cover is then loaded with
 * ImageLoader, which falls back to the default book drawable.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.util.AuthorNameUtil;
import com.quavivex.android.sfreader.util.ImageLoader;

import java.util.List;

public class AlosLikeContentItemAdapter extends BaseAdapter {
	private static class ViewHolder {
		ImageView bookCoverImg;
		TextView bookNameTV;
		TextView authorNameTV;
	}

	private Context mContext;
	private List<ContentInfo> books;
	private LayoutInflater inflater;
	private Resources res;

	public AlosLikeContentItemAdapter(Context context, List<ContentInfo> books) {
		this.mContext = context;
		this.books = books;
		inflater = LayoutInflater.from(mContext);
		res = mContext.getResources();
	}

	private View newView() {
		return inflater.inflate(R.layout.common_item_in_grid, null);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		if (books != null) {
			return books.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; callers look up the record in their own list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = newView();
			holder = new ViewHolder();
			holder.bookNameTV = (TextView) convertView
					.findViewById(R.id.common_frist_line);
			holder.authorNameTV = (TextView) convertView
					.findViewById(R.id.commone_second_line);
			holder.bookCoverImg = (ImageView) convertView
					.findViewById(R.id.common_logo);
			// The colours are set only when a cell is created, and recycled cells keep them.
			holder.bookNameTV.setTextColor(Color.BLACK);
			holder.authorNameTV.setTextColor(Color.BLACK);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ContentInfo contentInfo = books.get(position);
		// The converted names are written back into the ContentInfo record itself, so every later
		// read of that record sees them. Empty names are skipped.
		if (!TextUtils.isEmpty(contentInfo.announcer)) {
			contentInfo.announcer = AuthorNameUtil
					.getName(contentInfo.announcer);
		}
		if (!TextUtils.isEmpty(contentInfo.authorName)) {
			contentInfo.authorName = AuthorNameUtil
					.getName(contentInfo.authorName);
		}

		holder.bookNameTV.setText(contentInfo.contentName);
		holder.authorNameTV.setText(mContext.getString(
				R.string.book_item_author, contentInfo.authorName));
		// 设置图书封面，如果有封面则显示封面否则显示默认的封面
		ImageLoader loader = new ImageLoader(mContext);
		loader.setImageViewBitmap(contentInfo.logoUrl, contentInfo.contentID,
				holder.bookCoverImg, convertView,
				R.drawable.book_default);

		return convertView;
	}
}

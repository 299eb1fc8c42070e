/*
 * Adapter that lists books with a title, a description of up to three lines and a cover, taken
 * from an ArrayList of ContentInfo. Cells come from the book info layout and are reused through a
 * ViewHolder in the view tag. Covers are loaded with ImageLoader, with the default book drawable
 * as fallback.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.util.ImageLoader;

import java.util.ArrayList;

public class AuthorContentInfoAdapter extends BaseAdapter {

	private ArrayList<ContentInfo> books;

	private LayoutInflater inflater;

	private Context mContext;

	private static class ViewHolder {
		ImageView bookCoverImg;
		TextView bookNameTV;
		TextView authorNameTV;
		TextView desTV;
	}

	public AuthorContentInfoAdapter(Context context,
			ArrayList<ContentInfo> books) {
		this.books = books;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	private View newView() {
		return inflater.inflate(R.layout.book_info_item, null);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return books != null ? books.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No item object is returned; the caller's list holds the records.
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
					.findViewById(R.id.book_name);
			holder.authorNameTV = (TextView) convertView
					.findViewById(R.id.book_author);
			holder.desTV = (TextView) convertView
					.findViewById(R.id.book_des);
			holder.bookCoverImg = (ImageView) convertView
					.findViewById(R.id.book_logo);
			// These settings are applied once when a cell is created and carry over when it is
			// recycled, so the author row never appears and descriptions wrap to at most three
			// lines.
			holder.authorNameTV.setVisibility(View.GONE);
			holder.desTV.setSingleLine(false);
			holder.desTV.setMaxLines(3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ContentInfo bookInfo = books.get(position);
		holder.bookNameTV.setText(bookInfo.contentName);
		// The description is inserted into a string resource template rather than shown as is.
		holder.desTV.setText(mContext.getString(
				R.string.book_content_description, bookInfo.description));
		// 设置图书封面，如果有封面则显示封面否则显示默认的封面
		ImageLoader loader = new ImageLoader(mContext);
		loader.setImageViewBitmap(bookInfo.logoUrl, bookInfo.contentID,
				holder.bookCoverImg, convertView,
				R.drawable.book_default);

		return convertView;
	}
}

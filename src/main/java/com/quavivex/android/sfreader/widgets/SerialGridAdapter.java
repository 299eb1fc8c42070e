/*
 * Shows at most the first three serial books as cover-only grid cells, using the view-holder
 * pattern and ImageLoader with the default book drawable as fallback. The cap lives only in
 * getCount, so the list itself can hold any number of books.
 */
package com.quavivex.android.sfreader.widgets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.SerialContent;
import com.quavivex.android.sfreader.util.ImageLoader;

import java.util.ArrayList;

public class SerialGridAdapter extends BaseAdapter {

	private ArrayList<SerialContent> books;
	private Activity mContext;
	private LayoutInflater inflater;

	public SerialGridAdapter(Activity context, ArrayList<SerialContent> books) {
		this.mContext = context;
		this.books = books;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if(books != null){
			// Example: 5 books give 3 cells, 2 books give 2 cells, and a null list gives 0.
			if(books.size() > 3){
				return 3;
			}else{
				return books.size();
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = newView();
			holder = new ViewHolder();
			holder.bookCoverImg = (ImageView)convertView.findViewById(R.id.book_logo);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Positions stay below 3 because of getCount, so only the first three books are ever read.
		SerialContent book = books.get(position);
		// A new loader is created on each bind and given the content id, cover view and cell view.
		ImageLoader coverLoader = new ImageLoader(mContext);
		coverLoader.setImageViewBitmap(book.logoUrl, book.contentID, holder.bookCoverImg, convertView, R.drawable.book_default);
		return convertView;
	}
	private class ViewHolder{
		ImageView bookCoverImg;
	}
	private View newView() {
		return inflater.inflate(R.layout.book_logo_item, null);
	}

}

/*
 * Shows a list of serial books, one row each with name, author, description and cover, built with
 * the view-holder pattern. A new row is inflated only when no recycled view is passed; the holder
 * stored as its tag saves repeated view lookups on later binds. Covers are loaded through
 * ImageLoader, with the default book drawable as the fallback.
 */
package com.quavivex.android.sfreader.widgets;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.SerialContent;
import com.quavivex.android.sfreader.util.ImageLoader;

import java.util.ArrayList;

public class SerialContentAdapter extends BaseAdapter {

	private ArrayList<SerialContent> books;
	private Activity mContext;
	private LayoutInflater inflater;
	private Resources res;

	public SerialContentAdapter(Activity context, ArrayList<SerialContent> books , boolean isCurrentColumn) {
		this.mContext = context;
		this.books = books;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are not reached for it.
		if(books != null){
			return books.size();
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
	private int getColor(int resIDColor){
		return res.getColor(resIDColor);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = newView();
			holder = new ViewHolder();
			holder.bookNameTV = (TextView)convertView.findViewById(R.id.book_name);
			holder.bookCoverImg = (ImageView)convertView.findViewById(R.id.book_logo);
			holder.authorNameTV = (TextView)convertView.findViewById(R.id.book_author);
			holder.channelNameTV = (TextView)convertView.findViewById(R.id.book_des);
			// The name colour is the same for every row, so it is set once when the row is created
			// rather than on every bind.
			holder.bookNameTV.setTextColor(getColor(R.color.book_item_name));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Binding runs on every call, fresh or recycled, so all text is overwritten and no stale
		// values survive recycling.
		SerialContent book = books.get(position);
		holder.bookNameTV.setText(book.contentName);
		holder.authorNameTV.setText(book.authorName);
		holder.channelNameTV.setText(book.desc);
		// A new loader is built for every bind and given the content id, the image view and the
		// row view, with book_default as the fallback drawable.
		ImageLoader coverLoader = new ImageLoader(mContext);
		coverLoader.setImageViewBitmap(book.logoUrl, book.contentID, holder.bookCoverImg, convertView, R.drawable.book_default);
		return convertView;
	}
	private class ViewHolder{
		TextView bookNameTV;
		ImageView bookCoverImg;
		TextView authorNameTV;
		TextView channelNameTV;
	}
	private View newView() {
		return inflater.inflate(R.layout.book_info_view_book_item, null);
	}

}

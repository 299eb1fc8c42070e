/*
 * Binds a list of ContentInfo records to rows inflated from book_info_item, showing title, author,
 * a formatted description and a cover image loaded asynchronously through ImageLoader. The
 * constructor prepares the inflater and one image option set that every row reuses. getView
 * recycles rows by storing a ViewHolder as the view tag, so child lookups by id happen only when a
 * row is first inflated. getCount and getItem treat a null list as empty.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PeroidContentInfoAdapter extends BaseAdapter {

	private Context mContext ;

	private LayoutInflater inflater ;

	private ArrayList<ContentInfo> books ;

	/**
	 * Shared by every cover load: one placeholder covers loading, failure and empty URLs, and
	 * images are cached in memory and on disk.
	 */
	DisplayImageOptions defaultOptions;

	public PeroidContentInfoAdapter(Context mContext,ArrayList<ContentInfo> books) {
		super();
		this.mContext = mContext;
		this.books= books;
		inflater = LayoutInflater.from(mContext) ;
		defaultOptions = new DisplayImageOptions.Builder()
						 .showImageForEmptyUri(R.drawable.book_default)
				 		 .showImageOnFail(R.drawable.book_default)
				 		 .showImageOnLoading(R.drawable.book_default)
						 .cacheInMemory(true)
						 .cacheOnDisk(true)
						 .resetViewBeforeLoading(true)
						 .build();
	}

	@Override
	public int getCount() {
		if(books != null){
			return books.size() ;
		}
		return 0;
	}

	@Override
	public ContentInfo getItem(int position) {
		// Returns null when the list is null or the position is at or past the end, e.g. position
		// 5 on a 5-item list.
		if(books != null && position < getCount()){
			return books.get(position) ;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		// No row to recycle, so inflate one, give it the selector background and cache its four
		// child views in a tagged ViewHolder.
		if(convertView == null){
			convertView = newView() ;
			convertView.setBackgroundResource(R.drawable.list_selector_background);
			viewHolder = new ViewHolder() ;
			viewHolder.bookNameTV = (TextView)convertView.findViewById(R.id.book_name) ;
			viewHolder.authorNameTV = (TextView)convertView.findViewById(R.id.book_author) ;
			viewHolder.desTV = (TextView)convertView.findViewById(R.id.book_des) ;
			viewHolder.bookCoverImg = (ImageView)convertView.findViewById(R.id.book_logo) ;
			convertView.setTag(viewHolder) ;
		}else{
			viewHolder = (ViewHolder)convertView.getTag() ;
		}

		ContentInfo bookInfo = books.get(position);

		viewHolder.bookNameTV.setText(bookInfo.contentName) ;
		viewHolder.authorNameTV.setText(bookInfo.authorName) ;
		// The description is wrapped in the book_content_description format string, and the fixed
		// three lines keep every row the same height.
		viewHolder.desTV.setText(mContext.getString(R.string.book_content_description, bookInfo.description));
		viewHolder.desTV.setLines(3);
		// resetViewBeforeLoading in defaultOptions clears a recycled row's old cover, so it does
		// not show while the new image loads.
		ImageLoader.getInstance().displayImage(bookInfo.logoUrl, viewHolder.bookCoverImg,defaultOptions);
		return convertView;
	}

	private View newView(){
		// With a null root, the layout_ attributes on the item's root element are ignored during
		// inflation.
		return inflater.inflate(R.layout.book_info_item, null) ;
	}

	private class ViewHolder{
		TextView bookNameTV ;
		TextView authorNameTV ;
		TextView desTV ;
		ImageView bookCoverImg ;
	}

}

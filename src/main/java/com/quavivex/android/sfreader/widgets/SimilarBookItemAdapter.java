/*
 * Feeds a grid with one cell per BookInfo, each showing a small cover and a title. getCount sizes
 * the grid from the list and treats a null list as empty. getView inflates a cell once and caches
 * its two views in a ViewHolder stored as the view's tag. When a cell is reused, getView reads
 * that holder back from the tag and fills it from the book at that position.
 */
package com.quavivex.android.sfreader.widgets;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.entity.BookInfo;
import com.quavivex.android.sfreader.util.ImageLoader;

import java.util.ArrayList;

public class SimilarBookItemAdapter extends BaseAdapter {
		
	private Activity context;
		
	private LayoutInflater inflater;
	private ArrayList<BookInfo> mBooklist;

	public SimilarBookItemAdapter(Activity context,
			ArrayList<BookInfo> booklist) {
		this.mBooklist = booklist;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {		
		if(mBooklist!=null){
			return mBooklist.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is nothing to recycle, so the layout is inflated and its
		// views are looked up only this once.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.common_item_in_grid, null);
			holder = new ViewHolder();
			holder.bookLogoIV = (ImageView) convertView.findViewById(R.id.common_logo);
			holder.bookNameTV = (TextView) convertView.findViewById(R.id.common_frist_line);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

		BookInfo bookInfo = mBooklist.get(position);
		// The cover is requested only when both the small-cover URL and the ID are non-empty, with
		// book_default passed as the fallback. Otherwise the image view is not set at all.
		if(!TextUtils.isEmpty(bookInfo.getSmallCover()) && !TextUtils.isEmpty(bookInfo.getID())){
			new ImageLoader(context).setImageViewBitmap(
					bookInfo.getSmallCover(), bookInfo
							.getID(), holder.bookLogoIV,
					R.drawable.book_default);
		}
		
		if(!TextUtils.isEmpty(bookInfo.getTitle())){
			holder.bookNameTV.setText(bookInfo.getTitle());
		}
		return convertView;
	}
	class ViewHolder
	{
		private ImageView bookLogoIV;
		private TextView bookNameTV;
	}
	

}

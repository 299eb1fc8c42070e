/*
 * Shows a list of books, each row with a cover image and four text lines: title, author, announcer
 * and brief. Rows are recycled through a holder stored in the view tag. Every field is rewritten
 * on each bind, so no text from an earlier book carries over. Covers with a non-empty address go
 * to a new ImageLoader per row, and the others get the book_default drawable straight away.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.entity.ProductInfo;
import com.quavivex.android.sfreader.util.ImageLoader;

import java.util.ArrayList;

/**
 *  精彩图书适配器
 */
public class MoreBooksAdapter extends BaseAdapter {

    private LayoutInflater mInflater;  
    private ArrayList<ProductInfo> productInfoList;
    private Context mContext;
    
    public MoreBooksAdapter(Context context,ArrayList<ProductInfo> items){
    	mContext = context;
    	mInflater = LayoutInflater.from(context);
    	this.productInfoList = items;
    }

	@Override
	public int getCount() {
		// A null list counts as empty.
		if(null != productInfoList)
			return productInfoList.size();
		return 0;
	}
	

	@Override
	public ProductInfo getItem(int position) {
		// Unlike getCount, this does not check the position, so one outside the list throws from
		// the list.
		if(null != productInfoList)
			return productInfoList.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, final ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(view == null){
			view = newView();
			viewHolder = new ViewHolder();
			// Setting the tag before the lookups works because the holder is the same object the
			// lines below fill in.
			view.setTag(viewHolder);
			viewHolder.bookLogoIV = (ImageView) view.findViewById(R.id.common_logo);
			viewHolder.oneLineTV = (TextView) view.findViewById(R.id.common_frist_line);
			viewHolder.twoLineTV = (TextView) view.findViewById(R.id.commone_second_line);
			viewHolder.threeLineTV = (TextView) view.findViewById(R.id.commone_three_line);
			viewHolder.fourLineTV = (TextView) view.findViewById(R.id.commone_four_line);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		// Reads the list directly, so the list must not be null once the view asks for rows.
		final ProductInfo bookInfo = productInfoList.get(position);
		if(!TextUtils.isEmpty(bookInfo.getCover())){
			// The row view and the book id are passed with the image view, along with book_default
			// as the drawable given for the cover.
			new ImageLoader(mContext).setImageViewBitmap(bookInfo.getCover(), bookInfo.getId(), viewHolder.bookLogoIV, view, R.drawable.book_default);
		}else{
			viewHolder.bookLogoIV.setImageResource(R.drawable.book_default);
		}
		// An empty field is written as "" rather than skipped, so a recycled row does not keep the
		// previous book's text.
		if(!TextUtils.isEmpty(bookInfo.getTitle()))
			viewHolder.oneLineTV.setText(bookInfo.getTitle());
		else
			viewHolder.oneLineTV.setText("");
		if (!TextUtils.isEmpty(bookInfo.getAuthor()))
			viewHolder.twoLineTV.setText(bookInfo.getAuthor());
		else
			viewHolder.twoLineTV.setText("");
		if(!TextUtils.isEmpty(bookInfo.getAnnouncer()))
			viewHolder.threeLineTV.setText(bookInfo.getAnnouncer());
		else
			viewHolder.threeLineTV.setText("");
		if(!TextUtils.isEmpty(bookInfo.getBrief()))
			viewHolder.fourLineTV.setText(bookInfo.getBrief());
		else
			viewHolder.fourLineTV.setText("");
		return view;
	}
	

	private View newView() {
		return mInflater.inflate(R.layout.more_books_item, null);
	}
	
	private class ViewHolder{
		ImageView bookLogoIV;
		TextView oneLineTV;
		TextView twoLineTV;
		TextView threeLineTV;
		TextView fourLineTV;
	}

}

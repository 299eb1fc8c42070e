/*
 * Shows a list of Bookmark entries as rows with a name, an author and a cover image. Covers load
 * through Universal Image Loader, and the default book drawable appears while loading, on failure
 * and for an empty URL. The adapter also acts as the list's item-click listener: tapping a row
 * opens the book info screen with that entry's content id and name.
 */
package com.quavivex.android.sfreader.widgets;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.ui.BookInfoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyReadingAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private List<Bookmark> list;
	private LayoutInflater inflater = null;
	private Activity mContext;
	/**
	 * holder and bookMark are fields reassigned on every getView call, so they only ever hold the
	 * row bound most recently.
	 */
	ViewHolder holder = null;
	private Bookmark bookMark;
	private DisplayImageOptions defaultOptions;
	public MyReadingAdapter(Activity context,List<Bookmark> list){
		this.list = list;
		this.inflater=LayoutInflater.from(context);
		this.mContext = context;
		// Built once and shared by every row; resetViewBeforeLoading clears a recycled image view
		// so the previous row's cover does not flash, and covers are cached in memory and on disk.
		this.defaultOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.book_default)
		.showImageOnFail(R.drawable.book_default)
		.showImageOnLoading(R.drawable.book_default)
		.cacheInMemory(true).cacheOnDisk(true)
		.resetViewBeforeLoading(true)
		.build();
	}
	@Override
	public int getCount() {
		if(list!=null)
			return list.size();
		else 
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if(list!=null && list.size()>position){
			return list.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.adapter_page_my_read, null);
			
			holder.myReadNameTv = (TextView) convertView.findViewById(R.id.myReadNameTv);
			holder.myReadAuthorTv = (TextView) convertView.findViewById(R.id.myReadAuthorTv);
			holder.myReadImg = (ImageView) convertView.findViewById(R.id.myReadImg);
			holder.myReadImg.setOnClickListener(mClickListener);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		bookMark = list.get(position);
		holder.myReadNameTv.setText(bookMark.contentName);
		// A null or empty author clears the text, so a recycled row does not keep the previous
		// row's author.
		if(!TextUtils.isEmpty(list.get(position).author)){
			holder.myReadAuthorTv.setText(bookMark.author);
		}else{
			holder.myReadAuthorTv.setText("");
		}
		// For content types "3" and "6" the author is always blanked, overriding the branch above.
		if("3".equals(list.get(position).contentType) || "6".equals(list.get(position).contentType)){
			holder.myReadAuthorTv.setText("");
		}
		// Loads asynchronously; the placeholder from defaultOptions fills the view until the cover
		// arrives.
		ImageLoader.getInstance().displayImage(bookMark.logoUrl, holder.myReadImg, this.defaultOptions);
		
		// The position is stored on the cover view so its click listener can find the row.
		holder.myReadImg.setTag(position);
		return convertView;
	}
	
	class ViewHolder {
		private TextView myReadNameTv;
		private TextView myReadAuthorTv;
		private ImageView myReadImg;
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View clickedView) {
			
		}
	};
	
	/**
	 * 当我的阅读列表项被点击时
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The clicked position indexes the list directly to get the id and name passed to the book
		// info screen.
		String bookId = list.get(position).contentID;
		String bookName = list.get(position).contentName;
		
		BookInfoActivity.openBookInfoActivity(mContext, bookId, bookName);
	}
	
	
	
}

/*
 * Supplies one book-cover image per content message to an adapter view such as a gallery. Each row
 * holds a single image view kept in a holder, and a new ImageLoader requests its picture using the
 * message's content id. Messages without a content id get no image request.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.Notice;
import com.quavivex.android.sfreader.util.ImageLoader;

import java.util.ArrayList;

public class MsgContentGalleryAdapter extends BaseAdapter {

	private ArrayList<Notice.ContentMessage> mContentMessages;
	private Context mContext;
	public MsgContentGalleryAdapter(Context context,ArrayList<Notice.ContentMessage> contentMessages){
		mContext = context;
		mContentMessages = contentMessages;
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		if(null != mContentMessages){
			return mContentMessages.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(null != mContentMessages)
			return mContentMessages.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer = null;
		if(null == convertView){
			// The holder keeps the image view, so recycled rows skip the lookup.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_content_gallery_item_lay, null);
			holer = new ViewHoler();
			holer.bookCover = (ImageView) convertView.findViewById(R.id.msg_content_book_cover);
			convertView.setTag(holer);
		}else{
			holer = (ViewHoler) convertView.getTag();
		}
		ImageLoader imageLoader = new ImageLoader(mContext);
		String contentId = mContentMessages.get(position).contentId;
		// With an empty id no call is made, so a recycled view keeps the cover it showed before.
		if(!TextUtils.isEmpty(contentId)){
			imageLoader.setImageViewBitmap("temp://"+contentId, contentId, holer.bookCover, R.drawable.book_default);
		}
		return convertView;
	}
	
	class ViewHoler{
		ImageView bookCover;
	}

}

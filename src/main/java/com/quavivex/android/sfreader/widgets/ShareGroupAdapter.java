/*
 * Shows share targets from a list of ShareItem, each row with an image and a name, and reports row
 * clicks through PopupWindowItemClick. Rows are reused through the view-holder pattern. The click
 * listener is read from the field when the click happens, not when the row is bound, so
 * setOnPopupWindowClick may be called before or after the list is shown.
 */
package com.quavivex.android.sfreader.widgets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.entity.ShareItem;

import java.util.ArrayList;

public class ShareGroupAdapter extends BaseAdapter{
	private Activity mContext;
	private ArrayList<ShareItem> shareList ;
	private LayoutInflater inflater;
	private PopupWindowItemClick popupWindowItemClick;
	
	public ShareGroupAdapter(Activity mContext ,ArrayList<ShareItem> shareList) {
		this.mContext = mContext;
		this.shareList = shareList;
		inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		if(shareList != null){
			return shareList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {		
		// Returns null for a null list or a position past the end instead of throwing.
		if(shareList != null && position < shareList.size()){
			return shareList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = newView();
			holder = new ViewHolder();
			holder.shareImg = (ImageView)convertView.findViewById(R.id.shareImg);
			holder.shareTv = (TextView)convertView.findViewById(R.id.shareTv);
			holder.shareLinearLayout = (LinearLayout)convertView.findViewById(R.id.shareLinearLayout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Uses the item's image as the background of the image view, not as its source image.
		holder.shareImg.setBackgroundResource(shareList.get(position).getShareImg());
		holder.shareTv.setText(shareList.get(position).getShareName());
		// A new listener is attached on every bind, capturing this call's final position, so a
		// recycled row reports its current position rather than the one it first showed.
		holder.shareLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks are ignored until a listener has been set.
				if(popupWindowItemClick != null){
					popupWindowItemClick.setOnItemClick(position);
				}
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		private LinearLayout shareLinearLayout;
		private ImageView shareImg;
		private TextView shareTv;
	}
	
	private View newView() {
		return inflater.inflate(R.layout.dialog_page_share_item, null);
	}
	
	/**
	 * Receives the adapter position of the clicked row.
	 */
	public interface PopupWindowItemClick{
		public void setOnItemClick(int position);
	}
	
	public void setOnPopupWindowClick(PopupWindowItemClick popupWindowItemClick){
		this.popupWindowItemClick = popupWindowItemClick;
	}
	
}

/*
 * Lists download entries, showing each chapter title together with a state icon and status text
 * chosen from the entry's state. getView remembers the last parent it bound into and stamps each
 * row view's id with its position. updateChildById later walks that parent's on-screen children,
 * maps each id back to an entry, and redraws only the state part of the rows whose entry id
 * matches. Row views come from newConvertView, whose result getView expects to carry a ViewHolder
 * tag.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.data.DownloadInfo;

import java.util.ArrayList;

public class GroupDownLoadListAdapter extends BaseAdapter {

	private ArrayList<DownloadInfo> mDatas;
	private Context mContext;
	private LayoutInflater mInflater;
	
	public GroupDownLoadListAdapter(ArrayList<DownloadInfo> _datas){
		this.mDatas = _datas;
		// The application instance serves as the context for inflation and string lookup, so no
		// activity is needed.
		this.mContext = ZQReaderApp.getInstance();
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the parent from the most recent getView call; updateChildById does nothing until
	 * getView has run at least once.
	 */
	private ViewGroup mParent;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mParent = parent;
		if (convertView == null) {
			convertView = newConvertView(position , parent);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		final DownloadInfo info = (DownloadInfo) getItem(position);
		// the view id holds the item position, used by updateChildById
		convertView.setId(position);
		setContent(viewHolder , info);
		updateDownloadState(viewHolder, info);
		return convertView;
	}
	
	/**
	 * getView casts this view's tag to ViewHolder and fills its fields without checking, so the
	 * returned view must carry one.
	 */
	protected View newConvertView(int pos,ViewGroup parent){
		return null;
	}
	
    private void setContent(ViewHolder holder,DownloadInfo info){
		holder.titleTextView.setText(info.chapterTitle);
		holder.titleTextView.setTextColor(Color.parseColor("#808080"));
	}
    
   /**
    * States 0 and 1 share the loading icon, with 0 showing the ready text and 1 the formatted
    * current size, a slash and the formatted total. State 2 shows pause, 3 shows complete with the
    * total size, and 4 and 5 both show the fault text. Any other state leaves the icon unchanged
    * and clears the text.
    */
   private void updateDownloadState(ViewHolder holder,DownloadInfo info){
	   String stateString = "";
	   switch (info.state) {
	   case 0: {
		   stateString = stateString + mContext.getString(R.string.download_status_grid_ready);
		   holder.downloadStateIV.setBackgroundResource(R.drawable.download_state_loading);
		   holder.stateTextView.setTextColor(Color.parseColor("#808080"));
		   break;
	   }

	   case 1: {
		   holder.downloadStateIV.setBackgroundResource(R.drawable.download_state_loading);
		   stateString = Formatter.formatFileSize(mContext, info.current_size) + "/"
		   + Formatter.formatFileSize(mContext, info.size);
		   holder.stateTextView.setTextColor(Color.parseColor("#808080"));
		   break;
	   }
	   case 2: {
		   stateString = stateString + mContext.getString(R.string.download_status_grid_pause);
		   holder.downloadStateIV.setBackgroundResource(R.drawable.download_state_pause);
		   holder.stateTextView.setTextColor(Color.parseColor("#808080"));
		   break;
	   }

	   case 3: {
		   holder.downloadStateIV.setBackgroundResource(R.drawable.download_state_complete);
		   stateString = stateString + Formatter.formatFileSize(mContext, info.size);
		   holder.stateTextView.setTextColor(Color.parseColor("#808080"));

		   break;
	   }

	   case 4: {
		   stateString = stateString + mContext.getString(R.string.download_status_grid_fault);
		   holder.downloadStateIV.setBackgroundResource(R.drawable.download_state_faild);
		   holder.stateTextView.setTextColor(Color.parseColor("#808080"));
		   break;
	   }
	   case 5: {
		   stateString = stateString + mContext.getString(R.string.download_status_grid_fault);
		   holder.downloadStateIV.setBackgroundResource(R.drawable.download_state_faild);
		   holder.stateTextView.setTextColor(Color.parseColor("#808080"));
		   break;
	   }

	   default:
		   break;
	   }
	   holder.stateTextView.setText(stateString);
    }

   /**更新单个*/
   public void updateChildById(long downloadID){
	   // Only children on screen are checked; an entry without a visible row is refreshed when
	   // getView next binds it.
	   if(mParent != null){
		   for(int i=0 ;i<mParent.getChildCount();i++){
			   int pos = mParent.getChildAt(i).getId();
			   // Skips children whose id is not a valid position, such as a view still holding the
			   // default id of -1.
			   if(pos<getCount() && pos>=0){
				   DownloadInfo info = (DownloadInfo) getItem(pos);
				   ViewHolder viewHolder = (ViewHolder) mParent.getChildAt(i).getTag();
				   // If several entries share the id, each of their visible rows is refreshed.
				   if(info.id == downloadID){
					   updateDownloadState(viewHolder, info);
				   }
			   }
		   }
	   }
   }
   
    private final class ViewHolder {
    	public ImageView downloadStateIV;
    	public TextView stateTextView;
    	public TextView titleTextView;
	}
}

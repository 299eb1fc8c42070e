/*
 * Adapter that lists a reader's saved book digests, newest first, and supports a multi-select edit
 * mode plus per-item remark and share actions. setData sorts and stores the list, and getView
 * binds each row's chapter title, text, time and a coloured two-part message. The night flag picks
 * one of two colour and background sets. Selections live in a map keyed by row position. Toggling
 * a selection or switching edit mode calls notifyDataSetChanged so the checkboxes redraw. Share
 * clicks go to the listener set by setShareListener, so it must be registered before any row is
 * shown.
 */
package com.quavivex.android.sfreader.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.entity.BookDigests;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.widgets.text.TextSelectHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class BookDigestsItemAdapter extends BaseAdapter{
	private LayoutInflater mLayoutInflater;
	private Activity mContext;
	private ArrayList<BookDigests> mBookDigests;
	private TextSelectHandler mTextSelectHandler;
	private boolean mIsEdit;
	/**
	 * 已选择的文摘
	 */
	private HashMap<Integer,BookDigests> mSelectBookDigests;
	
	private boolean isNight;
	
	private onShareListener mOnShareListener;
	
	/**
	 * Takes effect only on the next bind, since nothing here refreshes the list; the caller must
	 * trigger notifyDataSetChanged.
	 */
	public void setNightMode(boolean night){
		this.isNight =night;
	}
	
	public BookDigestsItemAdapter(Activity context,TextSelectHandler textSelectHandler){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mSelectBookDigests = new HashMap<Integer,BookDigests>();
		mTextSelectHandler = textSelectHandler;
	}
	
	public void setShareListener(onShareListener l){
		mOnShareListener = l;
	}
	
	/**
	 * The passed list is sorted in place and kept by reference, so it must be non-null and later
	 * changes by the caller show up in this adapter.
	 */
	public void setData(ArrayList<BookDigests> bookDigests){
		//按日期倒序排序
		Collections.sort(bookDigests, new SortByDate()); 
		mBookDigests = bookDigests;
	}
	
	@Override
	public int getCount() {
		// Before setData is called the list is null, and this reports zero rows so getView is
		// never asked for one.
		return mBookDigests!=null ? mBookDigests.size() : 0 ;
	}

	@Override
	public BookDigests getItem(int position) {
		// An out-of-range position yields null instead of throwing.
		if(position< getCount()){
			return mBookDigests.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Entering or leaving edit mode drops every selection, so a checked set never carries over
	 * between sessions.
	 */
	public void setEditMode(boolean isEdit){
		mIsEdit = isEdit;
		mSelectBookDigests.clear();
		notifyDataSetChanged();
	}
	
	public boolean isEdit(){
		return mIsEdit;
	}
	
	/**
	 * Returns null rather than an empty list when nothing is selected, so callers must null-check.
	 * Order follows the map's iteration, not the row order.
	 */
	public ArrayList<BookDigests> getSelectBookDigests(){
		if(mSelectBookDigests.isEmpty()){
			return null;
		}
		ArrayList<BookDigests> list = new ArrayList<BookDigests>();
		list.addAll(mSelectBookDigests.values());
		return list;
	}
	
	/**
	 * Toggles a row: the first call for a position stores its digest, and a second call removes
	 * it. Selections are keyed by position, so they refer to whatever row sits at that index after
	 * a re-sort.
	 */
	public void selectBookDigests(int position){
		if(!mSelectBookDigests.containsKey(position)){
			BookDigests bookDigests = getItem(position); 
			mSelectBookDigests.put(position, bookDigests);
		}else{
			mSelectBookDigests.remove(position);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
								
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = newView();
			viewHolder = new ViewHolder();
			viewHolder.titleTV = (TextView) convertView.findViewById(R.id.bookdigests_title_tv);
			viewHolder.msgTV = (TextView) convertView.findViewById(R.id.bookdigests_msg_tv);
			viewHolder.contentTV = (TextView) convertView.findViewById(R.id.bookdigests_name_tv);
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.bookdigests_time_tv);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.bookdigests_cb);
			viewHolder.remarkBtn = (Button) convertView.findViewById(R.id.bookdigests_remark_btn);
			viewHolder.shareBtn = (Button) convertView.findViewById(R.id.bookdigests_share_btn);
			viewHolder.msglay = (LinearLayout) convertView.findViewById(R.id.bookdigest_msg_lay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final BookDigests item = getItem(position);
		
		// Outside edit mode the checkbox is GONE, so it takes no space in the row layout.
		if(mIsEdit){ 
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			if(mSelectBookDigests.containsKey(position)){
				viewHolder.checkBox.setChecked(true);
			}else{
				viewHolder.checkBox.setChecked(false);
			}
		}else{
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		
		
		viewHolder.titleTV.setText(item.getChaptersName());
		viewHolder.contentTV.setText(item.getContent());
		viewHolder.timeTV.setText(getTime(item.getDate()));
		
		String msg = item.getMsg();
		// A digest with no note shows a placeholder string instead of an empty second part.
		if(TextUtils.isEmpty(msg)){
			msg = mContext.getString(R.string.reader_bookdigest_msg_none);
		}
		// The message resource is formatted with a grey label part and the note part, each wrapped
		// in a font tag, and Html.fromHtml turns the tags into coloured spans.
		if(isNight){
			viewHolder.msgTV.setText(Html.fromHtml(mContext.getString(R.string.reader_bookdigest_msg,
					textColorSetPart1(mContext.getString(R.string.reader_bookdigest_msg_part1)),textColorSetPart2(msg))));
			viewHolder.contentTV.setTextColor(mContext.getResources().getColor(R.color.color_E6E6E6));
			viewHolder.titleTV.setTextColor(mContext.getResources().getColor(R.color.color_E6E6E6));
			viewHolder.msglay.setBackgroundResource(R.drawable.bookdigest_msg_bg);
			viewHolder.remarkBtn.setBackgroundResource(R.drawable.bookdigest_edit);
			viewHolder.shareBtn.setBackgroundResource(R.drawable.ic_share);
	    }else{
			viewHolder.msgTV.setText(Html.fromHtml(mContext.getString(R.string.reader_bookdigest_msg,
					textColorDaySetPart1(mContext.getString(R.string.reader_bookdigest_msg_part1)),textColorDaySetPart2(msg))));
			int d_color= Color.rgb(117,117,117);
			viewHolder.contentTV.setTextColor(d_color);
			viewHolder.titleTV.setTextColor(d_color);
			viewHolder.msglay.setBackgroundResource(R.drawable.my_note_message);
			viewHolder.remarkBtn.setBackgroundResource(R.drawable.btn_edit);
			viewHolder.shareBtn.setBackgroundResource(R.drawable.ic_share);
	    }
		
		//编辑按钮触发事件
		viewHolder.remarkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remark and share taps are ignored while selecting, so a tap only affects the
				// checkbox state.
				if (mIsEdit) {
					return;
				}
				final BookDigestsRemarksDialog dialog = new BookDigestsRemarksDialog(mContext,R.style.remark_Dialog, mTextSelectHandler,item);
				dialog.show();
				//备注弹出框关闭的监听器
				dialog.setOnCloseDialogLisenter(new BookDigestsRemarksDialog.OnCloseDialogLisenter() {
					
					@Override
					public void onCloseDialog(boolean ok) {
						// Only a confirmed close re-sorts by date and redraws, because editing the
						// remark may have changed the item; a cancelled close leaves the dialog to
						// dismiss itself.
						if(ok){
							Collections.sort(mBookDigests,new SortByDate());
							notifyDataSetChanged();
							dialog.cancel();
						}
					}
				});
				dialog.setDialogShareListener(new BookDigestsRemarksDialog.OnDialogShareListener() {
					
					@Override
					public void onShareListener(BookDigests b) {
						// Shares the row's captured item rather than the dialog's argument,
						// through the same listener as the row's share button.
						mOnShareListener.onShare(item);
					}
				});
			  
			}
		});
		
		//分享按钮触发事件
		viewHolder.shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mIsEdit) {
					return;
				}
				mOnShareListener.onShare(item);
			}
		});
		
		return convertView;
	}
	
	private static String textColorDaySetPart1(String para){
		return "<font color=\"#808080\">"+para+"</font>";
	}
	private static String textColorDaySetPart2(String para){
		return "<font color=\"#0078FF\">"+para+"</font>";
	}
	
	private static String textColorSetPart1(String para){
		return "<font color=\"#888888\">"+para+"</font>";
	}
	
	private static String textColorSetPart2(String para){
		return "<font color=\"#eeeeee\">"+para+"</font>";
	}
	
	/**
	 * 获取显示用的时间
	 * 
	 * @param date
	 * @return
	 */
	private String getTime(Long date) {

		// The millisecond timestamp is first rendered as yyyy-MM-dd HH:mm:ss, and that text is
		// then handed to CommonUtil.getNowDay for display.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date currentTime = new Date();
		currentTime.setTime(date);
		return CommonUtil.getNowDay(formatter.format(currentTime));
	}
	
	private View newView(){
		View convertView = mLayoutInflater.inflate(R.layout.reader_bookdigests_item, null);
		return convertView;
	}
	
	/**
	 * 排序器，根据日期对文摘排序
	 */
	class SortByDate implements Comparator<BookDigests> {
		@Override
		public int compare(BookDigests object1, BookDigests object2) {
			//逆序排列（倒序）
			if(object1.getDate()<object2.getDate()){
				return 1;
			}else if(object1.getDate()>object2.getDate()){
				return -1;
			}else{
				return 0;
			}
		}
	}
	
	/**
	 * Caches the row's child views once per inflated row; it is stored as the view's tag and
	 * reused on recycling.
	 */
	private class ViewHolder{
		public TextView contentTV;
		public TextView timeTV;
		public TextView titleTV;
		public TextView msgTV;
		public CheckBox checkBox;
		public Button remarkBtn;//备注按钮
		public Button shareBtn; //分享按钮
		public LinearLayout msglay;
	}
	
	
	/**
	 * Receives the digest whose share button, or whose remark dialog's share action, was tapped.
	 */
	public interface onShareListener{
		public void onShare(BookDigests book);
	}
}

/*
 * Grid adapter that shows at most nine history entries, for either the cartoon or magazine case,
 * each as a short text label. With sorting on, positions are read from the end of the list, so the
 * last entries appear first and in reverse order. A label is the entry's bookNum when present;
 * otherwise it is the tail of contentName starting at its last "第" character, or blank.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.ContentInfo;

import java.util.ArrayList;

public class HistoryMagazineAdapter extends BaseAdapter {

	private ArrayList<ContentInfo> contentInfos;
	private LayoutInflater inflater;
	private boolean mIsSort = false;
	public final static int MAX_SIZE_MAGEZINE = 9;
	public final static int MAX_SIZE_CARTOON = 9;
	private boolean mIsCartoon = false;

	public HistoryMagazineAdapter(Context context, ArrayList<ContentInfo> contentInfos,boolean isCartoon,boolean isSort) {
		this.contentInfos = contentInfos;
		mIsSort = isSort;
		mIsCartoon = isCartoon;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Both caps equal 9, so either branch returns the smaller of the list size and 9; with 15
	 * entries the grid shows 9.
	 */
	@Override
	public int getCount() {
		if (contentInfos != null) {
			if (mIsCartoon) {
				if(contentInfos.size() > MAX_SIZE_CARTOON){
					return MAX_SIZE_CARTOON;
				}else{
					return contentInfos.size();
				}
			}else{
				if(contentInfos.size() > MAX_SIZE_MAGEZINE){
					return MAX_SIZE_MAGEZINE;
				}else{
					return contentInfos.size();
				}
			}
		}
		return 0;
	}
	

	@Override
	public ContentInfo getItem(int position) {
		if (contentInfos != null) {
			return contentInfos.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = MyView();

			holder = new ViewHolder();
			holder.historyMagazineLay = (LinearLayout) convertView
					.findViewById(R.id.history_magazine_lay);
			holder.booknameTV = (TextView) convertView
					.findViewById(R.id.history_magazine_tv);
			holder.booknameTV.setFocusable(false);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ContentInfo content;
		if(mIsSort){
			// Reverse mapping: with 12 entries, position 0 reads index 11 and position 8 reads
			// index 3.
			content = getItem(contentInfos.size() - 1 - position);
		}else{
			content = getItem(position);
		}
		if (content != null) {
			if (!TextUtils.isEmpty(content.bookNum)) {
				holder.booknameTV.setText(content.bookNum);
			}else{
				// Cleared first so that a recycled cell does not keep an old label when
				// contentName has no "第".
				holder.booknameTV.setText("");
				if (!TextUtils.isEmpty(content.contentName)) {
					int idx = content.contentName.lastIndexOf("第");
					if (idx >= 0) {
						// The marker itself is kept, so a contentName ending in "第12期" shows
						// "第12期".
						String tempContent = content.contentName.substring(idx);
						holder.booknameTV.setText(tempContent);
					}
				}
			}
		}

		return convertView;
	}

	private View MyView() {
		return inflater.inflate(R.layout.history_magazine_gridview_item, null);
	}

	public class ViewHolder {
		TextView booknameTV; // 书名
		LinearLayout historyMagazineLay;// 整个页面布局的layout

	}

}

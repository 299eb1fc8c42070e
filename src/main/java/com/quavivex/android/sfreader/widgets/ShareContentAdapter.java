/*
 * Adapter for share-app cells that reports zero items and null for every item, so a list using it
 * shows no rows. getView still follows the view-holder pattern, inflating share_app_item and
 * tagging it with icon and name lookups, but sets no content.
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

public class ShareContentAdapter extends BaseAdapter{
	public static final int APP_PAGE_SIZE = 8;
	private LayoutInflater inflater;
	private int mShareType;
	private Context mContext;
	private String sms_share;
	private String mms_share;

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = newView();
			holder = new ViewHolder();
			holder.appIcon = (ImageView) convertView.findViewById(R.id.share_app_icon);
			holder.appName = (TextView) convertView.findViewById(R.id.share_app_name);
			convertView.setTag(holder);
		} else {
			// Recycled cells reuse the cached lookups; neither branch writes any icon or text.
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView appIcon;
		TextView appName;
	}
	
	private View newView() {
		return inflater.inflate(R.layout.share_app_item, null);
	}
}

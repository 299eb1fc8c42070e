/*
 * Adapts a list of ContentInfo for list views, reporting a count of 0 and null items when the list
 * is null. getView returns the recycled view it was given without binding any data, so rows show
 * whatever the caller or the recycled view already holds. The image options use the default book
 * cover for empty, failed and loading images, and cache images in memory and on disk.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class SearchRankAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ContentInfo> mContentInfos;
	private Context mContext;
	private DisplayImageOptions defaultOptions;

	public SearchRankAdapter(Context mContext, ArrayList<ContentInfo> contentInfos) {
		inflater = LayoutInflater.from(mContext);
		this.mContentInfos = contentInfos;
		this.mContext = mContext;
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
		if (mContentInfos != null) return mContentInfos.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mContentInfos != null) return mContentInfos.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}

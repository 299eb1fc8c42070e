/*
 * Binds TOCItem chapters to rows that show each label and a marker for type 0 or 2 items in online
 * mode. The text color follows one of two styles. With isTextColorDefault, every row is black and
 * padded. Otherwise the current row and the other rows get separate colors: resource colors in
 * night mode and fixed RGB colors by day. The current position is kept in displayed order: while
 * mReversed is set, indices are mirrored against the list size, and getCurrentPosition returns the
 * mirrored value.
 */
package com.quavivex.android.sfreader.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.util.DimensionsUtil;
import com.quavivex.bookformats.TOCItem;

import java.util.ArrayList;

/**
 * 章节适配器
 *
 */
public class CatalogAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<TOCItem> mCatalogList;
	private int mCurrentCatalogPosition;
	private boolean isOnlineRead;
	private boolean isTextColorDefault;
	private boolean mReversed;
	private boolean isNight;
	private int left;
	private int top;
	private int bottom;
	public void setNightMode(boolean isNight){
		this.isNight = isNight;
	}
	public void setDataList(ArrayList<TOCItem> tocList){
		mCatalogList = tocList;
	}
	public CatalogAdapter(Context context, ArrayList<TOCItem> catalogList, boolean isTextColorDefault)
	{
		mContext = context;
		inflater = LayoutInflater.from(context);
		mCatalogList = catalogList;
		this.isTextColorDefault = isTextColorDefault;
		// Padding is computed once so getView can reuse it. It is applied only in the
		// default-color style. This constructor leaves the current position at 0.
		left = DimensionsUtil.PXToDIP(35);
		top = DimensionsUtil.PXToDIP(25);
		bottom = DimensionsUtil.PXToDIP(25);
	}
	
	public CatalogAdapter(Context context, ArrayList<TOCItem> catalogList, int currentPosition, boolean isOnlineRead)
	{
		mContext = context;
		inflater = LayoutInflater.from(context);
		mCatalogList = catalogList;
		// The setter applies mirroring, but mReversed is still false during construction, so the
		// value is stored as given.
		setCurrentCatalogPosition(currentPosition);
		this.isOnlineRead = isOnlineRead;
	}

	public int getCount()	
	{
		if (mCatalogList != null) 
		{
			return mCatalogList.size();
		}
		return 0;
	}

	public Object getItem(int position)
	{	
		if (position < getCount()) 
		{
			return mCatalogList.get(position);
		}
		return null;
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public void setCurrentCatalogPosition(int currentPosition)
	{
		if (mReversed) 
		{
			if (mCatalogList != null) 
			{
				// Mirrors list order into displayed order: with 10 items, index 2 becomes 7. With
				// a null list the stored position stays unchanged.
				mCurrentCatalogPosition = mCatalogList.size() - 1 - currentPosition;
			}		
		}
		else
		{
			mCurrentCatalogPosition = currentPosition;
		}
	}
	
	public void setReversed(boolean reversed)
	{
		if (mReversed != reversed) 
		{
			mReversed = reversed;
			// Mirroring is its own inverse, so toggling twice restores the original index. Only
			// the stored index changes; the list is not reordered here, and it must be non-null.
			mCurrentCatalogPosition = mCatalogList.size() - 1 - mCurrentCatalogPosition;
		}
	}

	public int getCurrentPosition()
	{
		return mCurrentCatalogPosition;
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{		
		ViewHolder holder;
		if (convertView == null) 
		{
			convertView = newView();
			holder = new ViewHolder();
			holder.catalogTV = (CheckedTextView)convertView.findViewById(R.id.catalog_item_tv);
			holder.freeTV = (TextView)convertView.findViewById(R.id.free_tv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		TOCItem entry = mCatalogList.get(position);
		holder.catalogTV.setText(entry.getNavLabel());
		// The marker shows only in online mode and only for items of type 0 or 2.
		if (isOnlineRead && ( entry.getType() == 0||2==entry.getType()))
		{
			holder.freeTV.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.freeTV.setVisibility(View.GONE);
		}

		if(!isTextColorDefault){
			// In night mode, colors come from resources rather than fixed RGB values.
			if (isNight) {
				if (position == mCurrentCatalogPosition)
				{
					holder.catalogTV.setTextColor(mContext.getResources().getColor(R.color.catalog_current));
				}
				else
				{
					holder.catalogTV.setTextColor(mContext.getResources().getColor(R.color.color_E6E6E6));
				}
			} else {
				if (position == mCurrentCatalogPosition)
				{
					holder.catalogTV.setTextColor(Color.rgb(38, 131, 255));
				}
				else
				{
					holder.catalogTV.setTextColor(Color.rgb(117, 117, 117));
				}
			}
		}else{
			// The default style ignores night mode and the current position. It also adds the
			// padding computed in the first constructor.
			holder.catalogTV.setTextColor(Color.BLACK);
			holder.catalogTV.setPadding(left, top, 0, bottom);
		}
		return convertView;
	}
	
	private class ViewHolder
	{
		private CheckedTextView catalogTV;
		private TextView freeTV;
	}
	
	private View newView()
	{
		return inflater.inflate(R.layout.reader_catalog_item, null);
	}
	
}

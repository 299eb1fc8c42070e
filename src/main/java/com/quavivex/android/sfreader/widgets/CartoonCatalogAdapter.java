/*
 * Binds a list of TOCItem chapters to rows. Each row shows the chapter label, a marker for type-0
 * items when reading online, a highlight on the current row, and either a download button or a
 * download status. Each getView call looks up the chapter's DownloadInfo through ShelfManager by
 * item id and chooses the button or the status text from its state. Pressing the button passes the
 * row position to the CartoonCatalogEvent listener, which can be set in the constructor or later.
 * The highlight only compares row indices with the stored position, so moving it needs the list to
 * be redrawn.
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
import com.quavivex.android.sfreader.data.DownloadInfo;
import com.quavivex.bookformats.TOCItem;
import com.pelrotra.sfreader.shelf.ShelfManager;

import java.text.NumberFormat;
import java.util.ArrayList;

public class CartoonCatalogAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<TOCItem> mCatalogList;
	/**
	 * -1 matches no row index; the constructor always overwrites it with the caller's value.
	 */
	private int mCurrentCatalogPosition = -1;
	private boolean isOnlineRead;
	private NumberFormat percentFormat;
			
	public CartoonCatalogAdapter(Context context, ArrayList<TOCItem> catalogList, int currentPosition, boolean isOnlineRead, CartoonCatalogEvent eventListener)
	{
		mContext = context;
		inflater = LayoutInflater.from(context);
		mCatalogList = catalogList;
		mCurrentCatalogPosition = currentPosition;
		this.isOnlineRead = isOnlineRead;
		this.eventListener = eventListener;
		
	    // Formats downloadRatio as a whole percent. For example, a ratio of 0.456 is scaled by 100
	    // and rounded to 46%, and 1.0 prints as 100%.
	    percentFormat = NumberFormat.getPercentInstance();
	    percentFormat.setMaximumFractionDigits(0); //最大小数位
	    percentFormat.setMaximumIntegerDigits(3); //最大整数位
	    percentFormat.setMinimumFractionDigits(0); //最小小数位
	    percentFormat.setMinimumIntegerDigits(1); //最小整数位
	}
	
    public void setEventListener( CartoonCatalogEvent eventListener) {
		this.eventListener = eventListener;
	}
    
    public void setmCurrentCatalogPosition(int mCurrentCatalogPosition) {
		this.mCurrentCatalogPosition = mCurrentCatalogPosition;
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
		// Only the upper bound is checked. A position at or past the end returns null, and a null
		// list counts as 0 items, so it also returns null.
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

	public interface CartoonCatalogEvent
	{
		void download(int position);
	}
	
	private CartoonCatalogEvent eventListener = null;
	
	public View getView(final int position, View convertView, ViewGroup parent)
	{		
		ViewHolder holder;
		// New rows inflate the layout and cache the four child views in a ViewHolder. Recycled
		// rows take that holder back from the tag.
		if (convertView == null) 
		{
			convertView = newView();
			holder = new ViewHolder();
			holder.catalogTV = (CheckedTextView)convertView.findViewById(R.id.catalog_item_tv);
			holder.freeTV = (TextView)convertView.findViewById(R.id.free_tv);

			holder.downloadStatusTV = (TextView)convertView.findViewById(R.id.download_status_tv);
			holder.downloadTV = (TextView)convertView.findViewById(R.id.download_tv);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		TOCItem entry = mCatalogList.get(position);
		holder.catalogTV.setText(entry.getNavLabel());
		if (isOnlineRead && entry.getType() == 0)
		{
			holder.freeTV.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.freeTV.setVisibility(View.GONE);
		}

		if (position == mCurrentCatalogPosition)
		{			
			holder.catalogTV.setTextColor(Color.rgb(38, 131, 255));
		}
		else
		{
			holder.catalogTV.setTextColor(Color.rgb(117, 117, 117));
		}
		
		// show download
		holder.downloadTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every bind installs a new listener that captures this position, so a recycled
				// row reports its current position. With no listener set, the press is ignored.
				if (eventListener != null) {
					eventListener.download(position);
				}
			}
		});
		// The download record is looked up on every bind. Null means there is no record, and the
		// row keeps the download button.
		DownloadInfo downloadInfo = ShelfManager.getInstance().findDownloadInfoByContentId(entry.getId());
		//default show download all
		boolean isShowDownlaod = true;
		if (downloadInfo != null) {
			String statusStr = "\u4e0b\u8f7d\u4e2d";
			// States -1 and 4 keep the button. States 0, 1, 2, 3 and 5 each set their own status
			// text, and state 1 shows the formatted percent. Any other state hides the button and
			// keeps the initial status text.
			switch (downloadInfo.state) {
			case -1:
			case 4:
				isShowDownlaod = true;
				break;
			case 0:
				statusStr = "\u4e0b\u8f7d\u4e2d";
				isShowDownlaod = false;
				break;
			case 1:
				statusStr = percentFormat.format(downloadInfo.downloadRatio);
				isShowDownlaod = false;
				break;
			case 2:
				statusStr = "\u6682\u505c\u4e2d";
				isShowDownlaod = false;
				break;
			case 3:
				statusStr = "\u5df2\u4e0b\u8f7d";
				isShowDownlaod = false;
				break;
			case 5:
				statusStr = "\u5185\u5b58\u7a7a\u95f4\u4e0d\u8db3";
				isShowDownlaod = false;
				break;
			default:
				isShowDownlaod = false;
				break;
			}			
			// Any record first hides the button and shows the status. For states -1 and 4, the
			// block below then reverses this.
			holder.downloadTV.setVisibility(View.GONE);
			holder.downloadTV.setEnabled(false);
			holder.downloadStatusTV.setVisibility(View.VISIBLE);
			holder.downloadStatusTV.setText(statusStr);
		}
		// Restores the button for rows with no record or in states -1 and 4. This also resets
		// recycled rows that showed a status before.
		if (isShowDownlaod) {
			holder.downloadTV.setVisibility(View.VISIBLE);
			holder.downloadTV.setEnabled(true);
			holder.downloadStatusTV.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class ViewHolder
	{
		private CheckedTextView catalogTV;
		private TextView freeTV;
		private TextView downloadStatusTV,downloadTV;
	}
	
	private View newView()
	{
		// Inflating with a null parent means inflate does not apply the root layout parameters
		// from the XML.
		return inflater.inflate(R.layout.cartoon_catalog_item, null);
	}
	
}

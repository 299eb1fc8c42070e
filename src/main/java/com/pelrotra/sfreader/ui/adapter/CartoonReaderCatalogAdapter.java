/*
 * Shows the episodes of a comic as grid cells, each labelled with only its episode number. A cell
 * is marked when its download record is in state 3 and highlighted when it is the episode
 * currently open. The list and the current content id are fixed at construction. getCount and
 * getItem read the list directly, so it must not be null.
 */
package com.pelrotra.sfreader.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.DownloadInfo;
import com.pelrotra.sfreader.shelf.ShelfManager;

import java.util.ArrayList;

public class CartoonReaderCatalogAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context mContext;
	private ArrayList<ContentInfo> mCatalogList;
	private String mCurrentContentId;

	public CartoonReaderCatalogAdapter(Context context, ArrayList<ContentInfo> catalogList, String currentContentId) {
		inflater = LayoutInflater.from(context);
		this.mCurrentContentId = currentContentId;
		this.mCatalogList = catalogList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mCatalogList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCatalogList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.griditem_cartoon_reader_catalog, null);
			holder = new Holder();
			holder.txtItemName = (TextView) convertView.findViewById(R.id.txt_catalog_item_name);
			holder.statusView = convertView.findViewById(R.id.lay_download_status);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if(position >= 0 && position < mCatalogList.size()) {
			ContentInfo info = mCatalogList.get(position);
			// bookNum is used when present; for example "第5集" becomes "5".
			if(!TextUtils.isEmpty(info.bookNum)) {
				//把"第"、"集"去掉
				String resultName = info.bookNum.replace("第", "").replace("集", "");
				holder.txtItemName.setText(resultName);
			} else {
				// Otherwise the label is cleared first, so a name with no "第" leaves the cell
				// empty instead of showing a recycled label. When there is a "第", the text from
				// the last one onward is used; for example "Title第12集" gives "第12集" and then "12".
				holder.txtItemName.setText("");
				if(!TextUtils.isEmpty(info.contentName)) {
					//查找最后一个"第"
					int index = info.contentName.lastIndexOf("第");
					if(index >= 0) {
						String lastName = info.contentName.substring(index);
						if(!TextUtils.isEmpty(lastName)) {
							//把"第"、"集"去掉
							String resultName = lastName.replace("第", "").replace("集", "");
							holder.txtItemName.setText(resultName);
						}
					}
				}
				
			}
			// Visibility is set in every branch so that recycled cells do not keep another
			// episode's status.
			DownloadInfo downloadInfo = ShelfManager.getInstance().findDownloadInfoByContentId(info.contentID);
			if (downloadInfo != null) {
				if (downloadInfo.state == 3) {
					holder.statusView.setVisibility(View.VISIBLE);
				} else {
					holder.statusView.setVisibility(View.GONE);
				}
			} else {
				holder.statusView.setVisibility(View.GONE);
			}
			// Compared ignoring case; a null current id matches nothing, while contentID itself
			// must be non-null. Both branches set background and text colour, which resets
			// recycled cells.
			if(info.contentID.equalsIgnoreCase(mCurrentContentId)) {
				holder.txtItemName.setBackgroundResource(R.drawable.cartoon_catalog_item_curr);
				holder.txtItemName.setTextColor(mContext.getResources().getColor(R.color.fragment_level_color));
			} else {
				holder.txtItemName.setBackgroundResource(R.drawable.cartoon_catalog_item);
				holder.txtItemName.setTextColor(mContext.getResources().getColor(R.color.regist_btn_hint_color));
			}
		}
		return convertView;
	}

	private class Holder {
		TextView txtItemName;
		View statusView;
	}
}

/*
 * Backs a font picker list in which each row shows a font's name, its size in megabytes and a day
 * or night preview image, with controls chosen by the record's state: 0 shows a download button, 1
 * a check box ticked for the font FontManager currently targets, and 2 a progress bar. updateList
 * puts a system-default entry in front of the given records and refreshes the list. Tapping the
 * download button starts the download through FontManager at once, or on a mobile network first
 * asks through a confirmation dialog. The record to fetch is kept in a field so that the single
 * reused dialog acts on the latest request.
 */
package com.quavivex.android.sfreader.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrotra.sfreader.font.FontDB;
import com.pelrotra.sfreader.font.FontDB.FontRecord;
import com.pelrotra.sfreader.font.FontManager;
import com.pelrotra.sfreader.utils.Utils;

import java.util.List;

public class FontListAdapter extends BaseAdapter{
	private List<FontDB.FontRecord> mList;
	private final Activity mActivity;
	private String mSizeFormat;
	private String mSystemDefaultStr;
	/**
	 * Day-mode image options: the same drawable stands in while loading, on failure and for an
	 * empty URL, and loaded previews are cached in memory and on disk.
	 */
	static DisplayImageOptions defaultOptionsDay = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.font_default_day)
	.showImageOnFail(R.drawable.font_default_day)
	.showImageOnLoading(R.drawable.font_default_day)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.build();
	/**
	 * Night-mode counterpart of the day options, differing only in the placeholder drawable.
	 */
	static DisplayImageOptions defaultOptionsNight = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.font_default_night)
	.showImageOnFail(R.drawable.font_default_night)
	.showImageOnLoading(R.drawable.font_default_night)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.build();
	/**
	 * Built on the first confirmation request and reused for every later one.
	 */
	private Dialog mDeleteBookDialog;
	/**
	 * Set just before the dialog is shown; the dialog's confirm listener reads this field, so it
	 * downloads the record from the most recent request.
	 */
	private FontRecord mFontRecordToDownload;
	private boolean mIsNight;
	
	public FontListAdapter(Activity activity, List<FontDB.FontRecord> list,String sizeFormat,String SystemDefaultStr, boolean isNight){
		mSizeFormat = sizeFormat;
		mSystemDefaultStr = SystemDefaultStr;
		mIsNight = isNight;
		mActivity = activity;
		// mSystemDefaultStr must be assigned before this call, since updateList names the default
		// entry with it.
		updateList(list,isNight);
	}
	
	/**
	 * The given list is changed in place: the default entry goes in at index 0, so each given
	 * record moves one position down.
	 */
	public void updateList(List<FontDB.FontRecord> list,boolean isNight){
		mIsNight = isNight;
		mList = list;
		// system default font entry, always shown first and already downloaded
		FontRecord record = new FontRecord();
		record.name = mSystemDefaultStr;
		record.state = 1;
		record.previewDayUrl = "drawable://2131231137";
		record.previewNightUrl = "drawable://2131231138";
		mList.add(0, record);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent
					.getContext()).inflate(R.layout.font_list_item_view,
					null);
			ViewHolder holder = new ViewHolder();
			holder.mBtn = (TextView) convertView.findViewById(R.id.download_btn);
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.font_check);
			holder.mName = (TextView) convertView.findViewById(R.id.font_name);
			holder.mPreview = (ImageView) convertView.findViewById(R.id.font_preview);
			holder.mProgress = (ProgressBar) convertView.findViewById(R.id.download_progress);
			holder.mSize = (TextView) convertView.findViewById(R.id.font_size);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Colors are applied on every bind, not only on inflation, so a recycled row picks up a
		// day/night change passed in through updateList.
		if(mIsNight){
			holder.mBtn.setBackgroundResource(R.drawable.btn_reader_menu_night);
			holder.mBtn.setTextColor(Color.rgb(178, 178, 178));
			holder.mName.setTextColor(Color.rgb(178, 178, 178));
			holder.mSize.setTextColor(Color.rgb(128, 128, 128));
		}else{
			holder.mBtn.setBackgroundResource(R.drawable.btn_reader_menu);
			holder.mBtn.setTextColor(Color.rgb(0, 120, 254));
			holder.mName.setTextColor(Color.rgb(64, 64, 64));
			holder.mSize.setTextColor(Color.rgb(178, 178, 178));
		}
		Object item = getItem(position);
		if(item instanceof FontRecord){
			FontRecord record = (FontRecord) item;
			holder.mName.setText(record.name);
			// A size of zero or less hides the size label.
			if(record.size>0){
				// Bytes to megabytes: 3145728 / 1048576 gives 3.0, which mSizeFormat then turns
				// into text.
				float size = (float)record.size*1.0f/(1024*1024);
				String sizeStr = String.format(mSizeFormat, size);
				holder.mSize.setText(sizeStr);
				holder.mSize.setVisibility(View.VISIBLE);
			}else{
				holder.mSize.setVisibility(View.GONE);
			}
			if(mIsNight){
				ImageLoader.getInstance().displayImage(record.previewNightUrl,holder.mPreview,defaultOptionsNight);
			}else{
				ImageLoader.getInstance().displayImage(record.previewDayUrl,holder.mPreview,defaultOptionsDay);
			}
			// Reset on every bind so a recycled row does not keep a previous row's tick, click
			// handler or record tag; only the matching state case sets them again.
			holder.mCheckBox.setChecked(false);
			holder.mBtn.setOnClickListener(null);
			holder.mBtn.setTag(null);
			switch (record.state) {
			case 0:
				holder.mProgress.setVisibility(View.GONE);
				holder.mBtn.setVisibility(View.VISIBLE);
				holder.mCheckBox.setVisibility(View.GONE);
				// The record travels on the button's tag, and the listener reads it back from the
				// clicked view.
				holder.mBtn.setTag(record);
				holder.mBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Object tag = v.getTag();
						if(tag instanceof FontRecord){
							// On a mobile connection the download waits for confirmation; any
							// other network state starts it directly.
							if(Utils.getNetworkState(ZQReaderApp.getInstance()) == Utils.NETWORK_STATE.MOBILE){
								showDownloadFontConfirmDialog((FontRecord) tag);
							}else{
								FontManager.getInstance().downloadFont((FontRecord) tag);
							}
						}
					}
				});
				break;
			case 1:
				holder.mProgress.setVisibility(View.GONE);
				holder.mBtn.setVisibility(View.GONE);
				holder.mCheckBox.setVisibility(View.VISIBLE);
				// Ticked only when the path derived from this record equals FontManager's target
				// path; TextUtils.equals also counts two nulls as equal.
				if(TextUtils.equals(FontManager.getTargetFont(), FontManager.getFontPathByUrl(record))){
					holder.mCheckBox.setChecked(true);
				}
				break;
			case 2:
				holder.mProgress.setVisibility(View.VISIBLE);
				// Progress uses a 0 to 1000 scale, so a downloadRatio of 0.25 becomes 250.
				holder.mProgress.setMax(1000);
				int p = (int)(1000*record.downloadRatio);
				holder.mProgress.setProgress(p);
				holder.mBtn.setVisibility(View.GONE);
				holder.mCheckBox.setVisibility(View.GONE);
				break;
			}
		}
		return convertView;
	}
	
	public void showDownloadFontConfirmDialog(FontRecord fontRecord){
		// Without an activity no dialog can be shown, so the request is dropped and nothing is
		// downloaded.
		if(mActivity == null){
			return ;
		}
		mFontRecordToDownload = fontRecord;
		
		if(mDeleteBookDialog == null){
			mDeleteBookDialog = CommonUtil.createSpecialConfirmDialog2(mActivity, R.string.g2_g3_g4_flow_warn,new CommonUtil.ConfirmListener() {
				public void onClick(View v) {
					if(mFontRecordToDownload != null){
						FontManager.getInstance().downloadFont(mFontRecordToDownload);
					}
				}
			}, new CommonUtil.CancelListener() {
				// Cancel takes no action here; the stored record stays until the next request
				// replaces it.
				public void onClick(View v) {
				}
			}, R.string.btn_text_confirm, R.string.dialog_cancel);
		}
		mDeleteBookDialog.show();
	}
	
	/**
	 * Keeps a row's child views in the row's tag so that getView can reuse them without looking
	 * them up again.
	 */
	public class ViewHolder{
		TextView mName;
		ImageView mPreview;
		ProgressBar mProgress;
		TextView mBtn;
		TextView mSize;
		CheckBox mCheckBox;
	}
	
}

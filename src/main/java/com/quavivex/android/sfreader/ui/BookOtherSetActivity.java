/*
 * Shows the other items of a set as a catalog list and refreshes it when download info changes for
 * one of them. openBookOtherSetActivity packs the item list, series id and series name into the
 * intent. onCreate reads them back, registers a chapter-purchase receiver and an EventBus
 * subscriber, and turns each ContentInfo into a TOCItem with its name and id for a
 * CartoonCatalogAdapter. onDestroy unregisters both registrations.
 */
package com.quavivex.android.sfreader.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.widgets.CartoonCatalogAdapter;
import com.quavivex.bookformats.TOCItem;
import com.pelrotra.sfreader.utils.UIEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 发现更多套装Activity
 */
public class BookOtherSetActivity extends BaseActivity implements CartoonCatalogAdapter.CartoonCatalogEvent{
	/**
	 * These extra keys are shared by the static opener and onCreate.
	 */
	public static final String EXTRA_NAME_CONTENT_INFOS = "content_infos";
	public static final String EXTRA_SERIES_ID = "seriesId";
	public static final String EXTRA_SERIES_NAME = "seriesName";
	private BookOtherSetActivity this_ = this;
	private ArrayList<ContentInfo> mContentInfos;
	private ContentInfo mLastDownloadContentInfo;

	private String mSeriesId;
	private String mSeriesName;
	private Dialog mWaitingDialog;
	private CartoonCatalogAdapter mAdapter;

	public static void openBookOtherSetActivity(Activity context, ArrayList<ContentInfo> contentInfos, String seriesId, String seriesName){
		// A null list starts nothing.
		if(contentInfos == null){
			return;
		}
		Intent intent = new Intent(context, BookOtherSetActivity.class);
		// The ArrayList is sent as a Serializable extra and read back with getSerializableExtra,
		// so ContentInfo must be serializable.
		intent.putExtra(EXTRA_NAME_CONTENT_INFOS, contentInfos);
		intent.putExtra(EXTRA_SERIES_ID, seriesId);
		intent.putExtra(EXTRA_SERIES_NAME, seriesName);
		context.startActivity(intent);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if(intent == null){
			finish();
		}
		super.onCreate(savedInstanceState);
		mContentInfos = (ArrayList<ContentInfo>)intent.getSerializableExtra(EXTRA_NAME_CONTENT_INFOS);
		if(mContentInfos == null){
			finish();
		}

		mSeriesId = intent.getStringExtra(EXTRA_SERIES_ID);
		mSeriesName = intent.getStringExtra(EXTRA_SERIES_NAME);


		// Both registrations made here are undone in onDestroy.
		registChatperBuySuccessReceiver();
		EventBus.getDefault().register(this_);

		ListView listView=(ListView)findViewById(R.id.more_boos_listview);
		ArrayList<TOCItem> items = new ArrayList<TOCItem>();
		for(ContentInfo contentInfo:mContentInfos){
			// Each TOCItem gets the content name as its label and the contentID as its id, so
			// adapter rows follow the order of mContentInfos.
			TOCItem item = new TOCItem();
			item.setNavLabel(contentInfo.contentName);
			item.setId(contentInfo.contentID);
			items.add(item);
		}
		// This activity is passed as the CartoonCatalogEvent, so the adapter's download(position)
		// calls come back here.
		mAdapter =new CartoonCatalogAdapter(this_,items, -1, false,this);
		listView.setAdapter(mAdapter);
	}

	private void registChatperBuySuccessReceiver() {
		IntentFilter filter = new IntentFilter("ACTION_CHAPTER_BUY_SUCCESS_MESSAGE");
		registerReceiver(broadcastReceiver, filter);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	public void onEventMainThread(UIEvent event) {
		// Only EVT_DOWNLOAD_INFO_CHANGE events whose object is a String content id are handled.
		if (event != null && event.getEvent().equals("EVT_DOWNLOAD_INFO_CHANGE")) {
			Object obj = event.getObject();
			if (obj != null && (obj instanceof String)) {
				String id = (String)obj;
				boolean isContain = false;
				// A linear scan makes sure the changed id belongs to this set, so the list is not
				// redrawn for unrelated downloads.
				for(ContentInfo contentInfo:mContentInfos){
					if(id.equals(contentInfo.contentID)){
						isContain = true;
						break;
					}
				}

				if(isContain && mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Both unregistrations run before super.onDestroy.
		unregisterReceiver(broadcastReceiver);
		EventBus.getDefault().unregister(this_);
		super.onDestroy();
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return getLayoutInflater().inflate(R.layout.more_books_list_layout, null);
	}

	@Override
	public void download(int position) {

	}
}

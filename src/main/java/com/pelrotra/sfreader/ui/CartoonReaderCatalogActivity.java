/*
 * Screen that lists the chapters of a comic series in a grid so the user can pick one; a caller
 * starts it for a result with a series id and the current chapter id. The catalog is read from
 * local storage on a background thread, fetched and saved from the network when it is absent and
 * the network is up, then shown on the UI thread. Picking a chapter returns its id, name and logo
 * URL with RESULT_OK, and the sort icon reverses the list in place. Missing ids or a missing or
 * empty catalog show a toast and close the screen.
 */
package com.pelrotra.sfreader.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.presenter.DownloadPresenter;
import com.quavivex.android.sfreader.util.DialogUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.util.ApnUtil;
import com.pelrotra.sfreader.ui.adapter.CartoonReaderCatalogAdapter;

import java.util.ArrayList;

/**
 * 作用描述:连载漫画的阅读目录
 */
public class CartoonReaderCatalogActivity extends Activity {
	/**
	 * Set in onCreate and nulled in onDestroy; the background load checks it to learn that the
	 * screen is gone.
	 */
	private CartoonReaderCatalogActivity thisActivity;
	private final static String KEY_CURRENT_CONTENT_ID = "KEY_CURRENT_CONTENT_ID";
	private final static String KEY_SERIES_ID = "KEY_SERIES_ID";
	public final static String KEY_SELECT_CONTENT_ID = "KEY_SELECT_CONTENT_ID";
	public final static String KEY_SELECT_CONTENT_NAME = "KEY_SELECT_CONTENT_NAME";
	public final static String KEY_SELECT_CONTENT_LOGO = "KEY_SELECT_CONTENT_LOGO";
	
	private String mCurrentContentId = null;
	private String mSeriesId = null;
	
	private Dialog mWaittingDialog = null;
	
	private GridView gridView;
	private ImageView imgSort;

	private ContentInfo mContentInfo;

	private ArrayList<ContentInfo> catalogList;
	private CartoonReaderCatalogAdapter adapter;

	/**
	 * Both ids are required, because onCreate closes the screen if either is empty.
	 */
	public static void openActivityForResult(Activity context, String seriesContentid, String currentContentId, int requestCode) {
		Intent intent = new Intent(context, CartoonReaderCatalogActivity.class);
		intent.putExtra(KEY_SERIES_ID, seriesContentid);
		intent.putExtra(KEY_CURRENT_CONTENT_ID, currentContentId);
		context.startActivityForResult(intent, requestCode);
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartoon_reader_catalog);
		thisActivity = this;
		
		mSeriesId = getIntent().getStringExtra(KEY_SERIES_ID);
		mCurrentContentId = getIntent().getStringExtra(KEY_CURRENT_CONTENT_ID);
		
		// finish() does not end onCreate, so the views and the load below are still set up.
		if (TextUtils.isEmpty(mSeriesId) || TextUtils.isEmpty(mCurrentContentId)) { 
			ToastUtil.showToastWithStatus(thisActivity, "参数错误", false);
			finish();
		}
		
		gridView = (GridView) findViewById(R.id.gridview_cartoon_catalog);
		gridView.setOnItemClickListener(itemClickListener);
		imgSort= (ImageView) findViewById(R.id.image_chapter_sort);
		imgSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortCatalogs();
			}
		});
		
		mWaittingDialog = DialogUtil.getWaittingDialog(thisActivity, "目录加载中...");
		initData();
	}

	private void initData() {
		mWaittingDialog.show();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// The local copy comes first; the network load runs only when nothing was found
				// locally and the network is available.
				mContentInfo = DownloadPresenter.loadManhuaSeriesInfos(mSeriesId);
				if (mContentInfo == null && ApnUtil.isNetAvailable(thisActivity)) {
					mContentInfo = DownloadPresenter.loadAndSaveManhuaSeriesInfos(mSeriesId, mCurrentContentId, true);
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 页面已销毁
						if (thisActivity == null) {
							return;
						}
						// Only a non-empty chapter list builds the adapter; an empty list or no
						// result at all closes the screen after a toast.
						if (mContentInfo != null) {
							if (mContentInfo.periodContentList != null && mContentInfo.periodContentList.size() > 0) {
								catalogList = mContentInfo.periodContentList;
								adapter = new CartoonReaderCatalogAdapter(thisActivity, catalogList, mCurrentContentId);
								gridView.setAdapter(adapter);
							} else {
								// With the network up an empty list gets the catalog error
								// message, and without it a different message is shown.
								if (ApnUtil.isNetAvailable(thisActivity)) {
									ToastUtil.showToastWithStatus(thisActivity, R.string.err_tip_get_cartoon_catalog, false);
								    if (!thisActivity.isFinishing()) {
									    thisActivity.finish();
								    }
								} else {
									ToastUtil.showToastWithStatus(thisActivity, R.string.err_tip_server_buy, false);
									if (!thisActivity.isFinishing()) {
										thisActivity.finish();
									}
								}
							}
						} else {
							ToastUtil.showToastWithStatus(thisActivity, R.string.err_tip_get_cartoon_catalog, false);
							if (!thisActivity.isFinishing()) {
								thisActivity.finish();
							}
						}
						// The waiting dialog is hidden after every branch, including the ones that
						// finish the screen.
						mWaittingDialog.hide();
					}
				});
				
			}
		});
		t.start();
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores taps before the catalog has loaded, out-of-range positions, and taps while
			// the screen is closing.
			if (catalogList != null && position >= 0  && position < catalogList.size() && !thisActivity.isFinishing()) {
				Bundle bundle = new Bundle();
				bundle.putString(KEY_SELECT_CONTENT_ID, catalogList.get(position).contentID);
				bundle.putString(KEY_SELECT_CONTENT_NAME, catalogList.get(position).contentName);
				bundle.putString(KEY_SELECT_CONTENT_LOGO, catalogList.get(position).logoUrl);
				// The chapter extras are added to the launching intent, which is handed back to
				// the caller as the result.
				setResult(RESULT_OK, thisActivity.getIntent().putExtras(bundle));
				thisActivity.finish();
			}
		}
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing this reference tells a still-running background load to skip its UI update.
		thisActivity = null;
		if (mWaittingDialog != null) {
			mWaittingDialog.dismiss();
			mWaittingDialog = null;
		}
		if (adapter != null){
			adapter = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 排序
	 */
	private synchronized void sortCatalogs() {
		// Swaps the first half with the mirrored second half, so a size of 5 swaps 0 with 4 and 1
		// with 3 and leaves 2 in place; another tap restores the order. The list is the catalog's
		// own periodContentList, so that list is reversed too.
		if (adapter != null && catalogList.size() > 1) {
			for (int i = 0; i < catalogList.size()/2; i++) {
				ContentInfo contentInfo = catalogList.get(i);
				catalogList.set(i, catalogList.get(catalogList.size() - 1 - i));
				catalogList.set(catalogList.size() - 1 - i, contentInfo);
			}
			adapter.notifyDataSetChanged();
		}
		
	}
}

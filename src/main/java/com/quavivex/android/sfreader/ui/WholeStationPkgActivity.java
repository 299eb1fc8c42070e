/*
 * Shows a product package as a paged book list with an order button. onCreate finishes any earlier
 * instance held in the static oldActivity, registers a broadcast receiver and starts the network
 * task, whose start() calls the presenter's loadData. The presenter's getData fetches one
 * ProductPackage per page, stores it in mProductPackage and returns its products and record count.
 * The listener then appends that page to the list the adapter shares, and shows the order button
 * only while mProductPackage is not yet ordered. The receiver registered in onCreate is
 * unregistered in onDestroy, so the two calls must stay paired.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.os.INetAsyncTask;
import com.quavivex.android.sfreader.entity.ProductInfo;
import com.quavivex.android.sfreader.entity.ProductPackage;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.path.PathManager;
import com.quavivex.android.sfreader.presenter.BasePresenter;
import com.quavivex.android.sfreader.presenter.PagingLoadPresenter;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.sfreader.widgets.CatalogProductAdapter;

import java.util.ArrayList;

public class WholeStationPkgActivity extends BaseActivity implements INetAsyncTask {
	
	public static final String EXTRA_PRODUCT_PACKAGE_INFO = "product_package_info";

	private WholeStationPkgActivity mContext = this;
	private ListView mMyProductListView;
	CatalogProductAdapter adapter;
	private ArrayList<ProductInfo> list;
	private View mView;
	private LayoutInflater mInflater;
	private ViewGroup mHeaderView;
	
	/**
	 * Read by isStop together with the presenter's own loading flag.
	 */
	private boolean isConnectLoading = false;
	private Button orderBtn;
	/**数据分页加载辅助器*/
	private WholeSitePagingLoadPresenter mWholeSitePagingLoadPresenter;
	/**
	 * Static, so it outlives each instance: it holds the most recently created screen so that
	 * onCreate can finish the previous one.
	 */
	private static Activity oldActivity;
	private FrameLayout footerLoadingLay;
	private FrameLayout headerLoadingLay;
	/** The last package answer: its books and whether the user has ordered it. */
	private ProductPackage mProductPackage;

	/**
	 * Starts the screen with no extras; its onCreate then closes any copy already open.
	 */
	public static void openWholePackage(Context context) {
		context.startActivity(new Intent(context, WholeStationPkgActivity.class));
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		mInflater = LayoutInflater.from(mContext);
		mView = mInflater.inflate(R.layout.whole_station_package_layout, null);
		mHeaderView = (RelativeLayout) mInflater.inflate(
				R.layout.whole_station_lay, null);
		getIntent();
		// The adapter is built on this same list, so the listener edits it in place and calls
		// notifyDataSetChanged rather than replacing it.
		list = new ArrayList<ProductInfo>();
		adapter = new CatalogProductAdapter(mContext, list);
		mMyProductListView = (ListView) mView.findViewById(R.id.whole_station_lv);
		mMyProductListView.setAdapter(adapter);
		// Pages hold 20 items; the presenter is also registered below as the list's scroll
		// listener.
		mWholeSitePagingLoadPresenter = new WholeSitePagingLoadPresenter(20,
				new PagingLoadPresenter.PagingLoadStateListener<ProductInfo>() {
					@Override
					public void onPostLoadData(boolean isSuccess, String errStr, boolean clearData, boolean isNext,
							ArrayList<ProductInfo> tempContentInfos) {
						// A failed load, or a page call that produced no package, shows the retry
						// view and leaves the rows already shown untouched.
						if (!isSuccess || mProductPackage == null) {
							showRetryView();
							return;
						}
						// When the presenter asks for a clear, the old rows go before the new page
						// is added, so a reload does not repeat rows.
						if (clearData) {
							list.clear();
						}
						list.addAll(tempContentInfos);
						adapter.notifyDataSetChanged();
						// The button starts GONE, so it first appears after a successful load, and
						// it stays hidden once the last answer's user-order field equals
						// USER_ORDER.
						orderBtn.setVisibility(ProductPackage.USER_ORDER.equals(mProductPackage.getUserorder())
								? View.GONE : View.VISIBLE);
						hideLoadAndRetryView();
					}
				});
		mMyProductListView.setOnScrollListener(mWholeSitePagingLoadPresenter);
		
		orderBtn = (Button) mView.findViewById(R.id.area_btn);
		orderBtn.setText(R.string.btn_text_order);
		orderBtn.setVisibility(View.GONE);
		orderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A guest gets the login dialog; after login the runnable reloads the data and, if
				// that load succeeds and the button is still enabled and on screen, repeats the
				// click.
				if (ClientInfoUtil.isGuest()) {
					Runnable queryRunnable = new Runnable() {
						@Override
						public void run() {
							mWholeSitePagingLoadPresenter.loadData(new BasePresenter.ILoadPostRunnable() {
								@Override
								public void run(boolean result) {
									if (result && orderBtn.isEnabled() && orderBtn.isShown()) {
										orderBtn.performClick();
									}
								}
							});
						}
					};
					CommonUtil.showUserLoginDialog(mContext, queryRunnable);
					return;
				}
				
			}
		});
		
		
		return mView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opening the screen again closes the older copy, so only the newest one stays open.
		if (null != oldActivity) {
			oldActivity.finish();
		}
		oldActivity = this;
		/* 注册购买监听 */
		registerBuySuccessReceiver();
		PathManager.getInstance().setPageRecord(
				PathRecordUtil.TAG_PACKAGE_CONTENT_VOICE, "0");
		// This activity is the INetAsyncTask handed over here; its start() is what calls loadData.
		tryStartNetTack(this);
	}

	@Override
	protected String getContentTitle() {
		return getString(R.string.order_book_type_voice_title) + "-" + getString(R.string.whole_area_title);
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	/**
	 * 注册购买成功接收的action
	 */
	private void registerBuySuccessReceiver() {
		// Receives broadcasts with this action; onDestroy unregisters the same receiver.
		IntentFilter filter = new IntentFilter("ACTION_CHAPTER_BUY_SUCCESS_MESSAGE");
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Answers the INetAsyncTask contract from the presenter's state: a restart is wanted while the
	 * presenter reports it is not initialised.
	 */
	@Override
	public boolean isNeedReStart() {
		return !mWholeSitePagingLoadPresenter.isInit();
	}

	@Override
	public boolean isStop() {
		// The task counts as stopped only when neither this activity's flag nor the presenter
		// reports loading.
		return !isConnectLoading && !mWholeSitePagingLoadPresenter.isLoading();
	}

	@Override
	public void start() {
		mWholeSitePagingLoadPresenter.loadData();
	}

	/**
	 * Fetches each page through DataSaxParser, with both cache flags false and both cache keys
	 * null.
	 */
	private class WholeSitePagingLoadPresenter extends
			PagingLoadPresenter<ProductInfo> {

		public WholeSitePagingLoadPresenter(
				int presentSize,
				com.quavivex.android.sfreader.presenter.PagingLoadPresenter.IPagingLoadStateListener<ProductInfo> listener) {
			super(presentSize, listener);

		}

		@Override
		protected DataInfo<ProductInfo> getData(int pageIndex, int pageSize)
				throws ResultCodeException, ServerErrException {
			// Each page call replaces mProductPackage, which the listener then reads for the order
			// state; a null answer returns null here and also makes the listener show the retry
			// view.
			mProductPackage = DataSaxParser.getInstance(mContext).getWholeSitePackage(pageIndex, pageSize);
			return mProductPackage == null ? null
					: new DataInfo<ProductInfo>(mProductPackage.getPorducts(), mProductPackage.getRecordCount());
		}

		@Override
		protected String getGroupKey() {
			return null;
		}

		@Override
		protected String getKey() {
			return null;
		}

		@Override
		protected boolean isDataCacheEnabled() {
			return false;
		}

		@Override
		protected boolean isValidDataCacheEnabled() {
			return false;
		}
	}
}

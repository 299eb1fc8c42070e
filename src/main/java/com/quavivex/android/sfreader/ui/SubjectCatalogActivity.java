/*
 * Shows a paged list of special subjects and opens the chosen one in SpecialSubjectActivity.
 * onCreate builds the list with empty header and footer frames, wires a fast page-jump bar and a
 * paging presenter that asks for 18 items per page, and hands itself to tryStartNetTack as the
 * INetAsyncTask. The presenter fetches pages through its inner subclass and reports each result to
 * refreshUI, which edits the one mDatas list that the adapter also reads. Scroll events go to the
 * presenter, and the jump bar calls loadData(pageNo) on it directly.
 */
package com.quavivex.android.sfreader.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.os.INetAsyncTask;
import com.quavivex.android.os.ITerminableThread;
import com.quavivex.android.sfreader.data.SpecialSubjectInfo;
import com.quavivex.android.sfreader.data.SubjectListRsp;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.path.PathManager;
import com.quavivex.android.sfreader.presenter.PagingLoadPresenter;
import com.quavivex.android.sfreader.util.ImageLoader;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.FastSeekBarController;

import java.util.ArrayList;

public class SubjectCatalogActivity extends BaseActivity implements INetAsyncTask {
	public static final String EXTRA_IS_VOICE = "EXTRA_IS_VOICE";

	private boolean isConnectLoading = false;
	
	/**
	 * 内容列表数据源
	 */
	private ArrayList<SpecialSubjectInfo> mDatas;
	/**
	 * 内容列表
	 */
	private ListView mListView;
	private BaseAdapter adapter;
	private boolean mIsVoice;
	
	/** 底部间隔模式加载View */
	private View mOverBottomView;
	
	private ITerminableThread mTerminableThread;
	private SubjectPagingLoadPresenter mPagingLoadPresenter;
	//Empty View
	private TextView emptyView;

	// 快速跳页条
	private FastSeekBarController fastSeekBarController;

	private View fastSeekView;
	private FrameLayout listHeaderLoadingLay;

	private FrameLayout listFooterLoadingLay;

	// 视图
	// loading数据栏
	private View headerloadingView, footerloadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PathManager.getInstance().setPageRecord(PathRecordUtil.TAG_SUBJECT_LIST);
		mIsVoice = getIntent().getBooleanExtra(EXTRA_IS_VOICE, false);
		// 加载试图


		this.fastSeekView = this.findViewById(R.id.online_seek_id);
		// Jumping to a page goes through the same presenter as scrolling, so its result also
		// arrives in refreshUI.
		this.fastSeekBarController = new FastSeekBarController(this.fastSeekView, new FastSeekBarController.OnActionSeek() {

			@Override
			public void doSeek(int pageNo) {
				mPagingLoadPresenter.loadData(pageNo);
			}
		});


		// List children need AbsListView.LayoutParams; these frames are emptied at the start of
		// every refreshUI.
		this.listHeaderLoadingLay = new FrameLayout(this_);
		this.listHeaderLoadingLay.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		this.listFooterLoadingLay = new FrameLayout(this_);
		this.listFooterLoadingLay.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));



		// The limit 18 is the page size; refreshUI uses the same number when it restores the
		// position after a page is prepended.
		mPagingLoadPresenter = new SubjectPagingLoadPresenter(this, 18, new PagingLoadPresenter.PagingLoadStateListener<SpecialSubjectInfo>() {
			@Override
			public void onPostLoadData(boolean isSuccess, String errStr, boolean clearData, boolean isNext, ArrayList<SpecialSubjectInfo> data) {
				refreshUI(isSuccess, errStr, clearData, isNext, data);
			}
		}, mIsVoice);
		mListView = (ListView) findViewById(R.id.all_subject_list);
		// Header and footer are added before setAdapter, which older Android versions require;
		// because of the header, data item k sits at list position k + 1.
		mListView.addHeaderView(this.listHeaderLoadingLay);
		mListView.addFooterView(this.listFooterLoadingLay);
		mDatas = new ArrayList<SpecialSubjectInfo>();
		// The adapter keeps a reference to mDatas, so refreshUI only needs notifyDataSetChanged
		// after changing the list.
		adapter = new SubjectListAdapter(mDatas);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				SpecialSubjectInfo subjectInfo = (SpecialSubjectInfo) adapterView.getItemAtPosition(i);
				// Header and footer rows added without data return null here, so clicks on them
				// are ignored.
				if (subjectInfo == null) {
					return;
				}
				SpecialSubjectActivity.openSpecialSubjectActivity(SubjectCatalogActivity.this, subjectInfo, false);
			}
		});

		headerloadingView= getLayoutInflater().inflate(R.layout.loading_data_lay, null, false);
		footerloadingView= getLayoutInflater().inflate(R.layout.loading_data_lay, null, false);
		mOverBottomView = getLayoutInflater().inflate(R.layout.over_scroll_layout, null, false);
		emptyView = (TextView) findViewById(R.id.all_subject_empty_view);
		emptyView.setText(R.string.view_data_empty_tip_subject);
		// The presenter gets every scroll event of the list.
		mListView.setOnScrollListener(mPagingLoadPresenter);

		tryStartNetTack(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PathManager.getInstance().setPageRecord(PathRecordUtil.TAG_SUBJECT_LIST);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTerminableThread != null) {
			mTerminableThread.cancel();
		}
	};
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return getLayoutInflater().inflate(R.layout.all_subject_lay, null);
	}
	
	@Override
	protected String getContentTitle() {
		return getString(R.string.subject_all_hyperlink_text);
	}

	/**
	 * 
	 * @param isSuccess
	 * @param errorTip
	 * @param isRefresh
	 * @param isAppend
	 * @param data
	 */
	private void refreshUI(boolean isSuccess, String errorTip, boolean isRefresh,boolean isAppend,ArrayList<SpecialSubjectInfo> data) {

		// Any loading content in the header and footer is cleared before the result is applied,
		// whether it succeeded or not.
		this.listFooterLoadingLay.removeAllViews();
		this.listHeaderLoadingLay.removeAllViews();
		if (isSuccess) {
			//成功的处理
			
			if (isRefresh) {
				mDatas.clear();
				mDatas.addAll(data);
				if(mDatas.size()==0){
					emptyView.setVisibility(View.VISIBLE);
				}else{
					emptyView.setVisibility(View.GONE);
				}
			} else {
				// Otherwise the page is added at the end (next page) or at index 0 (previous
				// page).
				if (isAppend) {
					mDatas.addAll(data);
				} else {
					mDatas.addAll(0, data);
				}
			}

			adapter.notifyDataSetChanged();
			if(isRefresh){
				// After a refresh, position 1 is the first data row because position 0 is the
				// header.
				if(mPagingLoadPresenter.getSize() > 1 && mPagingLoadPresenter.getLastPage() != 1){
					mListView.setSelection(1);
				}
			}else{
				// After prepending a full page of 18 rows, selecting position 18 keeps the view
				// near where it was instead of jumping to the new top.
				if(!isAppend&&mPagingLoadPresenter.getSize()>=18) mListView.setSelection(18);
			}

			hideLoadAndRetryView();
			return;
		}else{
			//错误的处理
			if(isRefresh){
				showRetryView();
				return;
			}else{
				// An empty server message is replaced by a default tip; no toast is shown once the
				// tracked thread has been cancelled.
				if (TextUtils.isEmpty(errorTip)) {
					errorTip = getResources().getString(R.string.err_tip_server_buy);
				}
				if(mTerminableThread != null && mTerminableThread.isCancel()){
					return;
				}
				ToastUtil.showToastWithStatus(getBaseContext(), errorTip, false);
			}
		}



	}


	@Override
	public boolean isNeedReStart() {
		// Asks for a restart only while the presenter reports it has not been initialised.
		return !mPagingLoadPresenter.isInit();
	}
	
	@Override
	public boolean isStop() {
		// Counts as stopped only when neither the connection flag nor the presenter is loading.
		return !isConnectLoading && !mPagingLoadPresenter.isLoading();
	}
	
	@Override
	public void start() {
		mPagingLoadPresenter.loadData();;
	}

	//******************* 相关内部类 START *******************//
	/**
	 * 内容列表适配器
	 */
	private static class SubjectListAdapter extends BaseAdapter {
		private ArrayList<SpecialSubjectInfo> mDatas;
		private LayoutInflater mLayoutInflater;
		private Context mContext;

		private SubjectListAdapter(ArrayList<SpecialSubjectInfo> datas) {
			this.mDatas = datas;
			mContext =ZQReaderApp.getInstance();
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			SpecialSubjectInfo specialSubjectInfo = (SpecialSubjectInfo) getItem(position);
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.all_subject_item_lay, null);
				holder.logoIV = (ImageView) convertView.findViewById(R.id.all_subject_item_logo);
				holder.titileTV = (TextView) convertView.findViewById(R.id.all_subject_item_title);
				holder.detailsTV = (TextView) convertView.findViewById(R.id.all_subject_item_details);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.detailsTV.setText(specialSubjectInfo.specialSubjectDesc);
			holder.titileTV.setText(specialSubjectInfo.specialSubjectName);
			// The logo is requested again on every bind, with book_default as the placeholder.
			new ImageLoader(mContext).setImageViewBitmap(specialSubjectInfo.logoUrl, specialSubjectInfo.specialSubjectID, holder.logoIV, R.drawable.book_default);
			return convertView;
		}

		private class ViewHolder {
			private ImageView logoIV;
			private TextView titileTV;
			private TextView detailsTV;
		}
	}
	//******************* 相关内部类 END *******************//
	private class SubjectPagingLoadPresenter extends PagingLoadPresenter<SpecialSubjectInfo> {
		private Context mContext;
		private boolean mIsVoice;
		public SubjectPagingLoadPresenter(Context context,int limit,
                                          IPagingLoadStateListener<SpecialSubjectInfo> iPagingLoadStateListener, boolean isVoice) {
			super(limit, iPagingLoadStateListener);
			mIsVoice=isVoice;
			mContext=context;
		}

        @Override
        protected DataInfo<SpecialSubjectInfo> getData(int pageNo, int pageSize) throws ResultCodeException,
                ServerErrException {
			// In voice mode no request is made and null is returned; a null response gives null as
			// well.
			DataInfo<SpecialSubjectInfo> dataInfo = null;
            if(!mIsVoice){
				SubjectListRsp subjectListRsp = DataSaxParser.getInstance(getContext()).getAllSubject(pageNo, pageSize);
				if(subjectListRsp != null){
					// The total record count goes with the page so the presenter can work out how
					// many pages there are.
					dataInfo = new DataInfo<SpecialSubjectInfo>(subjectListRsp.specialSubjectInfoList,subjectListRsp.totalRecordCount);
				}
			}
            return dataInfo;
        }

        @Override
        protected String getGroupKey() {
            return null;
        }

        @Override
        protected String getKey() {
            return null;
        }

        /**
         * Both cache switches are off and both keys are null, so every page comes from the
         * network.
         */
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

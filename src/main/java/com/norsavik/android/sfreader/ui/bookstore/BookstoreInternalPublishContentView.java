/*
 * Shows a paged list of enterprise journal books in a refreshable recycler view and opens a book's
 * detail on tap. The constructor posts message 0, which asks the recycler view to start its swipe
 * refresh. onSwipeRefresh and onLoadMore set the page counters and dispatch
 * QryEnterpriseJournalAction. Its listener posts results to mH's thread and appends them to
 * mInternalPublishDataList, the list the adapter reads. Errors show a toast and schedule message
 * 3, which repeats the current-page query 60 seconds later.
 */
package com.norsavik.android.sfreader.ui.bookstore;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.widget.StarRankView;
import com.norsavik.android.sfreader.widget.recyclerview.RefreshRecyclerView;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQClubInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.norsavik.QryEnterpriseJournalAction;

import java.util.ArrayList;

import logic.util.NetWorkUtil;
import logic.util.Utils;

public class BookstoreInternalPublishContentView extends FrameLayout implements RefreshRecyclerView.RefreshListener{

	BookstoreInternalPublishDataAdapter mInternalPublishDataAdapter;
	/**
	 * 1-based page last requested or, after a response, the page the server reported; onLoadMore
	 * moves it forward before the request goes out.
	 */
	int mCurrentInternalPublishContentPage = 1;
	int mTotalInternalPublishContentPages = 1;
	/**
	 * Filled only on mH's thread from query results and read by the adapter by position;
	 * onSwipeRefresh empties it before page 1 is fetched again.
	 */
	ArrayList<ZQBookInfo> mInternalPublishDataList = new ArrayList<>();
	RefreshRecyclerView mRefreshRecylerView;
	Context mContext;
	
	public static BookstoreInternalPublishContentView newBookstoreInternalPublishContentView(Context context){
		return new BookstoreInternalPublishContentView(context);
	}
	
	private BookstoreInternalPublishContentView(Context context) {
		super(context);
		mContext = context;
		buildLayoutTree(context);
	}
	
	private void buildLayoutTree(Context context){
		View root = View.inflate(context, R.layout.zq_city_internal_publish_layout, null);
		addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		mRefreshRecylerView = (RefreshRecyclerView)findViewById(R.id.bookStoreInternalPublishRecyclerView);
		
		mInternalPublishDataAdapter = new BookstoreInternalPublishDataAdapter();
		mRefreshRecylerView.setLayoutManager(new LinearLayoutManager(context));
		mRefreshRecylerView.setRefreshListener(this);
		mRefreshRecylerView.enableSwipeRefresh(false);
		mRefreshRecylerView.setAdapter(mInternalPublishDataAdapter);
		
		// 0: 开始查询
		mH.sendEmptyMessage(0);
	}
	
	/**
	 * Event 14 carries an Intent whose "title" extra becomes the toolbar title; any other event is
	 * ignored.
	 */
	public void handleEvent(int event, ZQBinder.BinderData binderData){
		// 14: 初始化数据
		if(14 == event){
			Intent intent = (Intent)binderData.getObject();
			handleInitData(intent);
		} 
	}
	
	protected void handleInitData(Intent intent){
		String title = intent.getStringExtra("title");
		// The stored context is cast, so for this event the view must have been built with an
		// AppCompatActivity or a ClassCastException is thrown.
		ZQUtils.buildToolBar((AppCompatActivity)mContext, title);
	}

	@Override
	public void onSwipeRefresh() {
		mInternalPublishDataList.clear();
		// Both counters go back to 1 so the query below asks for page 1 and load-more stays off
		// until the response reports more pages.
		mTotalInternalPublishContentPages = mCurrentInternalPublishContentPage = 1;
		dispatchQueryIfNeeded();
	}
	
	@Override
	public void onLoadMore() {
		Context context = mContext;
		// With 3 pages and page 1 loaded, the counter becomes 2 and page 2 is requested; otherwise
		// load-more ends at once, passing true only while pages remain.
		if((mTotalInternalPublishContentPages > mCurrentInternalPublishContentPage) 
				&& NetWorkUtil.isNetAvailable(context)){
			mCurrentInternalPublishContentPage ++;
			dispatchQueryIfNeeded();
		}else{
			mRefreshRecylerView.notifyLoadMoreFinish(mTotalInternalPublishContentPages > mCurrentInternalPublishContentPage);
		}
	}
	
	protected void dispatchQueryIfNeeded(){
		Context context = mContext;
		// The page is sent as a string with a fixed page size of "10" and the MAGAZINE tag; each
		// call builds a new action and listener.
		ZQThreadDispatcher.dispatch(new QryEnterpriseJournalAction(context, ActionConstant.phone_number, mCurrentInternalPublishContentPage + "", "10", From_tag_enum.MAGAZINE, new QueryInternalPublishListener()));
	}
	
	protected void gotoInternalPublishDetail(ZQBookInfo bookInfo) {
		Context context = mContext;
		if(!NetWorkUtil.isNetAvailable(context)){
			Utils.showToast(context, "网络未连接，请检查网络设置！");
			return;
		}
		// A missing type is set to "3" on the list's own object, so later taps see the filled
		// value too.
		if(bookInfo.type == null || bookInfo.type.isEmpty()){
			bookInfo.type = "3";
		}
		ZQBinder.BinderData binderData = new ZQBinder.BinderData().setObject(bookInfo)
				.setString(From_tag_enum.MAGAZINE.getValue());
		// 44: 打开书籍详情
        ZQBinder.dispatchPopEvent(context, 44, binderData, 0L);
	}
	
    /**
     * The request listener calls this, so the toast and retry scheduling are posted to mH rather
     * than run in place.
     */
    protected void ToastUserOfNetworkError() {
        mH.post(new Runnable(){
			@Override
			public void run() {
				Context context = mContext;
		        ToastUtil.showToast(context, R.string.conection_unavailable);
		        // 一分钟后重新查询
		        if(getWindowToken() == null){
		        	// Without a window token the view is detached, so the retry is only flagged
		        	// here and scheduled by onAttachedToWindow.
		        	mRetryPending = true;
		        }else{
		        	mH.sendEmptyMessageDelayed(3, 60000L);
		        }
			}
        });
    }

    /**
     * True when a 60-second retry is owed but the view is not attached.
     */
    private boolean mRetryPending;

    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	if(mRetryPending){
    		mRetryPending = false;
    		mH.sendEmptyMessageDelayed(3, 60000L);
    	}
    }

    @Override
    protected void onDetachedFromWindow() {
    	// A queued retry is removed so no query fires while detached, and turned back into the
    	// flag so reattaching schedules a full minute again.
    	if(mH.hasMessages(3)){
    		mH.removeMessages(3);
    		mRetryPending = true;
    	}
    	super.onDetachedFromWindow();
    }
	
	protected class QueryInternalPublishListener extends ActionListenerStub{

		@Override
		public void OK(final Object obj) {
			mH.post(new Runnable(){

				@Override
				public void run() {
					if(null != obj && obj instanceof ZQClubInfo){
						ZQClubInfo result = (ZQClubInfo)obj;
						mInternalPublishDataList.addAll(result.bookinfos);
						mCurrentInternalPublishContentPage = Integer.parseInt(result.currentPage);
						mTotalInternalPublishContentPages = Integer.parseInt(result.totalPage);
						// Page 1 ends a swipe refresh and enables load-more only if more pages
						// exist; later pages end the load-more, e.g. page 2 of 3 passes true.
						if(1 == mCurrentInternalPublishContentPage){
							//刷新会修改列表数据
							mRefreshRecylerView.notifySwipeFinish();
							mRefreshRecylerView.setLoadEnable(mTotalInternalPublishContentPages > mCurrentInternalPublishContentPage);
						}else{
							mRefreshRecylerView.notifyLoadMoreFinish(mTotalInternalPublishContentPages > mCurrentInternalPublishContentPage);
						}
					}
				}
				
			});
		}
		
		@Override
		public void ERROR(int rspCode, String rspDesc) {
			ToastUserOfNetworkError();
		}
		
		@Override
		public void HTTPERROR(int httpCode) {
			ToastUserOfNetworkError();
		}
    	
    }
	
	protected class BookstoreInternalPublishDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(mContext).inflate(R.layout.zq_city_recommend_list_item_list_item, parent, false);
			return new RecyclerViewHolder_Data(itemView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final ZQBookInfo bookInfo = mInternalPublishDataList.get(position);
			RecyclerViewHolder_Data holder_Data = (RecyclerViewHolder_Data)holder;
			holder_Data.updateData(bookInfo);
		}

		@Override
		public int getItemCount() {
			return mInternalPublishDataList.size();
		}
		
		protected class RecyclerViewHolder_Data extends RecyclerView.ViewHolder{

			View mItemView;
			ImageView mIvType;
			ImageView mIvCover;
			TextView mTvTitle ;
			TextView mTvAuthor;
			TextView mTvShortInfo;
			TextView mTvBookRateScore;
			TextView mTvBookPopularity;
			StarRankView mSrRankView;
			
			public RecyclerViewHolder_Data(View itemView) {
				super(itemView);
				mItemView = itemView;
				mIvType = (ImageView)itemView.findViewById(R.id.zqCityRecommendListItemType);
				mIvCover = (ImageView)itemView.findViewById(R.id.zqCityRecommendListItemCover);
				mTvTitle = (TextView)itemView.findViewById(R.id.zqCityRecommendListItemTitle);
				mTvAuthor = (TextView)itemView.findViewById(R.id.zqCityRecommendListItemAuthor);
				mTvShortInfo = (TextView)itemView.findViewById(R.id.zqCityRecommendListItemShortInfo);
				mTvBookRateScore = (TextView)itemView.findViewById(R.id.zqBookInfoBookRateScore);
				mTvBookPopularity = (TextView)itemView.findViewById(R.id.zqBookInfoBookPopularity);
				mSrRankView = (StarRankView)itemView.findViewById(R.id.zqBookInfoBookRate);
			}
			
			public void updateData(final ZQBookInfo bookInfo){
				// The click listener is set on every bind because holders are reused, so each tap
				// opens the book currently shown.
				mItemView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						gotoInternalPublishDetail(bookInfo);
					}
					
				});
				
				// The default cover goes in first so a reused row does not show the previous
				// book's image while the async load runs.
				mIvCover.setImageBitmap(ZQUtils.getDefaultBookCover());
				Context context = mContext;
				ZQUtils.displayImageAsync(context, bookInfo.logoUrl, mIvCover);
				
				// Concatenation turns any bookType2, even null, into a string; only "2", ignoring
				// case, shows the audio tag.
				String type = bookInfo.bookType2+"";
				if("2".compareToIgnoreCase(type) == 0){
					mIvType.setVisibility(View.VISIBLE);
					mIvType.setBackgroundResource(R.drawable.book_tag_audio);
				}else{
					mIvType.setVisibility(View.GONE);
				}
				mTvTitle.setText(bookInfo.name);
				mTvAuthor.setText("作者: " + bookInfo.author);
				mTvShortInfo.setText(ZQUtils.getBookDescriptor(bookInfo));
				// A null or empty mark counts as 0; any other mark must parse as a float. It is scaled
				// by 10 for the star view, so "4.5" gives progress 45.
				float mark = (null == bookInfo.mark || bookInfo.mark.trim().isEmpty()) ? 0f : Float.parseFloat(bookInfo.mark);
				mSrRankView.setProgress((int)(10 * mark));
				mTvBookRateScore.setText(ZQUtils.parseFloatWithFormat(mark) + "分");
				mTvBookPopularity.setText(ZQUtils.getFinalPopularity(bookInfo.popularityCount) + "阅读");
			}
		}
	}

    /**
     * Bound to the looper of the thread that builds the view; field initializers run before the
     * constructor body, so it exists when buildLayoutTree sends message 0.
     */
    protected Handler mH = new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) {
    		int what = msg.what;
    		
    		if(0 == what){
    			mRefreshRecylerView.startSwipeAfterViewCreate();
    		}else if(3 == what){
    			dispatchQueryIfNeeded();
    		}
    	};
	};
}

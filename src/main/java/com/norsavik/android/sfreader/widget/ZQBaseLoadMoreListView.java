/*
 * A ListView that adds a footer row to act as a "load more" indicator. onScroll records the
 * visible window, and onScrollStateChanged checks it when scrolling stops. If the list has reached
 * the bottom, the footer is shown with a spinner and the callback's onLoadMore is fired. Callers
 * then report the outcome by sending message codes to the handler returned by getHandler, which
 * sets the footer to loading, hidden, no-more, or failed.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;

public class ZQBaseLoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	public interface ZQBaseLoadMoreListViewCallback {
		/**
		 * 正在加载更多的回调
		 */
		void onLoadMore();
	}
	
	// 刷新三种状态 
	private final static int STATE_REFRESH_MORE = 6;// 正在加载更多 
	/**
	 * The handler reads these as message what values; any other code shows the load-failed text.
	 */
	private final static int STATE_REFRESH_MORE_HIDE = 7;// 隐藏底部加载栏 
	private final static int STATE_REFRESH_MORE_NONE = 8;// 没有更多内容
	
	ZQBaseLoadMoreListViewCallback 	mListViewCallback;
	OverScroller mScroller;
	View mFooterView;
	View mFooterProgress;
	TextView mFooterText;
	
	int mTotalItemCount = 0;
	int mVisibleItemCount = 0;
    /**
     * Stays -1 until the first onScroll call.
     */
    int mFirstVisibleItem = -1;
    
    boolean mLoadMoreDisabled = false;
	
	public ZQBaseLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {		
		mListViewCallback = null;
	    
        setOnScrollListener(this);
        mScroller = new OverScroller(context);
        
        setFooterDividersEnabled(false);
        mFooterView = View.inflate(context, R.layout.listview_refresh_footer, null);
        mFooterProgress = mFooterView.findViewById(R.id.footerProgress);
        mFooterText = (TextView) mFooterView.findViewById(R.id.footerText);          
      
        setItemsCanFocus(false);	
        
        // With a footer attached, getAdapter returns a wrapper whose count includes the footer
        // row.
        addFooterView(mFooterView);
	}
	
	public Handler getHandler(){
		return mH;
	}
	
	/** Enables or disables load more state*/
	public void setLoadMoreState(boolean enabled) {
		// Disabling both hides the footer and makes onScrollStateChanged return early, so
		// onLoadMore cannot fire.
		mLoadMoreDisabled = !enabled;
		if(enabled){
			mFooterView.setVisibility(View.VISIBLE);	
		} else {
			mFooterView.setVisibility(View.GONE);
		}
    }
	
	/**
	 * 设置回调
	 * @param callback
	 */
	public void setListViewCallback(ZQBaseLoadMoreListViewCallback callback) {
		this.mListViewCallback = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(mLoadMoreDisabled){
			return;
		}
		
		// Fires only when scrolling goes idle and the last visible position reaches the total
		// count. The adapter count includes the footer, so 3 data rows plus the footer gives 4 >
		// 3, which passes.
		if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE) && (mFooterView != null)) {			
			//如果拉到了最底部，就刷新
            if(getAdapter().getCount() > 3 && (mFirstVisibleItem + mVisibleItemCount >= mTotalItemCount)) {
            	// 8 is View.GONE's value. The spinner is made visible before onLoadMore and only
            	// the handler hides it again, so repeated idle events cannot fire a second load
            	// until the caller reports back.
            	if(8 == mFooterProgress.getVisibility()){
            		//加载数据
            		mFooterView.setVisibility(View.VISIBLE);
				    mFooterProgress.setVisibility(View.VISIBLE);
            		mFooterText.setText(R.string.listview_more_loading);
            		if(null != mListViewCallback){
            			mListViewCallback.onLoadMore();
            		}
            	}
            }   
		}
	}

	//保存数据
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
        // These values are only recorded here; the load decision happens in onScrollStateChanged.
        mTotalItemCount = totalItemCount;
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this view.
	 */
	Handler mH = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if(STATE_REFRESH_MORE == what){
				mFooterView.setVisibility(View.VISIBLE);				
				mFooterProgress.setVisibility(View.VISIBLE);
				mFooterText.setText(R.string.listview_more_loading);				
			}else if(STATE_REFRESH_MORE_HIDE == what){
				mFooterProgress.setVisibility(View.GONE);
				mFooterView.setVisibility(View.GONE);
			}else if(STATE_REFRESH_MORE_NONE == what){
				// The spinner goes back to GONE, so scrolling to the bottom again will pass the
				// check and call onLoadMore again.
				mFooterProgress.setVisibility(View.GONE);
				mFooterText.setText(R.string.listview_more_no_result);
			}else{
				mFooterProgress.setVisibility(View.GONE);
				mFooterText.setText(R.string.listview_more_loadfail);
			}		
		}
	};
}

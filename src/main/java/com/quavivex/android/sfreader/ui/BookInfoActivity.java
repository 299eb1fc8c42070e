/*
 * Shows a book's detail panel and lets the user pull the scroll view to move to the previous or
 * next book of a server-side list the book was opened from. The static builders put the content
 * ID, name, optional Mark and voice flag into an Intent, and onCreate reads them back and adds the
 * first BookInfoView. After that panel first reports success, loadContentContext fetches a page of
 * neighbouring books on a worker thread, stores it in the shared BookInfoReferenceDataCacheManage
 * and calls checkBookExtremity to set the pull state. Each pull either swaps in a cached neighbour
 * through loadContentInfoForPull or, when the current book sits at a cache edge, moves
 * cacheManage.mMark.start by one page and fetches again.
 */
package com.quavivex.android.sfreader.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.app.IPanelView;
import com.quavivex.android.os.TerminableThreadPool;
import com.quavivex.android.sfreader.animation.OpenBookAnimManagement;
import com.quavivex.android.sfreader.cache.BookInfoReferenceDataCacheManage;
import com.quavivex.android.sfreader.cache.BookInfoReferenceDataCacheManage.Mark;
import com.quavivex.android.sfreader.data.Comment;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.util.ActivityTaskUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.PullToRefreshScrollView;
import com.quavivex.android.sfreader.widgets.PullToRefreshScrollView.IPostRefreshUI;
import com.quavivex.android.util.LogUtil;

import java.util.ArrayList;

public class BookInfoActivity extends BaseActivity implements IBookInfoActivity {
	public final static String TAG = "BookInfoActivity";
	
	/**
	 * Extra keys shared by getBookInfoActivityIntent and onCreate; both sides must use the same
	 * keys.
	 */
	private static final String EXTRA_CONTENT_ID = "EXTRA_CONTENT_ID";
	private static final String EXTRA_CONTENT_NAME = "EXTRA_CONTENT_NAME";
	private static final String EXTRA_MARK = "EXTRA_MARK";
	private static final String EXTRA_IS_VOICE = "EXTRA_IS_VOICE";
	
	private String mContentID;
	private boolean isVoice;
	private Mark mMark ;
	private PullToRefreshScrollView contentView;
	private IBookInfoView mBookInfoView;
	/**
	 * Panel being loaded for a pull but not yet shown; kept so onDestroy can destroy it if the
	 * activity ends mid-load, and cleared once its load reports back.
	 */
	private IBookInfoView mTempBookInfoView;
	/**
	 * Neighbours of mContentID taken from the cache; they are the pull targets and supply the
	 * pull-label texts.
	 */
	private ContentInfo mLastContentInfo;
	private ContentInfo mNextContentInfo;
	private BookInfoReferenceDataCacheManage cacheManage;
	/**
	 * Written on the worker thread in loadContentContext and read later on the UI thread, both in
	 * that method's callback and in the paging runnable of the pull handler.
	 */
	private ArrayList<ContentInfo> contentInfosForPull;
	private ScrollView mScrollView;
	
	/**
	 * Set when the shown book is at the lower or upper edge of the cached page, so the next pull
	 * in that direction fetches another page instead of switching book.
	 */
	private boolean canLoadNextBooks = false;
	private boolean canLoadLastBooks = false;
	private boolean isNeedRefreshCommentList = false;
	/**
	 * Guards onLoadDataSucceed so the neighbour list is fetched only after the first successful
	 * detail load.
	 */
	private boolean isInit;
	//是否立即返回首页
	private boolean mQuickReturn;
	private TerminableThreadPool mContentContextThread;
	/**
	 * Created with the activity on the main thread, so its posts run on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Saved in onPause and restored in onResume.
	 */
	private int mLastScrollY;
		
	public static void openBookInfoActivity(Context context,String contentID,String contentName){
		openBookInfoActivity(context, contentID, contentName, null);
	}
	
	/**
	 * An empty or null ID returns without starting anything.
	 */
	public static void openBookInfoActivity(Context context,String contentID,String contentName,Mark mark){
		if (TextUtils.isEmpty(contentID)){
			return;
		}
		
		context.startActivity(getBookInfoActivityIntent(context, contentID, contentName, mark));
	}
	
	public static Intent getBookInfoActivityIntent(Context context,String contentID,String contentName) {
		return getBookInfoActivityIntent(context, contentID, contentName, null);
	}
	
	public static Intent getBookInfoActivityIntent(Context context, String contentID, String contentName, Mark mark) {
		return getBookInfoActivityIntent(context, contentID, contentName, mark, false);
	}
	
	public static void openVoiceInfoActivity(Context context,String contentID,String contentName){
		openVoiceInfoActivity(context, contentID, contentName, null);
	}
	
	public static void openVoiceInfoActivity(Context context,String contentID,String contentName,Mark mark){
		if (TextUtils.isEmpty(contentID)){
			return;
		}
		
		context.startActivity(getVoiceInfoActivityIntent(context, contentID, contentName, mark));
	}
	
	public static Intent getVoiceInfoActivityIntent(Context context,String contentID,String contentName) {
		return getVoiceInfoActivityIntent(context, contentID, contentName, null);
	}
	
	public static Intent getVoiceInfoActivityIntent(Context context, String contentID, String contentName, Mark mark) {
		return getBookInfoActivityIntent(context, contentID, contentName, mark, true);
	}
	
	/**
	 * Every public builder ends here; the Mark travels as a Serializable extra, which onCreate
	 * reads back with getSerializable.
	 */
	private static Intent getBookInfoActivityIntent(Context context, String contentID, String contentName, Mark mark,
			boolean isVoice) {
		Intent intent = new Intent(context,BookInfoActivity.class);
		intent.putExtra(EXTRA_CONTENT_ID, contentID);
		intent.putExtra(EXTRA_CONTENT_NAME, contentName);
		intent.putExtra(EXTRA_MARK, mark);
		intent.putExtra(EXTRA_IS_VOICE, isVoice);
		return intent;
	}
	
	@Override
	public void showGuideGift(boolean show) {
		super.showGuideGift(show);
	}

	@Override
	public void showGuideRemind(boolean show) {
		super.showGuideRemind(show);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// Inflated with no parent; the base class is expected to attach it.
		return getLayoutInflater().inflate(R.layout.book_info_scroll_lay, null);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String contentID = intent.getStringExtra(EXTRA_CONTENT_ID);
		String contentName = intent.getStringExtra(EXTRA_CONTENT_NAME);
		Bundle bundle = intent.getExtras();
		// May be null when the caller passed no Mark; loadContentContext then keeps pulling
		// disabled.
		Mark mark = (Mark) bundle.getSerializable(EXTRA_MARK);
		boolean isVoice = intent.getBooleanExtra(EXTRA_IS_VOICE, false);
		// Without a content ID there is nothing to show, so the activity closes before building
		// any view.
		if(TextUtils.isEmpty(contentID)){
			finish();
			return;
		}
		
		cacheManage = BookInfoReferenceDataCacheManage.getInstance();
		
		contentView = (PullToRefreshScrollView) findViewById(R.id.book_info_scrollview);
		// Pulling stays off until checkBookExtremity turns it on after the neighbour list is
		// known.
		contentView.setPullToRefreshEnabled(false);
		mScrollView = contentView.getRefreshableView();
		contentView.setPostRefreshUI(new IPostRefreshUI() {
			
			@Override
			public void postRefreshUI(final int orientation) {
				ContentInfo contentInfo = null;
				// Picks the cached neighbour for the pull direction, or leaves null when there is
				// none.
				switch (orientation){
				case NEXT_ORIENTATION:
					if (mNextContentInfo != null){
						contentInfo = mNextContentInfo;
					}
					break;
				case LAST_ORIENTATION:
					if (mLastContentInfo != null){
						contentInfo = mLastContentInfo;
					}
					break;
				default :
					break;
				}
				// At a cache edge the pull pages the server list instead of switching book.
				if ((canLoadNextBooks && orientation == NEXT_ORIENTATION)
						|| (canLoadLastBooks && orientation == LAST_ORIENTATION)
						){
					//从缓存管理中加载更多书籍信息
					//记忆PageSize的状态
					if (canLoadLastBooks && orientation == LAST_ORIENTATION){
						// Paging back from start 1 is impossible: the refresh UI closes, the
						// top-limit label shows and pulling up is switched off.
						if (cacheManage.mMark.start == 1){
							//隐藏刷新UI
							contentView.onRefreshComplete();
							mBookInfoView.onShowOrHideTopLimitLabel(true);
							contentView.setPullUpRefreshEnabled(false);
							canLoadLastBooks = false;
							return ;
						}else if (cacheManage.mMark.start <= cacheManage.mMark.count){
							cacheManage.mMark.start= 1;
						}else{
							cacheManage.mMark.start= cacheManage.mMark.start - cacheManage.mMark.count;
						}
						
					}else if (canLoadNextBooks && orientation == NEXT_ORIENTATION){
						// Paging forward, e.g. start 11 with count 10 gives 21.
						cacheManage.mMark.start= cacheManage.mMark.start + cacheManage.mMark.count;
					}
					LogUtil.e(TAG, "pageSize = " + cacheManage.mMark.start);
					
					// Passes the stored mMark for interface and recommend IDs and count; the start
					// used comes from cacheManage.mMark because a runnable is given.
					loadContentContext(orientation == LAST_ORIENTATION, mMark, new Runnable() {
						
						@Override
						public void run() {
							if (contentInfosForPull !=null && contentInfosForPull.size() > 0){
								contentView.setPullDownRefreshEnabled(true);
								//加载数据
								int index = cacheManage.mMark.start -1;
								// Shows the first book of the new page, read from the cache's list
								// at start - 1, e.g. start 11 reads element 10.
								ContentInfo loadInfo = cacheManage.getContenInfos().get(index);
								loadContentInfoForPull(loadInfo.isVoiceRead, loadInfo.contentID, null);
							}else {
								// The fetched page was empty, so this is the end of the list:
								// scroll down, show the bottom label and stop pulling down.
								contentView.onRefreshComplete();
								 scrollToBottom();
								mBookInfoView.onShowOrHideBottomLimitLabel(true);
								contentView.setPullDownRefreshEnabled(false);
							}
							canLoadLastBooks = false;
							canLoadNextBooks = false;
						}
					});
				}else if (contentInfo != null){
					final ContentInfo currentInfo = contentInfo;
					// After the neighbour replaces the current panel, a neighbour on the cache
					// border arms paging for the next pull the same way; otherwise both pull
					// directions are re-enabled.
					loadContentInfoForPull(contentInfo.isVoiceRead, contentInfo.contentID, new Runnable() {
						
						@Override
						public void run() {
							if (cacheManage.isBorder(currentInfo.contentID)){
								//如果切换了的书籍是缓存管理的边界
								switch (orientation){
								case NEXT_ORIENTATION:
									canLoadNextBooks = true;
									break;
								case LAST_ORIENTATION:
									canLoadLastBooks = true;
									break;
								default :
									break;
								}
							}else {
								canLoadLastBooks = false;
								canLoadNextBooks = false;
								contentView.setPullUpRefreshEnabled(true);
								contentView.setPullDownRefreshEnabled(true);
							}
						}
					});
				}else {
					// No neighbour and no paging: treated as the end of the list and pulling is
					// switched off entirely.
					canLoadLastBooks = false;
					canLoadNextBooks = false;
					contentView.onRefreshComplete();
					 scrollToBottom();
					mBookInfoView.onShowOrHideBottomLimitLabel(true);
					contentView.setPullToRefreshEnabled(false);
				}
			}
		});
		
		setContentView(contentID, contentName, mark, isVoice);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the panel, which may have started the request.
		if (mBookInfoView instanceof BasePanelView) {
			((BasePanelView) mBookInfoView).onHostActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void refreshCommentList(){
		if (mBookInfoView != null){
			//获取评论
			mBookInfoView.refreshData(mContentID,null);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both the shown panel and any panel still loading are destroyed, and any pending
		// neighbour fetch is cancelled.
		if (mBookInfoView != null){
			((IPanelView) mBookInfoView).onDestroy();
		}
		if (mTempBookInfoView != null){
			((IPanelView) mTempBookInfoView).onDestroy();
		}
		if (mContentContextThread != null){
			mContentContextThread.cancel();
		}
	}
	
	private void setContentView(String contentID,String contentName,Mark mark,boolean isVoice){
		this.mContentID = contentID;		
		this.mMark = mark;
		this.isVoice = isVoice;
		BaseNetPanelView view = null;
		// The voice variant has no detail view of its own, so it shows the book detail view too.
		if (!isVoice){
			view = new BookInfoView(this, mContentID);
		} else {
			// 语音版本未定制
			view = new BookInfoView(this, mContentID);
		}
		
		mScrollView.addView(view);
		mBookInfoView = (IBookInfoView) view;
		((BaseNetPanelView)mBookInfoView).onCreate();
		// When this load succeeds the panel is expected to call onLoadDataSucceed, which starts
		// the neighbour fetch.
		mBookInfoView.startLoadData();
	}
	
	private void loadContentContext(Mark mark){
		// Initial fetch: no direction and no runnable, so the Mark's own start is used.
		loadContentContext(false,mark,null);
	}
	
	/**
	 * isOrientationUp tells saveData which side the new page extends; loadContentInfoRunnable is
	 * non-null only for pull paging and runs after a non-empty result.
	 */
	private void loadContentContext(final boolean isOrientationUp,final Mark mark,final Runnable loadContentInfoRunnable){
		if (mark == null){
			//书籍不存在时，禁用下拉更新操作
			contentView.setPullToRefreshEnabled(false);
			return;
		}
		LogUtil.v(TAG, mark.toString());
		// With the same Mark already cached and no paging pending, the cache is reused without a
		// network call.
		if (cacheManage.isSameMark(mark) && !canLoadLastBooks && !canLoadNextBooks){
			checkBookExtremity();
		} else {
			// Paging uses the start already shifted in cacheManage.mMark; the initial load uses
			// the Mark's own start.
			final int tempStart = loadContentInfoRunnable != null ? cacheManage.mMark.start : mark.start;
			mContentContextThread = new TerminableThreadPool() {
				
				@Override
				public void run() {
					try {			
						
						// Network parse runs off the UI thread; on ResultCodeException or
						// ServerErrException the trace is printed and the UI step below still
						// runs.
						contentInfosForPull = DataSaxParser.getInstance(this_).getContentContext(
								mark.interfaceId,
								tempStart, 
								mark.count, 
								mark.recommendId);
						
						if (contentInfosForPull != null){
							for(ContentInfo contentInfo:contentInfosForPull){
								LogUtil.v(TAG, "id："+contentInfo.contentID+",name："+contentInfo.contentName);
							}
						}
						
					} catch (ResultCodeException e) {
						e.printStackTrace();
					} catch (ServerErrException e) {
						e.printStackTrace();
					}
					// Cache and view updates must happen on the UI thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (contentInfosForPull !=null && contentInfosForPull.size() > 0){
								//缓存书籍信息
								cacheManage.saveData(isOrientationUp, mark, contentInfosForPull);
								checkBookExtremity();
								if (loadContentInfoRunnable != null){
									loadContentInfoRunnable.run();
								}
							} else {
								contentView.onRefreshComplete();
								if (loadContentInfoRunnable != null){
									if (canLoadNextBooks){
										if (cacheManage != null && cacheManage.mMark != null){
											// A forward page came back empty, so the start shift
											// made by the pull is undone, e.g. 21 back to 11, and
											// the end-of-list state is shown.
											cacheManage.mMark.start = cacheManage.mMark.start - cacheManage.mMark.count ;
										}
										 scrollToBottom();
										mBookInfoView.onShowOrHideBottomLimitLabel(true);
										contentView.setPullDownRefreshEnabled(false);
										canLoadNextBooks = false;
									}
								} else {
									// Initial load returned nothing, so no pulling is offered.
									contentView.setPullToRefreshEnabled(false);
								}
							}
						}
					});
				}
			};
			mContentContextThread.start();
			
		}
	}
	
	@Override
	public void onLoadDataSucceed(String contentID) {
		this.mContentID = contentID;
		// Later successes, such as comment refreshes, only update mContentID.
		if (!isInit){
			isInit = true;
			loadContentContext(mMark);
		}
	}
	
	/**
	 * 加载新的书籍详情，成功后替换当前显示的书籍
	 */
	private void loadContentInfoForPull(final boolean isVoiceTemp, final String contentId, final Runnable postRunnable){
		// Limit labels are hidden while the next book loads; checkBookExtremity or the pull paths
		// show them again where needed.
		mBookInfoView.onShowOrHideBottomLimitLabel(false);
		mBookInfoView.onShowOrHideTopLimitLabel(false);
		// The new panel loads off-screen; the current one stays visible until the load succeeds.
		final IBookInfoView bookInfoView = new BookInfoView(this, contentId);
		((IPanelView) bookInfoView).onCreate();
		mTempBookInfoView = bookInfoView;
		bookInfoView.refreshData(contentId, new ILoadDataPostRunnable() {
			
			@Override
			public void onPostRun(boolean succeed) {
				mTempBookInfoView = null;
				contentView.onRefreshComplete();
				// On success the scroll resets to the top, neighbours are recomputed for the new
				// ID, the old panel is removed and destroyed, and the new one takes its place.
				if (succeed){
					mScrollView.smoothScrollTo(0, 0);
					mContentID = contentId;
					isVoice = isVoiceTemp;
					mLastContentInfo = cacheManage.getLastBook(contentId);
					mNextContentInfo = cacheManage.getNextBook(contentId);
					mScrollView.removeAllViews();
					((IPanelView) mBookInfoView).onDestroy();
					mScrollView.addView((View) bookInfoView);
					mBookInfoView = bookInfoView;
					setPullData();
				} else {
					// On failure the temporary panel is destroyed, unless it is the shown one, and
					// a toast reports no content.
					if (!bookInfoView.equals(mBookInfoView)){
						((IPanelView) bookInfoView).onDestroy();
					}
					ToastUtil.showToastWithStatus(this_, R.string.tip_no_content, false);
				}
				// Runs after either outcome so the caller can update the pull flags.
				if (postRunnable != null){
					postRunnable.run();
				}
			}
		});
	}
	
	private void scrollToBottom() {
		// Posted so the scroll happens after the view has laid out its new content.
		mScrollView.post(new Runnable() {
			
			@Override
			public void run() {
				mScrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Posted so the restore runs after layout; scrolling earlier could be clamped by a short
		// content height.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (mScrollView != null){
					mScrollView.scrollTo(0, mLastScrollY);
				}
			}
		});
		if (isNeedRefreshCommentList){
			refreshCommentList();
			isNeedRefreshCommentList = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mScrollView != null){
			mLastScrollY = mScrollView.getScrollY();
		}
	}
	
	@Override
	public void startManagingCursor(Cursor c) {
		// Cursor management is left to the base class only below API 11.
		if (Build.VERSION.SDK_INT < 11){
			super.startManagingCursor(c);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The title bar's buttons act on the book info panel.
		if (mBookInfoView instanceof BasePanelView
				&& ((BasePanelView) mBookInfoView).onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the open-book animation runs, and a visible help layout is closed
		// first.
		if (OpenBookAnimManagement.getInstance().isAnimOpen()) {
			return;
		}
		if (hideHelpLayout()) {
			return;
		}
		// Unless mQuickReturn is set, the main activity is opened before this one finishes.
		if (!mQuickReturn) {
			ActivityTaskUtil.tryGotoMainActivity(this);
		}
		super.onBackPressed();
	}
	
	// 下拉/上拉刷新的方向
	private static final int LAST_ORIENTATION = 1;
	/**
	 * Direction codes matched in the pull callback: 1 loads the previous book, 2 the next.
	 */
	private static final int NEXT_ORIENTATION = 2;
	
	/**
	 * 检查下一本书是否为最后一本
	 */
	private void checkBookExtremity(){
		// Pulling is enabled before the switch so that only the STATE_INEXISTENCE case leaves it disabled.
		contentView.setPullToRefreshEnabled(true);
		// Maps the cache's position of the current book to the pull flags and limit labels.
		switch (cacheManage.extremityWhere(mContentID)){
		case BookInfoReferenceDataCacheManage.STATE_NORMAL:
			//检查边界是全无
			canLoadLastBooks = false;
			canLoadNextBooks = false;
			mBookInfoView.onShowOrHideBottomLimitLabel(false);
			mBookInfoView.onShowOrHideTopLimitLabel(false);
			break;
		case BookInfoReferenceDataCacheManage.STATE_DOWN_EXTREMITY:
			//只检查了最后边界
			canLoadNextBooks = true;
			break;
		case BookInfoReferenceDataCacheManage.STATE_UP_EXTREMITY:
			//只检查到第一边界
			canLoadLastBooks = true;
			break;
		case BookInfoReferenceDataCacheManage.STATE_EXTREMITY_BOTH:
			//检查到第一尾边界
			if (cacheManage.oldStart == 1){
				//只要检查到第一本就不要检查后面的图书
				canLoadLastBooks = false;
				//禁用上一本刷新按钮
				contentView.setPullUpRefreshEnabled(false);
			} else {
				canLoadLastBooks = true;
				contentView.setPullUpRefreshEnabled(true);
			}
			mBookInfoView.onShowOrHideTopLimitLabel(true);
			break;
		case BookInfoReferenceDataCacheManage.STATE_INEXISTENCE:
			//受控制
			contentView.setPullToRefreshEnabled(false);
			mBookInfoView.onShowOrHideBottomLimitLabel(false);
			mBookInfoView.onShowOrHideTopLimitLabel(false);
			break;
		}
		
		// Neighbours are refreshed for every state, then the pull labels are rebuilt.
		mLastContentInfo = cacheManage.getLastBook(mContentID);
		mNextContentInfo = cacheManage.getNextBook(mContentID);
		setPullData();
	}
	
	private void setPullData(){
		// Generic texts stay when a neighbour is missing or has an empty name.
		String lastText = getString(R.string.pull_to_load_last_books);
		String nextText = getString(R.string.pull_to_load_next_books);
		if(mNextContentInfo != null && !TextUtils.isEmpty(mNextContentInfo.contentName)){
			nextText = mNextContentInfo.contentName;
		}
		if(mLastContentInfo != null && !TextUtils.isEmpty(mLastContentInfo.contentName)){
			lastText = mLastContentInfo.contentName;
		}
		contentView.setLoadingLayoutTip(lastText, nextText);
		getCurrentFocus();
	}

	/**
	 * Contract for the detail panel: startLoadData does the first load, refreshData reloads a
	 * given ID and reports through an optional callback, and the two label methods show or hide
	 * the list-end markers.
	 */
	public static interface IBookInfoView{
		
		public abstract void startLoadData();
		
		public abstract void refreshData(String contentID,ILoadDataPostRunnable runnable);
		
		public abstract void onShowOrHideTopLimitLabel(boolean show);
		
		public abstract void onShowOrHideBottomLimitLabel(boolean show);
		
		public void addComment(Comment comment);
	}
	
	public static interface INeedGotoRead{
		public void gotoRead();
	}
	
	public static interface IActionMagazineMore{
		public abstract void onActionMoreClick();
	}
	
	public static interface IActionClickSpan{
		public abstract void onActionClick(View widget);
	}
	
	/**
	 * Called once a refreshData load finishes, with whether it succeeded.
	 */
	public static interface ILoadDataPostRunnable{
		public abstract void onPostRun(boolean succeed);
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}

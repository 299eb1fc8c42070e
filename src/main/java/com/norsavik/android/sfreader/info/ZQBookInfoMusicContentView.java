/*
 * Builds and fills the detail screen for an audio book: it shows a cover, facts, tags, a brief and
 * comments, with buttons to play, download or add to the shelf. handleEvent with flag 14 reads the
 * book from the Intent and shows a spinner. It then starts a detail query on ZQThreadDispatcher,
 * whose result is posted through mH to updateBookInfoUI, which in turn loads keywords and comments
 * the same way. mBookInfo, mMusicBookDetail and mCommentBeanList are written inside mH-posted
 * runnables before the UI methods read them. The buttons rely on state set during init:
 * mMusicBookDetail for play and download, and mSaveOnlineReadAction for the shelf button.
 */
package com.norsavik.android.sfreader.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.play.ui.PlayerActivity;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.ui.bookstore.BookstoreClassifyInfoActivity;
import com.norsavik.android.sfreader.ui.city.ZQCityClassifyInfoTagViewGroup;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.bean.ZQClassifyInfo;
import com.brarovan.httpsdk.http.callback.ActionListenerStub;
import com.brarovan.httpsdk.http.face.QryCommentListAction;
import com.brarovan.httpsdk.http.face.QryCommentListCountAction;
import com.brarovan.httpsdk.http.face.norsavik.QryAudioBookDetailByColumnIdAction;
import com.brarovan.httpsdk.http.face.norsavik.QryBooksForFuzzyAction2;

import java.util.List;

import logic.action.AddViewPointAction;
import logic.action.SaveOnlineReadAction;
import logic.bean.DlListBean;
import logic.bean.SearchBookResultColumninfos;
import logic.bean.ZQCommentBean;
import logic.dao.external.BookMarks_Dao;
import logic.dao.external.DownLoadList_Dao;
import logic.hzdracom.reader.bean.AudioBookDetail;
import logic.hzdracom.reader.data.OnlineBookMark;
import logic.util.DateUtil;
import logic.util.ImageUtil;
import logic.util.Utils;

public class ZQBookInfoMusicContentView extends FrameLayout {
	Context mContext;

	/**
	 * Book passed in the Intent under "zq_bookinfo"; its bookId keys every query and database
	 * lookup here.
	 */
	ZQBookInfo mBookInfo;
	String mStrFromPage;
	/**
	 * Null until the detail query answers; handleOpenIt passes it straight to the player, so it is
	 * only filled once that answer arrives.
	 */
	AudioBookDetail mMusicBookDetail;
	/**
	 * Replaced as a whole by each comment-list answer; the adapter reads it live rather than
	 * keeping a copy.
	 */
	List<ZQCommentBean> mCommentBeanList;
	//书架
	BookMarks_Dao mBookMarksDb;
	/**
	 * Built in handleInitData with mH, so handleAddToShelf only works after flag 14 has been
	 * handled.
	 */
	SaveOnlineReadAction mSaveOnlineReadAction;
	TextView  mViewActionAddToShelf, mViewActionDownload;
	OnlineBookMark mOnlineBookMark;
	/**
	 * Gives the list of downloaded chapters that updateBookInfoUI compares with the chapter count.
	 */
	private DownLoadList_Dao dlDao;

	public static ZQBookInfoMusicContentView newZQBookInfoMusicContentView (Context context) {
		return new ZQBookInfoMusicContentView(context);
	}
	private ZQBookInfoMusicContentView(Context context) {
		super(context);
		mContext = context;
		// The download DAO exists from construction, while the bookmark DAO is created later, in
		// handleInitData.
		dlDao = new DownLoadList_Dao(mContext);
		buildLayoutTree (context);
	}
	
	private void buildLayoutTree (Context context) {
		View child = View.inflate(context, R.layout.zq_book_info_music_layout, null);
		addView(child, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		//Action region
		child.findViewById(R.id.zqBookInfoActionOpen).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flag 0 is passed through to PlayerActivity.start; the download button goes
				// through the same path with flag 1.
				handleOpenIt (0);
			}
		});
		
		//书架
		mViewActionAddToShelf = (TextView) child.findViewById(R.id.zqBookAddToShelf);
		mViewActionAddToShelf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleAddToShelf();
			}
		});
		
		mViewActionDownload = (TextView) child.findViewById(R.id.zqBookInfoActionDownload);
		mViewActionDownload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleDownloadIt ();
			}
		});
		
		//Tag group
		mClassifyInfoTagGroup = new ZQCityClassifyInfoTagViewGroup(context);
		
	}
	
	/**
	 * Flag 14 carries the opening Intent and runs the full load, while 4116 only refreshes the
	 * comment count and list.
	 */
	public void handleEvent (int flag, ZQBinder.BinderData data) {
		if (14 == flag) {
			handleInitData (data);
		} else if (4116 == flag){
			loadCommentData ();
		}
	}
	
	/**
	 * The Intent must carry extras with "zq_bookinfo", because getExtras returns null when there
	 * are none and the next lines dereference it.
	 */
	protected void handleInitData (ZQBinder.BinderData data) {
		final Context mContext = this.mContext;
		Intent intent = (Intent) data.getObject();
		mStrFromPage = intent.getExtras().getString("zq_frompage");
		mBookInfo = (ZQBookInfo) intent.getExtras().getSerializable("zq_bookinfo");
		
		// The content stays hidden behind the spinner until updateBookInfoUI swaps them back at
		// its end.
		findViewById(R.id.zqBookInfoLayout).setVisibility(View.GONE);
		findViewById(R.id.zqBookInfoProgress).setVisibility(View.VISIBLE);
		
		//书架
        mBookMarksDb = new BookMarks_Dao(mContext);
		//show toolbar
		ZQUtils.buildToolBar ((AppCompatActivity) mContext, mContext.getString(R.string.catalog_book_info));
		
		QryAudioBookDetailByColumnIdAction bookDetailAction = new QryAudioBookDetailByColumnIdAction(mContext, mBookInfo.bookId, new ActionListenerStub() {
				
				@Override
				public void OK (final Object obj) {
					// Posting to mH runs the assignment and the UI update on mH's thread, whatever
					// thread the listener is called on.
					mH.post(new Runnable () {

						@Override
						public void run() {
							mMusicBookDetail = (AudioBookDetail) obj;
							updateBookInfoUI ();
						}	
					});
					
					
				}
			});
		// Sort, column and source-page tags are attached to the query before it is dispatched.
		bookDetailAction.BuriedPoint(mBookInfo.firstSortId, mBookInfo.secondSortId, mBookInfo.columnId);		
		bookDetailAction.BuriedPoint_Banner(mStrFromPage);
		ZQThreadDispatcher.dispatch(bookDetailAction);
		//书架
		mSaveOnlineReadAction = SaveOnlineReadAction.newSaveOnlineAction(mContext, mH);
		// Message 0 makes mH run checkWhetherThisBookIsOnShelf; it is sent after mBookMarksDb
		// exists, which that check needs.
		mH.sendEmptyMessage(0);
	}
	
	//书架
	/*
	 * 判断书是否加入书架
	 */
	protected void checkWhetherThisBookIsOnShelf() {
		if (mBookMarksDb.checkWhetherThisBookIsOnShelf(mBookInfo.bookId)) {
			mViewActionAddToShelf.setText("已加书架");
			mViewActionAddToShelf.setTextColor(0xff999999);
			mViewActionAddToShelf.setEnabled(false);
			mViewActionAddToShelf.setBackgroundResource(R.drawable.zq_book_info_download_disable);
		}
	}
	
	protected void updateBookInfoUI () {
		final ZQBookInfo localInfo = mBookInfo;
		final AudioBookDetail detail = mMusicBookDetail;
		//所有章节都已下载时显示已下载
		List<DlListBean> list = dlDao.getDownLoadList(localInfo.bookId,true);
		int mBookCount = detail.chapterCount;
		if (mBookCount != 0 ){
			if (mBookCount == list.size()){
				mViewActionDownload.setText("已下载");
			}
		}
		findViewById(R.id.zqBookInfoActionLayout).setVisibility(View.VISIBLE);
		
		ImageView iconView = (ImageView) findViewById(R.id.zqBookInfoBookCover);
		// The default cover shows until the async load of detail.cover replaces it.
		iconView.setImageBitmap(ZQUtils.getDefaultBookCover());
		ZQUtils.displayImageAsync(mContext, detail.cover, iconView);

		TextView subClassView = (TextView) findViewById(R.id.zqBookInfoBookClassify);
		//类型 2：有声书
		if("2".compareToIgnoreCase("" + localInfo.bookType2) != 0 && "2".compareToIgnoreCase(localInfo.type+"") != 0
				) {
			ImageView imgView = (ImageView) findViewById(R.id.zqCityRecommendListItemType);
			imgView.setVisibility(View.GONE);
		} else {
			ImageView imgView = (ImageView) findViewById(R.id.zqCityRecommendListItemType);
			imgView.setVisibility(View.VISIBLE);
			imgView.setBackgroundResource(R.drawable.book_tag_audio);
		}
		
		((TextView) findViewById(R.id.zqBookInfoBookName)).setText(detail.bookName);		
		((TextView) findViewById(R.id.zqBookInfoBookAuthor)).setText("作者：" + detail.authorName);
		((TextView) findViewById(R.id.zqBookInfoBookAnchor)).setText("主播：" + detail.announcerName);
		// A missing or empty sub-class name falls back to the label "书籍" with no click action.
		if (detail.subClassName == null || detail.subClassName.isEmpty()) {
			subClassView.setText("书籍");
		} else {
			subClassView.setText(detail.subClassName);
			// The tap to the classify screen is only wired when a non-zero sub-class id exists,
			// and it sends the id and name as a ZQClassifyInfo under "data".
			if (detail.subClassID != 0) {
				subClassView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ZQClassifyInfo classifyInfo = new ZQClassifyInfo ();
						classifyInfo.id = detail.subClassID;
						classifyInfo.name = detail.subClassName;
						Intent intent = new Intent(mContext, BookstoreClassifyInfoActivity.class);
						intent.putExtra("data", classifyInfo);
						mContext.startActivity(intent);
					}
				});
			}
		}		
		
		((TextView) findViewById(R.id.zqBookInfoBookStatus)).setText(detail.statusDescribe);
		((TextView) findViewById(R.id.zqBookInfoBookPopularity)).setText(ZQUtils.getFinalPopularity("" + detail.audience) + "在听");
		((RatingBar) findViewById(R.id.zqBookInfoBookRate)).setRating(Float.parseFloat("" + detail.stars)/2.0f);
		((TextView) findViewById(R.id.zqBookInfoBookRateScore)).setText("(" + ZQUtils.parseFloatWithFormat(detail.stars) + ")");
		
		((TextView) findViewById(R.id.zqBookChapter)).setText(detail.chapterCount+"集");

		// Keywords from the passed-in book are used when present; otherwise a fuzzy search by
		// title is tried, and its tags appear later or not at all.
		if (localInfo.keyWords != null && !localInfo.keyWords.isEmpty())  {
			updateBookTagFrame (localInfo.keyWords);
		} else {
			trySearchKeywordsOfThisBook (detail.bookName);
		}
		
		View recommendView = findViewById(R.id.zqBookInfoRecommmend);
		// An empty editor recommendation hides the view; otherwise it gets a "编辑推荐：" prefix.
		if (TextUtils.isEmpty(localInfo.editorRecommend)) {
			recommendView.setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.zqBookInfoRecommmend)).setText("编辑推荐：" + localInfo.editorRecommend);
		}
		
		final String strBookBrief = detail.brief;
		
		
		final TextView content = (TextView) findViewById(R.id.zqBookInfoContent);
		final View expandAll = findViewById(R.id.zqBookInfoContentExpandAll);
		final View pushUp = findViewById(R.id.zqBookInfoContentUp);
		
		// The brief's full pixel width, without the "简介：" prefix, is compared with three lines of
		// (screen width − 20). On a 1080 px screen the limit is 3180 px, and only longer text is
		// clamped to three lines with an expand toggle.
		if ((int) content.getPaint().measureText(strBookBrief) >= (ZQUtils.getScreenWidth() - 20) * 3) {
			content.setMaxLines(3);
			content.setEllipsize(TextUtils.TruncateAt.END);	
			expandAll.setVisibility(View.VISIBLE);
			pushUp.setVisibility(View.GONE);
			
			findViewById(R.id.zqBookInfoContentLay).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					// More than three laid-out lines means the text is expanded, so a tap
					// collapses it to 3; otherwise a tap expands it up to 20 lines.
					if (content.getLineCount() > 3) {
						content.setMaxLines(3);
						expandAll.setVisibility(View.VISIBLE);
						pushUp.setVisibility(View.GONE);
					} else {
						content.setMaxLines(20);
						pushUp.setVisibility(View.VISIBLE);
						expandAll.setVisibility(View.GONE);
					}
				}
			});
		}
		
		content.setText("简介：" + strBookBrief);
		
		// Comments are requested only after the detail has arrived, so the comment queries always
		// follow the detail query.
		loadCommentData ();
		
		findViewById(R.id.zqBookInfoLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.zqBookInfoProgress).setVisibility(View.GONE);
		
		//Share info
		if (mContext instanceof ZQBookInfoMusicActivity) {
			Intent intent = new Intent ();
			intent.putExtra("book_id", localInfo.bookId);
			intent.putExtra("book_title", detail.bookName);
			intent.putExtra("book_cover", detail.cover);
			intent.putExtra("book_type", localInfo.type);
			((ZQBookInfoMusicActivity) mContext).setShareIntent(intent);
		}
	}
	
	/**
	 * The count and list queries run separately and their answers may arrive in either order,
	 * since each one updates its own views.
	 */
	protected void loadCommentData () {
		final Context mContext = this.mContext;
		ZQThreadDispatcher.dispatch(new QryCommentListCountAction (mContext, "1" , mBookInfo.bookId, 0L, 10,
				new ActionListenerStub() {
			
			@Override
			public void OK(final Object obj) {
				// The count answer is unboxed from an Integer, so its listener must get a non-null
				// Integer.
				final int commentCount = (Integer) obj;
				mH.post(new Runnable() {
					
					@Override
					public void run() {
						TextView commentView = (TextView) findViewById(R.id.zqBookInfoCommentCount);
						commentView.setText("评论  (" + commentCount + ")");
					}
				});
			}
		}));

		ZQThreadDispatcher.dispatch(new QryCommentListAction ( mContext, "1", mBookInfo.bookId, 0L, 3, 
				new ActionListenerStub() {
			
			@Override
			public void OK(final Object obj) {
				mH.post(new Runnable() {
					
					@Override
					public void run() {
						// The list answer is cast unchecked to a List of ZQCommentBean before
						// updateCommentUI reads it.
						mCommentBeanList = (List<ZQCommentBean>) obj;
						updateCommentUI ();
					}
				});
			}
		}));		
	}
	
	ZQCityClassifyInfoTagViewGroup mClassifyInfoTagGroup;
	protected void updateBookTagFrame (String strKeywords) {
		final Context mContext = this.mContext;
		// Keywords are split on ";", so "科幻;悬疑" gives two tags.
		String[] keyWords = strKeywords.split(";");

		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.zqBookInfoTagFrame);
		frameLayout.addView(mClassifyInfoTagGroup);
		
		for (int i=0; i<keyWords.length; ++i) {
			ZQBookInfoTagView textView = new ZQBookInfoTagView (mContext);
			// Each tag gets mH, so a tap sends its keyword to this view's handler.
			textView.setData(keyWords[i], mH);
			mClassifyInfoTagGroup.addView(textView);
		}
		frameLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Backs the comment ListView straight from mCommentBeanList; every item id is 0.
	 */
	protected class ZQBookCommentListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCommentBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCommentBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = mContext;
			View itemView = convertView;
			// Recycled rows are reused and every field is reset below, so no stale data from an
			// earlier comment remains.
			if (itemView == null) {
				itemView = View.inflate(context, R.layout.zq_book_comment_list_item, null);
			}
			
			ZQCommentBean bean = mCommentBeanList.get(position);
			
			final ImageView imgViewAvatar = (ImageView) itemView.findViewById(R.id.zqBookCommentListItemAvatar);
			TextView timeView = (TextView) itemView.findViewById(R.id.zqBookCommentListItemTime);
			TextView nameView = (TextView) itemView.findViewById(R.id.zqBookCommentListItemName);
			TextView contentView = (TextView) itemView.findViewById(R.id.zqBookCommentListItemContent);
			
			// Both paths show a round avatar: the bundled default is rounded at once, while a
			// remote image is rounded only when loading completes.
			if (bean.commentUserHeadImage == null || bean.commentUserHeadImage.isEmpty()) {
				imgViewAvatar.setImageBitmap(Utils.getRoundBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.zq_user_avatar_default)));
			} else {
				ImageUtil.loadWebUrl(bean.commentUserHeadImage, imgViewAvatar, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {						
						Bitmap bm = Utils.getRoundBitmap(loadedImage);						
						((ImageView) view).setImageBitmap(bm);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
			}
			contentView.setText(bean.commentContent);
			timeView.setText(DateUtil.getRegionTime(bean.timestamp));
			nameView.setText(ZQUtils.getCommentPublisherName(bean));
			
			return itemView;
		}
	}
	
	/**
	 * Only message 0, the shelf re-check, is acted on here; other messages, such as the tags' 38,
	 * reach this method but match no branch.
	 */
	protected Handler mH = new Handler () {
		@Override
		public void handleMessage (Message msg) {
			if (msg.what == 0) {
				checkWhetherThisBookIsOnShelf();
			}
		}
	};


	protected void updateCommentUI () {
		TextView commentView = (TextView) findViewById(R.id.zqBookInfoComment);
		TextView moreCommentView = (TextView) findViewById(R.id.zqBookInfCommentMore);
		ListView listView = (ListView) findViewById(R.id.zqBookInfoCommentList);
		
		findViewById(R.id.zqBookInfoCommentLayout).setVisibility(View.VISIBLE);
		
		// An empty list shows the empty hint and hides both the list and the "more" link.
		if (mCommentBeanList.isEmpty()) {
			listView.setVisibility(View.GONE);
			findViewById(R.id.zqBookInfoCommentEmpty).setVisibility(View.VISIBLE);
			moreCommentView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.VISIBLE);
			findViewById(R.id.zqBookInfoCommentEmpty).setVisibility(View.GONE);
			listView.setAdapter(new ZQBookCommentListAdapter ());
			// The list height is set from its items after the adapter is attached, so all rows are
			// measured.
			ZQUtils.setListViewHeightBasedOnChildren(listView);
			
			// The "more" link appears only when the list holds more than three comments.
			if (mCommentBeanList.size() > 3) {
				moreCommentView.setVisibility(View.VISIBLE);
			}
		}
		commentView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The comment header and the "more" link both send pop event 46 with the current
				// book.
				ZQBinder.dispatchPopEvent(mContext, 46, new ZQBinder.BinderData().setObject(mBookInfo), 0L);
			}
		});
		
		moreCommentView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZQBinder.dispatchPopEvent(mContext, 46, new ZQBinder.BinderData().setObject(mBookInfo), 0L);
			}
		});
	}
	
	/**
	 * Flag is passed to the player, with 0 from the open button and 1 from download. It first
	 * records the "contentDetailRead_" view point and then tells ZQUtils that the book was opened.
	 */
	protected void handleOpenIt (int flag) {
		final Context mContext = this.mContext;
		final ZQBookInfo localInfo = mBookInfo;
		final AudioBookDetail detail = mMusicBookDetail;

		AddViewPointAction.start("contentDetailRead_"+ mBookInfo.bookId);
		PlayerActivity.start(mContext, localInfo.bookId, detail, flag);
		ZQUtils.confirmClickOfReadingThisBook(mContext, mH, localInfo.bookId);

	}

	protected void handleDownloadIt () {
		handleOpenIt (1);
	}
	
	/**
	 * Searches page 1 with 10 results by title and uses the first hit's keywords, if any; an empty
	 * or null result adds no tags.
	 */
	protected void trySearchKeywordsOfThisBook (String name) {
		final Context mContext = this.mContext;
		ZQThreadDispatcher.dispatch(new QryBooksForFuzzyAction2 (mContext, name, 1, 10, new ActionListenerStub() {
			
			@Override
			public void OK(final Object obj) {
				final SearchBookResultColumninfos searhResult = (SearchBookResultColumninfos) obj;
				mH.post(new Runnable() {
					
					@Override
					public void run() {
						if (null != searhResult && null != searhResult.getBookList() && !searhResult.getBookList().isEmpty()) {
							String keyword = searhResult.getBookList().get(0).keyWords;
							if (keyword != null && !keyword.isEmpty()) {
								updateBookTagFrame (keyword);
							}
						}
					}
				});
			}				
		}));	
	}


	//书架
	private void handleAddToShelf() {
		//加入书架埋点
		ZQBookInfo book = mBookInfo;
		// The shelf bookmark is built from mBookInfo rather than the fetched detail, with fixed
		// type "2" and styleId 2.
		mOnlineBookMark = BookMarks_Dao.NewNetSystemBookmark("" + book.bookId, 1, "" + "2", book.name, book.author, book.logoUrl);
		mOnlineBookMark.styleId = 2;
		mSaveOnlineReadAction.start(mOnlineBookMark);
		// The success toast shows right after the save starts, without waiting for its result.
		ToastUtil.showToast(mContext, R.string.add_to_shelf_success);
		AddViewPointAction.start("contentDetailAddShelf_"+ mBookInfo.bookId);
		// Re-running the shelf check turns the button into its disabled "added" state once the
		// bookmark is visible in mBookMarksDb.
		mH.sendEmptyMessage(0);
	}
}

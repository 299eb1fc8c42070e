/*
 * Builds and runs the book detail panel shown inside an IBookInfoActivity host. It inflates the
 * content layout hidden, loads the content info on a background thread, and then fills the title,
 * author, cover, prices, size, tags, comments, recommendation lists, advertising and the author's
 * other works on the UI thread. A load runs loadData, then a TerminableThreadPool worker, then
 * (for content type "4") an extra LimitFreeInfo request, then onDataLoadSuccess, which starts the
 * advertising, author and tag loads; the isLoading flag allows only one content load at a time.
 * Activity services such as strings, receivers, starting activities and finishing are passed on to
 * the host held in mActivity. onCreate registers three broadcast receivers and EventBus, and
 * onDestroy unregisters them and cancels the worker threads, so each must keep pace with the
 * other.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.app.ITitleBar;
import com.quavivex.android.download.DownloadAPI;
import com.quavivex.android.os.INetAsyncTask;
import com.quavivex.android.os.ITerminableThread;
import com.quavivex.android.os.TerminableThreadPool;
import com.quavivex.android.sfreader.animation.OpenBookAnimManagement;
import com.quavivex.android.sfreader.data.AdvertisingInfo;
import com.quavivex.android.sfreader.data.AuthorInfoRsp;
import com.quavivex.android.sfreader.data.CatalogInfo;
import com.quavivex.android.sfreader.data.Comment;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.SerialContent;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.path.PathManager;
import com.quavivex.android.sfreader.presenter.BasePresenter;
import com.quavivex.android.sfreader.presenter.DownloadPresenter;
import com.quavivex.android.sfreader.presenter.RemindUpdatePresenter;
import com.quavivex.android.sfreader.theme.Theme;
import com.quavivex.android.sfreader.theme.ThemeController;
import com.quavivex.android.sfreader.util.Advertisement;
import com.quavivex.android.sfreader.util.ChannelUtil;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.DimensionsUtil;
import com.quavivex.android.sfreader.util.DownLoadDialogUtil;
import com.quavivex.android.sfreader.util.DownLoadUtil;
import com.quavivex.android.sfreader.util.ImageLoader;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.ReaderRatingBar;
import com.quavivex.android.sfreader.widgets.SerialContentAdapter;
import com.quavivex.android.sfreader.widgets.SerialGridAdapter;
import com.quavivex.android.util.LogUtil;
import com.quavivex.android.widget.ReaderGridView;
import com.quavivex.android.widget.ReaderListView;
import com.pelrotra.sfreader.analysis.BookInfoAnalysts;
import com.pelrotra.sfreader.http.GetSystemBookmarkNew;
import com.pelrotra.sfreader.http.GetTagsByContentId;
import com.pelrotra.sfreader.http.LimitFreeInfo;
import com.pelrotra.sfreader.http.common.BasicInfo;
import com.pelrotra.sfreader.http.common.HttpLoader;
import com.pelrotra.sfreader.shelf.ShelfManager;
import com.pelrotra.sfreader.ui.widget.ExpandableTextView;
import com.pelrotra.sfreader.utils.EmbeddedWapConfigure;
import com.pelrotra.sfreader.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 书籍信息面板
 */
public class BookInfoView extends BaseNetPanelView implements INetAsyncTask, IBookInfoActivity, BookInfoActivity.IBookInfoView{
	/**
	 * Result codes that onHostActivityResult reacts to: 3010 reloads the page for the read, listen
	 * and catalog requests, 3020 closes this panel, and 3040 reloads it quietly after a comment
	 * request.
	 */
	public static final int RESULT_CODE_BOOK_BUY_FLASH = 3010;
	public static final int RESULT_CODE_FINISH_OK = 3020;
	public static final int RESULT_CODE_COMMENT_CHANGED = 3040;
	/**
	 * Request codes passed to startActivityForResult and matched again in onHostActivityResult;
	 * the author page is opened with REQUEST_CODE_FINISH, so a 3020 result coming back from there
	 * also closes this panel.
	 */
	private static final int REQUEST_CODE_BOOK_READ = 1;
	private static final int REQUEST_CODE_BOOK_LISTEN = 2;
	public static final int REQUEST_CODE_FINISH = 11;
	private static final int REQUEST_CODE_BOOK_CATALOG = 5;
	public static final int REQUEST_CODE_COMMENT = 4;

	public static final String EXTRA_NAME_MARK = "extra_name_mark";
	public static final String TAG = "BookInfoView";

	public String mAppDownloadUrl = null;
	public static final String EXTRA_NAME_DOWN_LOAD_BOOK_ID = "book_id";

	public static final String EXTRA_NAME_CONTENT_ID = "content_id";
	public static final String EXTRA_NAME_CONTENT_NAME = "content_name";
	public static final String EXTRA_NAME_UPDATE_REMAIN_RESULT = "EXTRA_NAME_UPDATE_REMAIN_RESULT";

	/**
	 * Values stored in mMiddleRightBtnType. onOptionsItemSelected branches on them: TYPE_UPDATE
	 * and TYPE_CLOSE_UPDATE toggle the update reminder, TYPE_GIFT takes the gift path, and every
	 * other value falls through to the guest-login check.
	 */
	public static final int TYPE_NONE = 0x0;
	public static final int TYPE_GIFT = 0x1;
	public static final int TYPE_NONE_GIFT = 0x2;
	public static final int TYPE_UPDATE = 0x3;
	public static final int TYPE_CLOSE_UPDATE = 0x4;
	public static final int TYPE_NONE_UPDATE = 0x5;

	/**
	 * Root of the inflated content layout. It stays GONE until the first successful load, and it
	 * is also the view that the limit-label slide animation runs on.
	 */
	private View mContentView;

	private ImageView bookLogoIV;
	private TextView authorNameTV;
	private TextView catelogNameWordTV;
	private TextView bookSize;
	private TextView bookPriceTV;
	private TextView bookPriceNormalTV;
	private TextView vipBookPriceNormalTV;
	private ImageView questionIcon;
	private TextView vipPackageTV;
	private TextView bookPublishDate;
	private ExpandableTextView desBookTV;
	private ReaderRatingBar mRatingBar;
	private TextView contentMoreLikeTV;
	private LinearLayout moreLikeLayout;
	private TextView mCatalogMore;
	private TextView mCatalogMuluMore;
	private TextView mPeriodMore;

	private ArrayList<View> periodViews;
	private ReaderListView serialContentLV;
	private SerialContentAdapter serialContentAdapter;
	private GridView serialContentGV;
	private SerialGridAdapter serialGridAdapter;

	private ReaderListView authorInfoContentGV;
	private ViewGroup desAndComLay;
	private Dialog waittingDialog;
	/**
	 * Worker for the current content-info load; finish and onDestroy cancel it.
	 */
	private ITerminableThread mTerminableThread;
	/**
	 * Last content loaded with success. It is null until the first load succeeds, and the click
	 * handlers, isNeedReStart and the download receiver test it for null before they use it.
	 */
	private ContentInfo contentInfo;
	/**
	 * Result of the author-works request. Once it is non-null, fillAuthorInfo returns at once, so
	 * the author section is fetched at most once for each panel.
	 */
	AuthorInfoRsp mAuthorInfoRsp;
	/**
	 * Advertising data. Once it is non-null, loadAdvertisingInfo returns at once; a failed request
	 * leaves it null, so a later successful content load tries again.
	 */
	protected AdvertisingInfo mAdvertisingInfo;
	private ViewGroup commentButtonBar;
	private DataSaxParser dataSaxParser;
	private Theme  theme;
	/**
	 * Host through which every Activity-level call of this panel is made (strings, receivers,
	 * activity starts, UI-thread posting, finishing).
	 */
	private IBookInfoActivity mActivity;
	/**
	 * The read, shelf and buy buttons are looked up in the host activity's layout, not in
	 * mContentView, so they show even while the content view is hidden.
	 */
	private Button readBtn,bookBtn;
	private Button buyBtn;
	private GridView historyMagazineGV;
	/**
	 * loadData sets this to true before it starts the worker, and onDataLoadSuccess sets it back
	 * to false. While it is true, further loadData calls return at once, and isStop reports false.
	 */
	private boolean isLoading = false;
	/**
	 * Whether an update reminder is set for this content. The load worker (from a background
	 * thread), the update-reminder receiver and changeRemindUpdateStatus all write it; the
	 * middle-right button requests its negation.
	 */
	private boolean isUpdateRemain = false;
	/**
	 * mLoadContentID is the id requested from the server. mContentID starts equal to it and is
	 * then replaced by the id of the content actually loaded; the tags, advertising, download
	 * checks and the author-list exclusion use that id.
	 */
	private String mContentID;
	private String mLoadContentID;
	private ViewGroup tagsContentLay;
	/**
	 * Created lazily once and set back to null on unregister, so a second unregister does nothing
	 * and the next register builds a fresh receiver.
	 */
	private BroadcastReceiver mDownLoadReceiver;
	private TerminableThreadPool mAdvertisingThread;
	private TerminableThreadPool mAuthorInfoThread;
	private BookInfoSpecialTimerView mBookInfoSpecialTimerView;
	private View mRewardLay;
	private View mRewardBtn;

	/**
	 * Passes the loaded id on to the host so it can react to the content actually shown, which may
	 * differ from the id that was requested.
	 */
	@Override
	public void onLoadDataSucceed(String contentId) {
		mActivity.onLoadDataSucceed(contentId);
	}

	/**
	 * Switches the id to request and reloads with neither dialog nor loading view; the runnable
	 * later receives whether a content came back.
	 */
	@Override
	public void refreshData(String mLoadContentID, BookInfoActivity.ILoadDataPostRunnable runnable) {
		this.mLoadContentID = mLoadContentID;
		loadData(runnable, false, false);
	}

	/**
	 * Showing the label makes it visible and starts onLimitViewAnimation, whose end callback hides
	 * it again; hiding it sets GONE at once without any animation.
	 */
	@Override
	public void onShowOrHideTopLimitLabel(boolean isShowed) {
		if(isShowed){
			TextView limitTV = (TextView)findViewById(R.id.top_limit_tv);
			limitTV.setVisibility(View.VISIBLE);
			onLimitViewAnimation(limitTV, true);
		}else{
			TextView limitTV = (TextView)findViewById(R.id.top_limit_tv);
			limitTV.setVisibility(View.GONE);
		}
	}

	/**
	 * Same as the top label, but for the bottom label, which slides downwards instead of upwards.
	 */
	@Override
	public void onShowOrHideBottomLimitLabel(boolean isShowed) {
		if(isShowed){
			TextView limitTV = (TextView)findViewById(R.id.down_limit_tv);
			limitTV.setVisibility(View.VISIBLE);
			onLimitViewAnimation(limitTV, false);
		}else{
			TextView limitTV = (TextView)findViewById(R.id.down_limit_tv);
			limitTV.setVisibility(View.GONE);
		}
	}

	/**
	 * Disabling the middle-right button also hides both the gift and reminder guides through the
	 * host, so hideGiftBtn and hideUpdateBtn clear the guides too.
	 */
	private int mMiddleRightBtnType = TYPE_NONE;
	@Override
	public void setMiddleRightButtonEnabled(boolean enabled) {
		super.setMiddleRightButtonEnabled(enabled);
		if(!enabled){
			showGuideGift(false);
			showGuideRemind(false);
		}
	}

	/**
	 * Disables the button first and then records TYPE_NONE_GIFT. initView calls this after
	 * hideUpdateBtn, so a fresh panel ends up with TYPE_NONE_GIFT.
	 */
	private void hideGiftBtn() {
		setMiddleRightButtonEnabled(false);
		mMiddleRightBtnType = TYPE_NONE_GIFT;
	}
	
	/**
	 * Handles "ACTION_UPDATE_REMAIN_MESSAGE". A true EXTRA_NAME_UPDATE_REMAIN_RESULT means
	 * reminders are now on, so the button switches to its close-reminder form and isUpdateRemain
	 * becomes true; false does the reverse. This keeps the panel in step with changes made
	 * elsewhere.
	 */
	private BroadcastReceiver updateRemainBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ACTION_UPDATE_REMAIN_MESSAGE")) {
				boolean result = intent.getExtras().getBoolean(BookInfoView.EXTRA_NAME_UPDATE_REMAIN_RESULT);
				if (result) {
					ToastUtil.showToast(ZQReaderApp.getInstance(), R.string.reader_open_update_remind);
					showCloseUpdateBtn();
					BookInfoView.this.isUpdateRemain = true;
				} else {
					showUpdateBtn();
					ToastUtil.showToast(ZQReaderApp.getInstance(), R.string.reader_close_update_remind);
					BookInfoView.this.isUpdateRemain = false;
				}
			}
		}
	};

	/**
	 * Series state. Only the series constructor and updateManhuaSeriesOrderStatus set it;
	 * mIsSeries switches the title and the description source, and it skips the price and button
	 * setup in fillData.
	 */
	private boolean mIsSeries = false;
	private String mSeriesPrice;
	private String mSeriesDescription;
	private boolean mSeriesIsOrdered;
	private String mSeriesExpiredTime;

	/**
	 * Single-content constructor: the requested id and the current id both start as contentId, and
	 * the host supplies the Activity for the base view.
	 */
	public BookInfoView(IBookInfoActivity activity, String contentId) {
		super(activity.getActivity());
		mContentID = contentId;
		mLoadContentID = contentId;
		mActivity = activity;
	}

	/**
	 * Series constructor: it marks the panel as a series and keeps the price, description, order
	 * state and expiry that setCommentContent and updateManhuaSeriesOrderStatus read.
	 */
	public BookInfoView(IBookInfoActivity activity, String contentId, String extraText, String extraText2, String price, String des, boolean isOrdered, String expiredTime) {
		super(activity.getActivity());
		mContentID = contentId;
		mLoadContentID = contentId;
		mActivity = activity;
		mIsSeries = true;
		mSeriesPrice = price;
		mSeriesDescription = des;
		mSeriesIsOrdered = isOrdered;
		mSeriesExpiredTime = expiredTime;
	}
	
	/**
	 * Receiver that registChatperBuySuccessReceiver registers for
	 * "ACTION_CHAPTER_BUY_SUCCESS_MESSAGE" and onDestroy unregisters.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	private void unregisterDownLoadBroadcastReceiver() {
		if (mDownLoadReceiver != null) {
			unregisterReceiver(mDownLoadReceiver);
			mDownLoadReceiver = null;
		}
	}

	/**
	 * 显示标签容器图层
	 * 
	 * @param layout
	 *            要显示的图层
	 */
	private void addTagsContent(View layout) {
		// Any earlier child is removed first, so the container holds only the newest tags view.
		if (tagsContentLay != null && tagsContentLay.getChildCount() > 0) {
			tagsContentLay.removeAllViews();
		}
		tagsContentLay.addView(layout);
	}

	/**
	 * 移除任何显示在所有标签容器图层
	 */
	private void removeTagsContent() {
		if (tagsContentLay != null) {
			tagsContentLay.removeAllViews();
		}
	}

	/**
	 * 显示标签集合
	 */
	private void updateTagsListData(ArrayList<GetTagsByContentId.TagsInfo> tagsInfoList) {
		// A non-empty list shows both tag areas and builds a new TagsListView; onCreate runs on it
		// before it is added. A null or empty list hides the tag areas and the divider line.
		if (tagsInfoList != null && tagsInfoList.size() > 0) {
			findViewById(R.id.tag_all_area).setVisibility(View.VISIBLE);
			findViewById(R.id.tag_area).setVisibility(View.VISIBLE);
			TagsListView tagsListView=new TagsListView(mActivity.getActivity(), tagsInfoList);
			tagsListView.onCreate();
			removeTagsContent();
			addTagsContent(tagsListView);
			if (tagsContentLay != null) {
				tagsContentLay.setVisibility(View.VISIBLE);
				findViewById(R.id.line_state_tag).setVisibility(View.VISIBLE);
			}
		} else {
			findViewById(R.id.tag_all_area).setVisibility(View.GONE);
			findViewById(R.id.tag_area).setVisibility(View.GONE);
			findViewById(R.id.line_state_tag).setVisibility(View.GONE);
		}
	}

	/**
	 * 获取标签
	 */
	private void getTagsByContentId() {
		// 在子线程中提交标签请求
		new Thread() {
			@Override
			public void run() {
				// The request uses mContentID, which onDataLoadSuccess has already set to the
				// loaded content's id. A null list hides the two tag areas, while an empty list
				// goes through updateTagsListData, which also hides the divider.
				HttpLoader.getInstance().submit(new GetTagsByContentId(mContentID) {
					@Override
					protected void onSuccess(BasicInfo info) {
						if (info instanceof GetTagsByContentId) {
							ArrayList<GetTagsByContentId.TagsInfo> list = ((GetTagsByContentId) info).getTagsInfoList();
							if (list != null) {
								updateTagsListData(list);
							} else {
								findViewById(R.id.tag_all_area).setVisibility(View.GONE);
								findViewById(R.id.tag_area).setVisibility(View.GONE);
							}
						}
					}

					@Override
					protected void onError(BasicInfo info) {
						findViewById(R.id.tag_all_area).setVisibility(View.GONE);
						findViewById(R.id.tag_area).setVisibility(View.GONE);
					}
				});
			}
		}.start();
	}

	/**
	 * Listens for adjusted download progress and state changes. The receiver ignores events until
	 * both contentInfo and buyBtn exist, and it acts only on events whose "content_id" matches the
	 * loaded content.
	 */
	private void registerDownLoadBroadcastReceiver() {
		IntentFilter filter = new IntentFilter(DownloadAPI.ACTION_ON_DOWNLOAD_ADJUSTED_PROGRESS_CHANGE);
		filter.addAction(DownloadAPI.ACTION_ON_DOWNLOAD_ADJUSTED_STATE_CHANGE);
		if (mDownLoadReceiver == null) {
			mDownLoadReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent == null) {
						return;
					}
					String action = intent.getAction();
					if (TextUtils.isEmpty(action)) {
						return;
					}
					if(contentInfo == null){
						return;
					}
					if(buyBtn == null){
						return;
					}
					if (DownloadAPI.ACTION_ON_DOWNLOAD_ADJUSTED_STATE_CHANGE.equals(action)) {
						String contendId = intent.getStringExtra("content_id");
						// The state is carried in the "file_byte_current_size" extra and defaults
						// to -1 when absent; only DownloadAPI.STATE_FINISH changes the button.
						int state = intent.getIntExtra("file_byte_current_size", -1);
						if (contendId.equals(contentInfo.contentID)){
							if (state == DownloadAPI.STATE_FINISH) {
								// When a download finishes, content types other than "4" get a
								// disabled "downloaded" buy button, while type "4" keeps an
								// enabled blue download button. onDataLoadSuccess and fillData set
								// the same two styles.
								if (!"4".equals(contentInfo.contentType)) {
									buyBtn.setText(R.string.book_download_ed_tip);
									buyBtn.setBackgroundResource(R.drawable.book_info_footer_btn_disable);
									buyBtn.setTextColor(getResources().getColor(R.color.disable_text));
									buyBtn.setEnabled(false);
								} else {
									buyBtn.setText(R.string.tab_item_download);
									buyBtn.setBackgroundResource(R.drawable.book_info_footer_btn_blue);
									buyBtn.setTextColor(getResources().getColor(R.color.fragment_level_color));
									buyBtn.setEnabled(true);
								}
							}
						}
					} else if(DownloadAPI.ACTION_ON_DOWNLOAD_ADJUSTED_PROGRESS_CHANGE.equals(action)){
						String contendId = intent.getStringExtra("content_id");
						// The progress ratio becomes a whole percent by truncation: a ratio of
						// 0.456 gives 45, shown as "45%". The button stays disabled while progress
						// events arrive.
						float progress = intent.getFloatExtra("ratio", 0);
						int state = (int) (progress * 100);
						if (contentInfo.contentID.equals(contendId)){
							buyBtn.setText(Integer.toString(state) + "%");
							buyBtn.setEnabled(false);
						}
					}
				}
			};
		}
		// The receiver is registered with the host activity; unregisterDownLoadBroadcastReceiver
		// must run with the same host, which onDestroy does.
		registerReceiver(mDownLoadReceiver, filter);
	}
	
	@Override
	public void onCreate() {
		registUpdateRemainReceiver();
		registChatperBuySuccessReceiver();
		dataSaxParser = DataSaxParser.getInstance(getActivity());
		initView();
		PathRecordUtil.getInstance().createPath(PathRecordUtil.TAG_CONTENT_INFO);
		registerDownLoadBroadcastReceiver();
		EventBus.getDefault().register(this);
	}

	/**
	 * Shared by the cover, author name, catalog word, read and shelf buttons and the package
	 * action. It does nothing until a content has loaded; clicks on ids without a case reach the
	 * default branch and are ignored.
	 */
	private View.OnClickListener toolbarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(contentInfo == null){
				return;
			}
			int id = v.getId();
			switch (id) {
			case R.id.button_book:
				BookInfoAnalysts.clickDetailJoinShelf();
				if(bookBtn.getText()!=null){
					// The shelf button's action is chosen by its current label: the "remove" label
					// removes the book, and the "import" label adds it with the login dialog
					// allowed. The disabled "added" label matches neither.
					if(bookBtn.getText().toString().equals(getString(R.string.btn_remove_shelf))){
						removeBookshelf();
					}else if(bookBtn.getText().toString().equals(getString(R.string.btn_import_button))){
						addToBookshelf(true);
					}
				}
				break;
			case R.id.app_ad:
				if (mAdvertisingInfo != null) {
					// For advertising types 1 and 3, an advertise path record is created before
					// Advertisement handles the click.
					if (1 == mAdvertisingInfo.advertisingType
							|| 3 == mAdvertisingInfo.advertisingType) {
						PathRecordUtil.getInstance().createPath(PathRecordUtil.TAG_ADVERTISE);
					}
					Advertisement.performClick(getActivity(), mAdvertisingInfo);
				}
				break;
			case R.id.author_name:
				BookInfoAnalysts.clickDetailAuthor();
				Intent i = new Intent(getActivity(), AuthorInfoActivity.class);
				i.putExtra("author_id", contentInfo.authorID);
				i.putExtra("author_name", contentInfo.authorName);
				// Opened with REQUEST_CODE_FINISH, so a RESULT_CODE_FINISH_OK from the author page
				// also closes this panel.
				startActivityForResult(i, REQUEST_CODE_FINISH);
				break;
			case R.id.content_type_word:
				BookInfoAnalysts.clickDetailCatalog();
				if (contentInfo != null) {
					CatalogInfo info = new CatalogInfo();
					info.catalogID = contentInfo.catalogID;
					info.catalogName = contentInfo.catalogName;
					// The catalog page gets a CatalogInfo built from this content, and a channel
					// type derived from its content type.
					CommonCatalogActivity.openCommonCatalogActivityForResult(getActivity(), info, ChannelUtil.contentTypeToChannelType(contentInfo.contentType));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on the UI thread through the host, which is cast to Activity, so the host must be an
	 * Activity. On success the label goes back to "import" so the next click adds the book again;
	 * on failure the button shows the disabled "added" state.
	 */
	public void removeBookshelf() {
		((Activity)mActivity).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean isSuccess=ShelfManager.getInstance().removeFromShelf(contentInfo.contentID, 0, true);
				if(isSuccess) {
					bookBtn.setText(R.string.btn_import_button);
					ToastUtil.showToast(ZQReaderApp.getInstance(), R.string.delete_to_shelf_success);
				}else {
					bookBtn.setText(R.string.btn_add_done_shelf);
					bookBtn.setBackgroundResource(R.drawable.book_info_footer_btn_disable);
					bookBtn.setTextColor(getResources().getColor(R.color.disable_text));
					bookBtn.setEnabled(false);
					ToastUtil.showToast(ZQReaderApp.getInstance(), R.string.delete_to_shelf_fail);
				}
			}
		});
	}

	public void addToBookshelf(boolean showLoginDialog){
		// The shelf keeps its own ContentInfo type, so the fields it needs, including series id
		// and name, are copied from the loaded content before the UI-thread post.
		GetSystemBookmarkNew.ContentInfo mContentInfo=new GetSystemBookmarkNew.ContentInfo();
		mContentInfo.contentID=contentInfo.contentID;
		mContentInfo.contentName=contentInfo.contentName;
		mContentInfo.logoUrl=contentInfo.logoUrl;
		mContentInfo.contentType=contentInfo.contentType;
		mContentInfo.authorName=contentInfo.authorName;
		mContentInfo.seriesId=contentInfo.serialID;
		mContentInfo.seriesName=contentInfo.serialName;

		((Activity)mActivity).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On success the shelf button shows the disabled "added" state, the same one
				// resetButtonBar shows when a shelf event reports the book on the shelf.
				boolean isSuccess=ShelfManager.getInstance().addToShelf(mContentInfo,showLoginDialog);
				if(isSuccess) {
					bookBtn.setText(R.string.btn_add_done_shelf);
					bookBtn.setBackgroundResource(R.drawable.book_info_footer_btn_disable);
					bookBtn.setTextColor(getResources().getColor(R.color.disable_text));
					bookBtn.setEnabled(false);
				}else {
					bookBtn.setText(R.string.btn_import_button);
				}
			}
		});
	}

	/**
	 * Inflates the content layout hidden, attaches the listeners, and finds the host's buttons. It
	 * ends with the middle-right button disabled, the theme color applied and the list adapters
	 * released.
	 */
	private void initView() {
		mContentView = LayoutInflater.from(getActivity()).inflate(R.layout.content_info, null);
		mContentView.setVisibility(View.GONE);
		addView(mContentView);
		// The page record uses the id passed to the constructor, before any load can replace
		// mContentID.
		PathManager.getInstance().setPageRecord(PathRecordUtil.TAG_CONTENT_INFO, mContentID);
		bookLogoIV = (ImageView) findViewById(R.id.book_logo);
		bookLogoIV.setOnClickListener(toolbarListener);
		authorNameTV = (TextView) findViewById(R.id.author_name);
		authorNameTV.setOnClickListener(toolbarListener);
		catelogNameWordTV = (TextView)findViewById(R.id.content_type_word);
		catelogNameWordTV.setOnClickListener(toolbarListener);
		tagsContentLay = (FrameLayout) findViewById(R.id.tag_list);
		mRewardLay = mContentView.findViewById(R.id.reward_layout);
		mRewardBtn = mContentView.findViewById(R.id.reward_btn);
		mRewardBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				BookInfoAnalysts.clickDetailReward();
			}
		});
		mRewardLay.setVisibility(View.GONE);
		bookPriceTV = (TextView)findViewById(R.id.book_price);

		bookPriceNormalTV = (TextView)findViewById(R.id.book_price_normal_tv);
		vipBookPriceNormalTV = (TextView)findViewById(R.id.vip_book_price_normal_tv);
		OnClickListener onPriceClickListener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				
			}
		};
		questionIcon=(ImageView)findViewById(R.id.question_icon);
		bookPriceNormalTV.setOnClickListener(onPriceClickListener);
		vipBookPriceNormalTV.setOnClickListener(onPriceClickListener);
		vipPackageTV = (TextView)findViewById(R.id.vip_package_tv);
		desBookTV = (ExpandableTextView) findViewById(R.id.book_intro_tv_font);
		bookPublishDate = (TextView) findViewById(R.id.publish_data);
		bookSize = (TextView) findViewById(R.id.book_size);

		// Five-star indicator-only bar with a step of 1, starting at a rating of 5, so the user
		// cannot change it.
		mRatingBar = ((ReaderRatingBar)findViewById(R.id.rating_bar));
		mRatingBar.setNumStars(5);
		mRatingBar.setmSingleValue(2);
		mRatingBar.setStepSize(1);
		mRatingBar.setmMinProgress(1);
		mRatingBar.setRating(5);
		mRatingBar.setIsIndicator(true);
		mRatingBar.setOnRatingBarChangingListener(new ReaderRatingBar.OnRatingBarChangingListener() {
			@Override
			public void OnRatingBarChanging(ReaderRatingBar p, float value) {
			}
		});
		questionIcon.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonWebActivity.openActivity(mActivity.getActivity(),EmbeddedWapConfigure.MEMBER_CENTER_URL, getResources().getString(R.string.member_help_str));
			}
		});
		moreLikeLayout = (LinearLayout) findViewById(R.id.more_like_layout);
		contentMoreLikeTV = (TextView) findViewById(R.id.content_more_like);
		mCatalogMore = (TextView) findViewById(R.id.catalog_more);
		mCatalogMore.setVisibility(View.GONE);
		mCatalogMuluMore = (TextView)findViewById(R.id.catalog_mulu_more);
		mCatalogMuluMore.setVisibility(View.GONE);
		mPeriodMore= (TextView) findViewById(R.id.period_more_tv);
		mPeriodMore.setVisibility(View.GONE);
		serialContentLV =  (ReaderListView) findViewById(R.id.serial_content_list);
		serialContentGV = (ReaderGridView) findViewById(R.id.serial_content_grid);
		authorInfoContentGV = (ReaderListView) findViewById(R.id.authorInfo_content_list);
		desAndComLay = (FrameLayout) findViewById(R.id.des_and_com_lay);
		commentButtonBar = (LinearLayout) findViewById(R.id.comment_button_bar);
		readBtn = (Button) mActivity.getActivity().findViewById(R.id.button_read);
		readBtn.setOnClickListener(toolbarListener);
		bookBtn =(Button) mActivity.getActivity().findViewById(R.id.button_book);
		buyBtn = (Button) mActivity.getActivity().findViewById(R.id.button_buy);
		bookBtn.setOnClickListener(toolbarListener);
		mActivity.getActivity().findViewById(R.id.button_book).setOnClickListener(toolbarListener);
		// Both calls disable the middle-right button; the reminder or gift form is chosen later by
		// showUpdateBtn, showCloseUpdateBtn or a broadcast.
		hideUpdateBtn();
		hideGiftBtn();
		findViewById(R.id.package_action_tv).setOnClickListener(toolbarListener);

		historyMagazineGV = (ReaderGridView) findViewById(R.id.history_magazine_rgv);
		// Tapping an earlier issue opens a detail page for that content and closes this panel.
		historyMagazineGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BookInfoAnalysts.clickOtherMagzineCartoon(position);
				ContentInfo contentInfo = (ContentInfo)historyMagazineGV.getItemAtPosition(position);
				BookInfoActivity.openBookInfoActivity(getActivity(), contentInfo.contentID, contentInfo.contentName);
				finish();
			}
		});
		setThemeStyle();
		// At this point periodViews and the serial adapter are still null, so the call mainly
		// detaches the serial list's adapter and asks for a garbage collection.
		releaseRes();
	}

	/**
	 * Records TYPE_UPDATE before enabling the button, so a click at once toggles the reminder; the
	 * open-reminder icon and its guide are shown.
	 */
	private void showUpdateBtn(){
		mMiddleRightBtnType = TYPE_UPDATE;
		setMiddleRightButtonEnabled(true);
		setMiddleRightButton(null, R.drawable.btn_remain, 0);
		showGuideRemind(true);
	}

	/**
	 * Same as showUpdateBtn, but with the close-reminder icon and TYPE_CLOSE_UPDATE; both types
	 * lead to the same toggle in onOptionsItemSelected.
	 */
	private void showCloseUpdateBtn(){
		mMiddleRightBtnType = TYPE_CLOSE_UPDATE;
		setMiddleRightButtonEnabled(true);
		setMiddleRightButton(null, R.drawable.btn_close_remain, 0);
		showGuideRemind(true);
	}

	/**
	 * Disables the button (which also hides the guides) and records TYPE_NONE_UPDATE.
	 */
	private void hideUpdateBtn(){
		setMiddleRightButtonEnabled(false);
		mMiddleRightBtnType = TYPE_NONE_UPDATE;
	}

	/**
	 * Full reload with the modal waiting dialog and no completion callback.
	 */
	private void loadData() {
		loadData(null, true, true);
	}

	/**
	 * Wraps a plain Runnable so that it runs only when the load returns a content; a failed load
	 * skips it.
	 */
	private void loadData(final Runnable runnable) {
		loadData(new BookInfoActivity.ILoadDataPostRunnable() {
			@Override
			public void onPostRun(boolean isSuccess) {
				if (isSuccess && runnable != null) {
					runnable.run();
				}
			}
		}, true, true);
	}

	/**
	 * Used by start: passing false shows the in-panel loading view instead of the dialog.
	 */
	private void loadData(boolean showDialog) {
		loadData(null, showDialog, true);
	}

	private void loadData(final BookInfoActivity.ILoadDataPostRunnable runnable, final boolean showDialog, final boolean showLoadingView) {
		// A call made while another load runs, or after the host began finishing, is dropped, and
		// its runnable is never called.
		if (isLoading || isFinishing()) {
			return;
		}
		setNetTack(this);
		// showLoadingView false means a silent reload. When it is true, showDialog picks the modal
		// dialog or the in-panel loading view. For example, loadData() shows the dialog, start
		// shows the loading view, and refreshData or a comment result shows neither.
		if (showLoadingView) {
			if (showDialog) {
				waittingDialog = CommonUtil.getNetDialog(getActivity());
				waittingDialog.show();
			} else {
				showLoadingView();
			}
		}
		isLoading = true;
		// msg and contentInfoTemp live in the anonymous worker so that the UI-thread runnables
		// below can read the result.
		mTerminableThread = new TerminableThreadPool() {
			String msg = null;
			ContentInfo contentInfoTemp;

			@Override
			public void run() {
				try {
					// For content type "4" with a logged-in user and unfinished content, the
					// reminder state is queried as well and written straight into isUpdateRemain
					// from this thread.
					contentInfoTemp = dataSaxParser.getContentInfoNoCatalog(mLoadContentID, true, false);
					if (contentInfoTemp != null && "4".equals(contentInfoTemp.contentType)
							&& !ClientInfoUtil.isGuest()) {
						if (!contentInfoTemp.isFinished) {
							isUpdateRemain = dataSaxParser.queryIsBespoken(contentInfoTemp.contentID);
						}
					}
				} catch (ResultCodeException e) {
					msg = e.getResultCode();
				} catch (ServerErrException e) {
					msg = e.getMessage();
				}
				if (!TextUtils.isEmpty(msg)) {
					LogUtil.v("BookInfoActivity", "getContentInfo:" + msg);
				}
				// Type "4" also waits for a LimitFreeInfo("rewardPrompt") request submitted from
				// the UI thread. Every result ends in onDataLoadSuccess: a non-null limit-free
				// value passes the result, and anything else passes null. This way isLoading is
				// reset in every outcome.
				if (contentInfoTemp != null && "4".equals(contentInfoTemp.contentType)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							HttpLoader.getInstance().submit(new LimitFreeInfo("rewardPrompt") {
								@Override
								protected void onSuccess(BasicInfo info) {
									LimitFreeInfo result = (LimitFreeInfo) info;
									if (result != null && result.getmLimitFree() != null) {
										onDataLoadSuccess(runnable, contentInfoTemp, showDialog, showLoadingView, result);
									} else {
										onError(info);
									}
								}

								@Override
								protected void onError(BasicInfo info) {
									onDataLoadSuccess(runnable, contentInfoTemp, showDialog, showLoadingView, null);
								}
							});
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onDataLoadSuccess(runnable, contentInfoTemp, showDialog, showLoadingView, null);
						}
					});
				}
			}
		};
		mTerminableThread.start();
	}

	/**
	 * Runs on the UI thread for both outcomes, failure and success; a null contentInfo marks a
	 * failed load.
	 */
	private void onDataLoadSuccess(BookInfoActivity.ILoadDataPostRunnable runnable, ContentInfo contentInfo, boolean showDialog, boolean showLoadingView, LimitFreeInfo result) {
		// If the host is finishing, this returns before resetting isLoading or calling the
		// runnable.
		if (isFinishing()) {
			return;
		}
		isLoading = false;
		boolean isOkbook = false;
		if (contentInfo != null) {
			isOkbook = true;
		}

		// On failure the dialog is dismissed, the loading view is hidden for non-dialog loads, and
		// the retry view appears only for loads that showed something. For example, refreshData
		// just hides the loading view and shows no retry.
		if (!isOkbook) {
			if (waittingDialog != null && waittingDialog.isShowing()) {
				waittingDialog.dismiss();
			}
			if (!showDialog) {
				hideLoadAndRetryView();
			}
			if (showLoadingView) {
				showRetryView();
			}
		} else {
			// On success the steps run in order: show the content, store it, take the server's id,
			// notify the host, and fill the page. The advertising and author loads come after this
			// because they read contentInfo and mContentID.
			mContentView.setVisibility(View.VISIBLE);
			this.contentInfo = contentInfo;
			
			mContentID = this.contentInfo.contentID;
			
			onLoadDataSucceed(mContentID);

			fillData();
			loadAdvertisingInfo();
			fillAuthorInfo();
			if (waittingDialog != null && waittingDialog.isShowing()) {
				waittingDialog.dismiss();
			}
			if (!showDialog) {
				hideLoadAndRetryView();
			}
			ShelfManager shelfManager=ShelfManager.getInstance();
			if (shelfManager != null) {
				// When the shelf holds this content with itemDownloadState 3, the buy button is
				// set exactly as the download-finished broadcast sets it, overriding what fillData
				// chose.
				ShelfManager.ShelfItemInfo itemInfo = shelfManager.findAllItem(this.contentInfo.contentID, null, 0);
				if (itemInfo != null && itemInfo.itemDownloadState == 3) {
					if (!"4".equals(this.contentInfo.contentType)) {
						buyBtn.setText(R.string.book_download_ed_tip);
						buyBtn.setBackgroundResource(R.drawable.book_info_footer_btn_disable);
						buyBtn.setTextColor(getResources().getColor(R.color.disable_text));
						buyBtn.setEnabled(false);
					} else {
						buyBtn.setText(R.string.tab_item_download);
						buyBtn.setBackgroundResource(R.drawable.book_info_footer_btn_blue);
						buyBtn.setTextColor(getResources().getColor(R.color.fragment_level_color));
						buyBtn.setEnabled(true);
					}
				}
			}
		}
		// The runnable gets the success flag after the UI is updated. Tags are requested after
		// every outcome, with mContentID, which after a failure is still the earlier id.
		if (runnable != null) {
			runnable.onPostRun(isOkbook);
		}
		getTagsByContentId();
	}

	/**
	 * Fetched once for each panel. A request exception leaves mAdvertisingInfo null, and
	 * showAdvertisingView then returns at once.
	 */
	private void loadAdvertisingInfo() {
		if (mAdvertisingInfo != null) {
			return;
		}
		mAdvertisingThread = new TerminableThreadPool() {
			@Override
			public void run() {
				try {
					mAdvertisingInfo = dataSaxParser.getAdvertisingInfo(mContentID, 1);
				} catch (ResultCodeException e) {

				} catch (ServerErrException e) {

				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showAdvertisingView();
					}
				});
			}
		};
		mAdvertisingThread.start();
	}

	/**
	 * Handles results forwarded by the host and returns true for every request code. Read, listen
	 * and catalog buy results reload with the dialog, a comment change reloads silently, and
	 * finish results close the panel.
	 */
	@Override
	public boolean onHostActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_CODE_BOOK_READ) {
			if (resultCode == RESULT_CODE_BOOK_BUY_FLASH) {
				loadData();
			} else if (resultCode == RESULT_CODE_FINISH_OK) {
				finish();
			}
		} else if (requestCode == REQUEST_CODE_BOOK_LISTEN) {
			if (resultCode == RESULT_CODE_BOOK_BUY_FLASH) {
				loadData();
			} else if (resultCode == RESULT_CODE_FINISH_OK) {
				finish();
			}
		} else if (requestCode == REQUEST_CODE_FINISH) {
			if (resultCode == RESULT_CODE_FINISH_OK) {
				finish();
			}
		} else if (requestCode == REQUEST_CODE_COMMENT) {
			if (resultCode == RESULT_CODE_COMMENT_CHANGED) {
				loadData(null, false, false);
			}
		} else if (requestCode == REQUEST_CODE_BOOK_CATALOG) {
			if (resultCode == RESULT_CODE_BOOK_BUY_FLASH) {
				loadData();
			}
		}
		return true;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		if (repeatCount >= 1) {
			return true;
		}
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}
	
	/**
	 * Only the price text takes its color from the current theme; the other views keep their
	 * layout colors.
	 */
	private void setThemeStyle() {
		theme = ThemeController.getInstance().getTheme();
		bookPriceTV.setTextColor(getColor(theme.textColorContent()));
	}
	
	/**
	 * Resolves a color resource through the Resources of this view.
	 */
	private int getColor(int resId) {
		return getResources().getColor(resId);
	}

	/**
	 * Runs on shelf add and delete events and shows the host's button bar. && binds tighter than
	 * ||, so a content is on the shelf when it is a MANHUA-type series already on the shelf, or
	 * when its own content id is on the shelf.
	 */
	private void resetButtonBar(){
		if (contentInfo == null) {
			return;
		}
		mActivity.getActivity().findViewById(R.id.button_bar).setVisibility(View.VISIBLE);
		boolean itemAlreadyOnShelf = ShelfManager.getSeriesTypeByContentType(contentInfo.contentType)== ShelfManager.SERIES_TYPE.MANHUA&&
				ShelfManager.getInstance().isSeriesAlreadyOnShelf(contentInfo.serialID, contentInfo.contentType) ||
				ShelfManager.getInstance().isAlreadyOnShelf(contentInfo.contentID, 0);
		if(itemAlreadyOnShelf){
			bookBtn.setText(R.string.btn_add_done_shelf);
			bookBtn.setBackgroundResource(R.drawable.book_info_footer_btn_disable);
			bookBtn.setTextColor(getResources().getColor(R.color.disable_text));
			bookBtn.setEnabled(false);
		}else{
			bookBtn.setText(R.string.btn_import_button);
		}
	}

	/**
	 * Needs contentInfo to be non-null; onDataLoadSuccess calls it right after storing the loaded
	 * content.
	 */
	private void fillData() {
		if (mIsSeries) {
			setTitleContent(getString(R.string.series_book_info));
		} else {
			setTitleContent(getString(R.string.catalog_book_info));
		}
		((TextView) findViewById(R.id.book_name)).setText(contentInfo.contentName);
		authorNameTV.setText(getString(R.string.book_item_author, contentInfo.authorName));
		View view = findViewById(R.id.copyright_makr_iv);
		if("1".equals(contentInfo.copyrightMark)){
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
		ImageLoader imageLoader = new ImageLoader(getActivity());
		// The cover image is keyed by content id, with book_default shown until the bitmap
		// arrives.
		imageLoader.setImageViewBitmap(contentInfo.logoUrl, contentInfo.contentID, bookLogoIV, R.drawable.book_default);
		if (!TextUtils.isEmpty(contentInfo.onlineDate)) {
			bookPublishDate.setText(getString(R.string.book_publish_date,
					contentInfo.onlineDate));
		}
		if (!TextUtils.isEmpty(contentInfo.catalogName)) {
			catelogNameWordTV.setText(contentInfo.catalogName);
		}
		setCommentContent();
		if (mIsSeries) {
			
		} else {
			// Free content: the read button says "read now", and the price label says "ordered"
			// without strike-through when the content is ordered, otherwise "free". The label is
			// not clickable in either case.
			if (Utils.isBookFree(contentInfo)) {
				readBtn.setText(R.string.tools_read_right_now);
				buyBtn.setText(R.string.btn_text_download);
				
				if(contentInfo.isOrdered){
					bookPriceNormalTV.getPaint().setStrikeThruText(false);
					bookPriceNormalTV.setVisibility(View.VISIBLE);
					bookPriceNormalTV.setText(getString(R.string.book_content_order));//已订购
				}else{
					bookPriceNormalTV.setVisibility(View.VISIBLE);
					bookPriceNormalTV.setText(getString(R.string.book_content_free_price));//免费
				}
				bookPriceNormalTV.setClickable(false);
				bookPriceNormalTV.setTextColor(getResources().getColor(R.color.comment_read_or_listen_num_color));
				vipBookPriceNormalTV.setVisibility(View.GONE);
				questionIcon.setVisibility(View.GONE);
				// Ordered content whose chargeMode and readPointPrice are both not "0" switches
				// the read label to tools_read_now.
				if(contentInfo.isOrdered && !contentInfo.chargeMode.equals("0") && !contentInfo.readPointPrice.equals("0")){
					readBtn.setText(R.string.tools_read_now);
				}
				// Content types other than "4" that DownloadPresenter reports as downloaded get
				// the disabled "downloaded" button; everything else gets an enabled download
				// button.
				if (!"4".equals(contentInfo.contentType) && DownloadPresenter.IsDownLoadByContentId(mContentID)) {
					buyBtn.setText(R.string.book_download_ed_tip);
					buyBtn.setBackgroundResource(R.drawable.book_info_footer_btn_disable);
					buyBtn.setTextColor(getResources().getColor(R.color.disable_text));
					buyBtn.setEnabled(false);
				} else {
					buyBtn.setText(R.string.tab_item_download);
					buyBtn.setBackgroundResource(R.drawable.book_info_footer_btn_blue);
					buyBtn.setTextColor(getResources().getColor(R.color.fragment_level_color));
					buyBtn.setEnabled(true);
				}
			} else {
				//不是免费的
				buyBtn.setText(R.string.tools_download);
				// Paid content shows "try reading", unless the book is in the new-user or channel
				// free zone, in which case it shows "read now".
				readBtn.setText(R.string.tools_read_try);
				if(Utils.isBookInNewUserFreeZone(contentInfo) || Utils.isBookInChannelFreeZone(contentInfo)){
					readBtn.setText(R.string.tools_read_right_now);
				}
				bookPriceNormalTV.setClickable(true);
				vipBookPriceNormalTV.setClickable(true);
				questionIcon.setClickable(true);
				//设置书籍价格开始
				if("2".equals(contentInfo.chargeMode)){
					// chargeMode "2": with an offers price and offers type "1" or "2", the VIP
					// label shows the offer, and adds the read-point price when readPointPrice is
					// non-empty and not "0". The normal label then shows the original price,
					// struck through, grey and not clickable.
					if(!TextUtils.isEmpty(contentInfo.offersPrice)){
						if(!TextUtils.isEmpty(contentInfo.offerspriceType)){
							if(contentInfo.offerspriceType.equals("1")){
								if(!TextUtils.isEmpty(contentInfo.readPointPrice) && !contentInfo.readPointPrice.equals("0"))
									vipBookPriceNormalTV.setText(getString(
										R.string.book_content_offers_price_serial_readpoint,contentInfo.offersPrice,contentInfo.readPointPrice));
								else
									vipBookPriceNormalTV.setText(getString(
										R.string.book_content_offers_price_serial,contentInfo.offersPrice));
								bookPriceNormalTV.setText(getString(R.string.book_content_price_serial, contentInfo.price));
								questionIcon.setVisibility(View.VISIBLE);
							}else if(contentInfo.offerspriceType.equals("2")){
								vipPackageTV.setVisibility(View.GONE);
								if(!TextUtils.isEmpty(contentInfo.readPointPrice) && !contentInfo.readPointPrice.equals("0"))
									vipBookPriceNormalTV.setText(getString(
										R.string.book_content_price_vip_serial_readpoint,contentInfo.offersPrice,contentInfo.readPointPrice));
								else
									vipBookPriceNormalTV.setText(getString(
										R.string.book_content_price_vip_serial,contentInfo.offersPrice));
								questionIcon.setVisibility(View.VISIBLE);
							}
							// This replaces the text that offer type "1" set just above, so the
							// original-price string is what shows for every non-empty offers type.
							bookPriceNormalTV.setText(getString(R.string.book_content_price_original_serial, contentInfo.price));
							bookPriceNormalTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				            bookPriceNormalTV.getPaint().setAntiAlias(true);
				            bookPriceNormalTV.setClickable(false);
				            bookPriceNormalTV.setTextColor(getResources().getColor(R.color.comment_read_or_listen_num_color));
						}else{
							vipBookPriceNormalTV.setVisibility(View.GONE);
							questionIcon.setVisibility(View.GONE);
							// The read-point figure is the price times 100, truncated to int: a
							// price of "1.5" is shown with 150.
							if(!TextUtils.isEmpty(contentInfo.readPointPrice) && !contentInfo.readPointPrice.equals("0"))
								bookPriceNormalTV.setText(getString(
									R.string.book_content_price_serial_readpoint, contentInfo.price, (int)(Float.parseFloat(contentInfo.price)*100)));
							else
							bookPriceNormalTV.setText(getString(
								R.string.book_content_price_serial, contentInfo.price));
						}
					}else{
						if(!TextUtils.isEmpty(contentInfo.readPointPrice) && !contentInfo.readPointPrice.equals("0"))
							bookPriceNormalTV.setText(getString(R.string.book_content_price_serial_readpoint, contentInfo.price,(int)(Float.parseFloat(contentInfo.price)*100)));
						else
							bookPriceNormalTV.setText(getString(R.string.book_content_price_serial, contentInfo.price));
					}
					
				}else if("1".equals(contentInfo.chargeMode) && !TextUtils.isEmpty(contentInfo.offersPrice)){
					if(!TextUtils.isEmpty(contentInfo.offerspriceType)){
						if(contentInfo.offerspriceType.equals("1")){
							if(!TextUtils.isEmpty(contentInfo.readPointPrice) && !contentInfo.readPointPrice.equals("0"))
								vipBookPriceNormalTV.setText(getString(
									R.string.book_content_offers_price_readpoint,contentInfo.offersPrice,contentInfo.readPointPrice));
							else
								vipBookPriceNormalTV.setText(getString(
									R.string.book_content_offers_price,contentInfo.offersPrice));
							
							bookPriceNormalTV.setText(getString(R.string.voice_book_price_buy, contentInfo.price));
							questionIcon.setVisibility(View.VISIBLE);
						}else if(contentInfo.offerspriceType.equals("2")){
							vipPackageTV.setVisibility(View.GONE);
							if(!TextUtils.isEmpty(contentInfo.readPointPrice) && !contentInfo.readPointPrice.equals("0"))
								vipBookPriceNormalTV.setText(getString(
									R.string.book_content_price_vip_readpoint,contentInfo.offersPrice,contentInfo.readPointPrice));
							else
								vipBookPriceNormalTV.setText(getString(
									R.string.book_content_price_vip,contentInfo.offersPrice));
							
							bookPriceNormalTV.setText(getString(R.string.book_content_price_original, contentInfo.price));
							questionIcon.setVisibility(View.VISIBLE);
						}
						// The strike-through applies for any non-empty offers type, not only types
						// "1" and "2".
						bookPriceNormalTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						bookPriceNormalTV.getPaint().setAntiAlias(true);
						bookPriceNormalTV.setClickable(false);
						bookPriceNormalTV.setTextColor(getResources().getColor(R.color.comment_read_or_listen_num_color));
					}else{
						vipBookPriceNormalTV.setVisibility(View.GONE);
						questionIcon.setVisibility(View.GONE);
						if(!TextUtils.isEmpty(contentInfo.readPointPrice) && !contentInfo.readPointPrice.equals("0"))
							bookPriceNormalTV.setText(getString(
								R.string.voice_book_price_buy_readpoint, contentInfo.price,(int)(Float.parseFloat(contentInfo.price)*100)));
						else
						bookPriceNormalTV.setText(getString(R.string.voice_book_price_buy, contentInfo.price));
					}
				}
				//设置书籍价格结束
 			}
		}

		// Types "3" and "6" hide the author line and show the publish date in its place.
		if(contentInfo.contentType.equals("3")
			||contentInfo.contentType.equals("6")){
			authorNameTV.setVisibility(View.GONE);
			bookPublishDate.setVisibility(View.VISIBLE);
		}

		// Types "2", "3" and "6" show the formatted file size, which stays hidden for series.
		// Other types use count: five or more digits drop the last four and use the ten-thousands
		// string, so "123456" shows as "12", while "9876" shows as it is.
		if(contentInfo.contentType.equals("2")
				||contentInfo.contentType.equals("3")
				||contentInfo.contentType.equals("6")){
			bookSize.setText(getString(R.string.book_size_data,
					Formatter.formatFileSize(getActivity(), contentInfo.fileSize)));
			bookSize.setVisibility(View.VISIBLE);
			if(mIsSeries) {
				bookSize.setVisibility(View.GONE);
			}
		} else {
			if (!TextUtils.isEmpty(contentInfo.count)) {
				if (contentInfo.count.length() >= 5) {
					bookSize.setText(getString(
							R.string.book_size_on_ten_thousand,
							contentInfo.count.substring(0,
									contentInfo.count.length() - 4)));
				} else {
					bookSize.setText(getString(R.string.book_size_num,
							contentInfo.count));
				}
				bookSize.setVisibility(View.VISIBLE);
			}
		}

		// Types "2", "3" and "6" title the recommendations as similar content; all others use the
		// "more like this" title.
		if(!(contentInfo.contentType.equals("3")
				||contentInfo.contentType.equals("6")
				||contentInfo.contentType.equals("2")))
		{

			contentMoreLikeTV.setText((R.string.book_content_more_like));

		} else {
			contentMoreLikeTV.setText((R.string.book_content_similar));
		}

		// Recommendations use a grid for types "2", "3" and "6" and a list for others. A tap opens
		// the chosen content in a new detail page and closes this one.
		if(contentInfo.serialContentList != null && contentInfo.serialContentList.size() > 0){
			contentMoreLikeTV.setVisibility(View.VISIBLE);
			moreLikeLayout.setVisibility(View.VISIBLE);
			if(contentInfo.contentType.equals("3")
					||contentInfo.contentType.equals("6")
					||contentInfo.contentType.equals("2")){
				serialContentGV.setVisibility(View.VISIBLE);
				serialContentLV.setVisibility(View.GONE);
				serialGridAdapter = new SerialGridAdapter(
					getActivity(), contentInfo.serialContentList);
				serialContentGV.setAdapter(serialGridAdapter);
				serialContentGV
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
						BookInfoAnalysts.clickRecmSimilarCover(position);
						PathRecordUtil.getInstance().createPath(PathRecordUtil.TAG_CONTENT_INFO)
							.clearExtra().addExtra(PathRecordUtil.TAG_CONTENTINFO_RECOMMEND);
						SerialContent sc = (SerialContent) parent
								.getItemAtPosition(position);
						Intent bi = BookInfoActivity.getBookInfoActivityIntent(
								getActivity(), sc.contentID,sc.contentName);
						// FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the
						// new detail page, so its result goes to whoever started the current one.
						bi.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						startActivity(bi);
						BookInfoView.this.finish();
					}
				});
			}else{
				serialContentLV.setVisibility(View.VISIBLE);
				serialContentGV.setVisibility(View.GONE);
				serialContentAdapter = new SerialContentAdapter(getActivity(), contentInfo.serialContentList, false);
				serialContentLV.setAdapter(serialContentAdapter);
				serialContentLV
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
						BookInfoAnalysts.clickRecmAlsoReadTitle(position);
						PathRecordUtil.getInstance().createPath(PathRecordUtil.TAG_CONTENT_INFO)
						.clearExtra().addExtra(PathRecordUtil.TAG_CONTENTINFO_RECOMMEND);
						SerialContent sc = (SerialContent) parent.getItemAtPosition(position);
						Intent bi = BookInfoActivity.getBookInfoActivityIntent(
								getActivity(), sc.contentID,sc.contentName);
						bi.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						startActivity(bi);
						BookInfoView.this.finish();
					}
				});
			}
		}else{
			contentMoreLikeTV.setVisibility(View.GONE);
			moreLikeLayout.setVisibility(View.GONE);
		}
	}

	private void setCommentContent() {
		setCommentContent(false);
	}

	/**
	 * Sets the description from the series or the content and rebuilds the intro-and-comment view
	 * from scratch each call; addComment relies on this to show a new comment.
	 */
	private void setCommentContent(boolean more) {
		if (desBookTV != null) {
			if (mIsSeries) {
				desBookTV.setText(mSeriesDescription);
			} else {
				desBookTV.setText(contentInfo.description);
			}
			desBookTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					desBookTV.toggle();
				}
			});
			desBookTV.setVisibility(View.VISIBLE);
		}
		desAndComLay.removeAllViews();

		// The comment button bar and its line show only when at least one comment is present;
		// tapping the bar goes to gotoCommentActivity.
		if (contentInfo.commentlList != null && contentInfo.commentlList.size() > 0) {
			commentButtonBar.setVisibility(View.VISIBLE);
			findViewById(R.id.comment_button_line).setVisibility(View.VISIBLE);
			findViewById(R.id.comment_button_bar).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoCommentActivity();
				}
			});
		} else {
			findViewById(R.id.comment_button_line).setVisibility(View.GONE);
			commentButtonBar.setVisibility(View.GONE);
		}

		// The embedded view reports back through callbacks: hiding the comment bar, re-measuring
		// this panel through refreshLayout, or opening the comment page.
		desAndComLay.addView(new BookIntroAndCommentView(getActivity(), contentInfo.contentID, contentInfo.commentValue, true, more, contentInfo.description, contentInfo.commentlList,
				contentInfo.mark, contentInfo.contentType, new BookIntroAndCommentView.IGotoCommentPage() {
			@Override
			public void hideCommentView() {
				findViewById(R.id.comment_button_line).setVisibility(View.GONE);
				commentButtonBar.setVisibility(View.GONE);
			}

			@Override
			public void refreshUI() {
				refreshLayout();
			}

			@Override
			public void gotoCommentPage() {
				gotoCommentActivity();
			}

			@Override
			public void commitScroll() {
			}

			@Override
			public BaseAdapter listAdapter(Object... params) {
				return null;
			}
		}, false,false));
	}

	private void gotoCommentActivity() {
	}

	/**
	 * 显示作者其他作品
	 */
	private void showAuthorInfoView() {
		// The section hides when there is no response or the list has at most one work; otherwise
		// its title, layout, divider and list are shown.
		if (mAuthorInfoRsp == null || mAuthorInfoRsp.contentInfoList == null || mAuthorInfoRsp.contentInfoList.size() <= 1) {
			findViewById(R.id.authorInfo_line_state_tag).setVisibility(View.GONE);
			authorInfoContentGV.setVisibility(View.GONE);
			findViewById(R.id.authorInfo_title).setVisibility(View.GONE);
			findViewById(R.id.authorInfo_layout).setVisibility(View.GONE);
			return;
		} else {
			findViewById(R.id.authorInfo_title).setVisibility(View.VISIBLE);
			findViewById(R.id.authorInfo_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.authorInfo_line_state_tag).setVisibility(View.VISIBLE);
			authorInfoContentGV.setVisibility(View.VISIBLE);
		}
    	ArrayList<SerialContent> mAuthorInfoList = new ArrayList<SerialContent> ();
    	int count = 0;
		// Copies up to three works whose id differs from the current content. For example, five
		// works that include the current one yield three entries, and since 5 - 1 = 4 > 3 the
		// "more" link shows; four works yield three entries and no link.
		for (int i = 0; i < mAuthorInfoRsp.contentInfoList.size(); ++i) {
			SerialContent sc = new SerialContent();
			ContentInfo info = mAuthorInfoRsp.contentInfoList.get(i);
			if (info != null && !info.contentID.equals(mContentID)) {
				sc.authorId = info.authorID;
	    		sc.authorName = info.authorName;
	    		sc.channelName = info.channelName;
	    		sc.contentID = info.contentID;
	    		sc.contentName = info.contentName;
	    		sc.desc = info.description;
	    		sc.logoUrl = info.logoUrl;
	    		mAuthorInfoList.add(sc);
	    		++count;
			}
			// 最多显示3部其他作品
    		if (count >= 3) {
    			break;
    		}
		}
		if (mAuthorInfoRsp.contentInfoList.size() - 1 > count) {
			findViewById(R.id.authorInfo_more).setVisibility(View.VISIBLE);
			findViewById(R.id.authorInfo_more).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BookInfoAnalysts.clickAuthOtherMore();
					Intent i = new Intent(getActivity(), AuthorInfoActivity.class);
					i.putExtra("author_id", contentInfo.authorID);
					i.putExtra("author_name", contentInfo.authorName);
					startActivityForResult(i, REQUEST_CODE_FINISH);
				}
			});
		} else {
			findViewById(R.id.authorInfo_more).setVisibility(View.GONE);
		}
		// Author works reuse serialContentAdapter in its third-argument true mode, replacing any
		// recommendation adapter held in the same field.
		serialContentAdapter = new SerialContentAdapter(
			getActivity(), mAuthorInfoList, true);
		authorInfoContentGV.setAdapter(serialContentAdapter);
		authorInfoContentGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BookInfoAnalysts.clickAuthOtherTitle(position);
				PathRecordUtil.getInstance().createPath(PathRecordUtil.TAG_CONTENT_INFO)
					.clearExtra().addExtra(PathRecordUtil.TAG_CONTENTINFO_RECOMMEND);
				SerialContent sc = (SerialContent) parent.getItemAtPosition(position);
				Intent bi = BookInfoActivity.getBookInfoActivityIntent(
						getActivity(), sc.contentID,sc.contentName);
				bi.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				startActivity(bi);
				BookInfoView.this.finish();
			}
		});
	}

    /**
	 * 显示广告
	 */
	private void showAdvertisingView() {
		// Without advertising data or a cover URL nothing is loaded; otherwise the cover image is
		// requested through ImageLoader.
		if (mAdvertisingInfo == null
				|| TextUtils.isEmpty(mAdvertisingInfo.cover)) {
			return;
		}else{
			// 以封面地址的哈希值作为图片标识
			ImageLoader imageLoader = new ImageLoader(getActivity());
			imageLoader.loadImage(
				mAdvertisingInfo.cover,
				"" + mAdvertisingInfo.cover.hashCode(),
				new ImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl, String imageMark) {
					}
				}
			);
		}
	}

	/**
	 * Requested at most once, only when the content has an author id and its type is not "2", "3"
	 * or "6". The thread's result, or null after an error, goes to showAuthorInfoView on the UI
	 * thread.
	 */
	private void fillAuthorInfo() {
		if (mAuthorInfoRsp != null) {
			return;
		}
		if(contentInfo == null || contentInfo.authorID == null){
			return;
		}
		if (contentInfo.contentType.equals("3")
				|| contentInfo.contentType.equals("6")
				|| contentInfo.contentType.equals("2")) {
			return;
		}

		mAuthorInfoThread = new TerminableThreadPool() {
			@Override
			public void run() {
				try {
					// Exceptions leave mAuthorInfoRsp null, which showAuthorInfoView treats as
					// "hide the section".
					mAuthorInfoRsp = dataSaxParser.getAuthorInfo(contentInfo.authorID, 1, 5);
				} catch (ResultCodeException e) {

				} catch (ServerErrException e) {

				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showAuthorInfoView();
					}
				});
			}
		};
		mAuthorInfoThread.start();
	}
	
	/**
	 * Drops the period views and the serial adapter reference, detaches the serial list's adapter,
	 * and requests a garbage collection; initView and onDestroy both call it.
	 */
	private void releaseRes(){
		if(periodViews != null){
			periodViews.clear();
			periodViews = null;
		}
		if(serialContentAdapter!=null){
			serialContentAdapter = null;
		}
		
		if(serialContentLV!=null){
			serialContentLV.setAdapter(null);
		}
		System.gc();
	}
	
	@Override
	public void onActivityResume(boolean needRefresh) {
		super.onActivityResume(needRefresh);
		OpenBookAnimManagement.getInstance().starCloseBookAnim(null);
	}

	@Override
	public void onDestroy() {
		releaseRes();
		if(bookLogoIV!=null){
			bookLogoIV.setImageBitmap(null);
		}
		if (mTerminableThread != null) {
			mTerminableThread.cancel();
		}
		if (mAdvertisingThread != null) {
			mAdvertisingThread.cancel();
		}
		if (mAuthorInfoThread != null) {
			mAuthorInfoThread.cancel();
		}
		unregistUpdateRemainReceiver();
		unregisterChatperBuySuccessReceiver();
		unregisterDownLoadBroadcastReceiver();
		OpenBookAnimManagement.getInstance().starCloseBookAnim(null);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * greenrobot EventBus delivers posted events to this method on the main thread; shelf add and
	 * delete events refresh the shelf button.
	 */
	public void onEventMainThread(Object result) {
		if (result instanceof ShelfManager.ShelfEventAdd){
			resetButtonBar();
		}else if (result instanceof ShelfManager.ShelfEventDelete){
			resetButtonBar();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == null) {
			return false;
		}
		if (ITitleBar.MENU_ITEM_ID_RIGHT_BUTTON == item.getItemId()) {
			if (contentInfo == null) {
				return false;
			}
			Bitmap icon = ((BitmapDrawable) bookLogoIV.getDrawable())
					.getBitmap();
			CommonUtil.showShareBookInfoDialog(getActivity(),
					contentInfo.contentID, contentInfo.contentName, icon);
		} else if (ITitleBar.MENU_ITEM_ID_MIDDLE_RIGHT_BUTTON == item.getItemId()) {
			if (mMiddleRightBtnType == TYPE_UPDATE || mMiddleRightBtnType == TYPE_CLOSE_UPDATE) {
				BookInfoAnalysts.clickDetailUpdataNotice();
				// Requests the opposite of the current reminder state; the UI changes only after
				// the presenter reports success.
				changeRemindUpdateStatus(!isUpdateRemain);
			} else if (mMiddleRightBtnType == TYPE_GIFT) {
				BookInfoAnalysts.clickDetailPresent();
				if (ClientInfoUtil.isGuest()) {
					final Runnable loginRunnable = new Runnable() {
						@Override
						public void run() {
							loadData(null);
						}
					};
					CommonUtil.showUserLoginDialog(getActivity(), loginRunnable);
					return super.onOptionsItemSelected(item);
				}
			} else {
				if (ClientInfoUtil.isGuest()) {
					final Runnable loginRunnable = new Runnable() {
						@Override
						public void run() {
							loadData(null);
						}
					};
					CommonUtil.showUserLoginDialog(getActivity(), loginRunnable);
					return super.onOptionsItemSelected(item);
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * datas[0] carries the success flag as a Boolean. On success, the button, toast and
	 * isUpdateRemain move to the new state; on failure nothing changes. The last Runnable passed
	 * to the presenter reloads the page with the dialog.
	 */
	private void changeRemindUpdateStatus(final boolean result) {
		RemindUpdatePresenter.changeSerialNoticeStatus(getActivity(), result, contentInfo.contentID,
				new BasePresenter.ILoadDataUIRunnadle() {
			@Override
			public boolean onPreRun() {
				return false;
			}

			@Override
			public void onPostRun(Object... datas) {
				boolean isSuccess = (Boolean) datas[0];
				if (isSuccess) {
					if (!result) {
						ToastUtil.showToast(ZQReaderApp.getInstance(), R.string.reader_close_update_remind);
						isUpdateRemain = false;
						showUpdateBtn();
					} else {
						showCloseUpdateBtn();
						ToastUtil.showToast(ZQReaderApp.getInstance(), R.string.reader_open_update_remind);
						isUpdateRemain = true;
					}
				}
			}

			@Override
			public void onFailUI(Object... datas) {
			}
		}, new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		});
	}
	
	/**
	 * Guests get the login dialog, and its runnable does nothing; logged-in users go straight to a
	 * download with a tip and without zero-point buy.
	 */
	private void showDownloadDialog() {
		if (ClientInfoUtil.isGuest()) {
			final Runnable loginRunnable = new Runnable() {
				@Override
				public void run() {
				}
			};
			CommonUtil.showUserLoginDialog(getActivity(), loginRunnable);
			return;
		}
		showDownloadDialog(false);
	}
	
	private void showDownloadDialog(final boolean startZeroPointBuy) {
		// The action object is created and invoked at once, so no dialog is shown on this path.
		new DownLoadDialogUtil.IActionDownLoad() {
			@Override
			public boolean downLoadAction() {
				download(true, startZeroPointBuy);
				return true;
			}
		}.downLoadAction();
	}
	
	/**
	 * Content type "4" is never downloaded here. When zeroPointBuy is true, a callback that
	 * returns true is passed on; otherwise it is null.
	 */
	private void download(final boolean isNeedTip, final boolean zeroPointBuy) {
		if ("4".equals(contentInfo.contentType)) {
			return;
		}
		DownLoadUtil.IZeroPointBuy tempZeroPointBuy = null;
		if (zeroPointBuy) {
			tempZeroPointBuy = new DownLoadUtil.IZeroPointBuy() {
				@Override
				public boolean onZeroPointBuy() {
					return true;
				}
			};
		}
		final DownLoadUtil.IZeroPointBuy zeroPointBuyCallback = tempZeroPointBuy;
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					DownLoadUtil.downloadBooks(contentInfo, getActivity(),
						isNeedTip, new DownloadPresenter.DownloadTipRunnable() {
							@Override
							public void postTip(final int newDownloadCount,
								final int duplicatedCount, final int finishedCount) {
								// The tip counts decide the follow-up: an existing download shows
								// "running" while waiting or downloading and offers to resume
								// otherwise; a new one shows an "added" toast; a finished one
								// offers to download again.
								if (duplicatedCount > 0) {
									int state = DownloadPresenter
											.getDownloadUnitStateById(contentInfo.contentID);
									if (state == DownloadAPI.STATE_WAIT
											|| state == DownloadAPI.STATE_DOWNLOADING) {
										ToastUtil.showToast(getActivity(),
												R.string.download_running);
									} else {
										resumeDownload(contentInfo.contentID);
									}
								} else if (newDownloadCount > 0) {
									ToastUtil.showToastWithStatus(getActivity(),
										getString(R.string.book_download_add_tip,contentInfo.contentName), true);
								} else if (finishedCount > 0) {
									reDownload(contentInfo.contentID);
								}
							}
						}, false, zeroPointBuyCallback);
				} catch (Exception e) {
				}
			}
		});
	}

	private void reDownload(String contentId) {
		reDownload(contentId, R.string.download_complete_tip);
	}
	
	/**
	 * After confirmation the content is queued again and the download page opens; a failure is
	 * logged and the page is not opened.
	 */
	private void reDownload(final String contentId, int tipResId) {
		CommonUtil.ConfirmListener listener = new CommonUtil.ConfirmListener() {
			@Override
			public void onClick(View v) {
				if (contentId != null) {
					try {
						DownloadPresenter.reDownload(contentId);
						gotoDownloadView();
					} catch (Exception e) {
						LogUtil.e("BookInfoActivity", "reDownload", e);
					}
				}
			}
		};
		CommonUtil.commonConfirmDialog(getActivity(), tipResId, listener);
	}
	
	/**
	 * After confirmation the paused download resumes and the download page opens.
	 */
	private void resumeDownload(final String contentId) {
		CommonUtil.ConfirmListener listener = new CommonUtil.ConfirmListener() {
			@Override
			public void onClick(View v) {
				DownloadPresenter.resumeDownload(contentId);
				gotoDownloadView();
			}
		};
		CommonUtil.commonConfirmDialog(getActivity(), R.string.download_paused_tip,
				listener);
	}
	
	/**
	 * Closes the waiting dialog while the host is alive before opening the download page for this
	 * content.
	 */
	private void gotoDownloadView() {
		if (waittingDialog != null && !getActivity().isFinishing()) {
			waittingDialog.dismiss();
		}
		DownLoadUtil.gotoDownloadView(contentInfo, getActivity());
	}
	
	private void registUpdateRemainReceiver() {
		IntentFilter filter = new IntentFilter("ACTION_UPDATE_REMAIN_MESSAGE");
		registerReceiver(updateRemainBroadcastReceiver, filter);
	}

	/**
	 * Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
	 * registered, so the call is wrapped to keep onDestroy going.
	 */
	private void unregistUpdateRemainReceiver() {
		if (updateRemainBroadcastReceiver != null) {
			try {
				unregisterReceiver(updateRemainBroadcastReceiver);
			} catch (Exception e) {
			}
		}
	}
	
	private void registChatperBuySuccessReceiver() {
		IntentFilter filter = new IntentFilter("ACTION_CHAPTER_BUY_SUCCESS_MESSAGE");
		registerReceiver(broadcastReceiver, filter);
	}

	private void unregisterChatperBuySuccessReceiver() {
		if (broadcastReceiver != null) {
			try {
				unregisterReceiver(broadcastReceiver);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * An IllegalArgumentException from the base detach is swallowed so that detaching never throws
	 * out of this view.
	 */
	@Override
	public void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * Each call builds a new dialog and replaces the field, so only the latest dialog can later be
	 * dismissed through it.
	 */
	protected void showWaittingDialog() {
		waittingDialog = CommonUtil.getNetDialog(getActivity());
		if (waittingDialog != null && !waittingDialog.isShowing()) {
			waittingDialog.show();
		}
	}

	protected void dissmissWaittingDialog() {
		if (waittingDialog != null && waittingDialog.isShowing()) {
			waittingDialog.dismiss();
		}
	}

	// INetAsyncTask 接口
	@Override
	public boolean isNeedReStart() {
		return contentInfo == null;
	}

	@Override
	public boolean isStop() {
		return !isLoading;
	}

	@Override
	public void start() {
		loadData(false);
	}

	/**
	 * Clears focus, dismisses the dialog while the host is alive, cancels the content worker,
	 * destroys the timer view, drops the path record, and finishes the host. The advertising and
	 * author threads are cancelled only in onDestroy.
	 */
	@Override
	public void finish() {
		View currentFocus = getCurrentFocus();
		if (currentFocus != null) {
			currentFocus.clearFocus();
		}
		if (!isFinishing() && waittingDialog != null) {
			waittingDialog.dismiss();
		}
		if (mTerminableThread != null) {
			mTerminableThread.cancel();
		}
		if (mBookInfoSpecialTimerView != null) {
			mBookInfoSpecialTimerView.onDestroy();
		}
		PathRecordUtil.getInstance().destoryPath(PathRecordUtil.TAG_CONTENT_INFO);
		mActivity.finish();
	}

	@Override
	public Activity getActivity() {
		return mActivity.getActivity();
	}

	@Override
	public String getString(int resId) {
		return mActivity.getString(resId);
	}

	@Override
	public String getString(int resId, Object... formatArgs) {
		return mActivity.getString(resId, formatArgs);
	}

	@Override
	public boolean isFinishing() {
		return mActivity.isFinishing();
	}

	@Override
	public void runOnUiThread(Runnable runnable) {
		mActivity.runOnUiThread(runnable);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		mActivity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivity(Intent intent) {
		mActivity.startActivity(intent);
	}

	@Override
	public void sendBroadcast(Intent intent) {
		mActivity.sendBroadcast(intent);
	}

	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		return mActivity.registerReceiver(receiver, filter);
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		mActivity.unregisterReceiver(receiver);
	}

	@Override
	public View getCurrentFocus() {
		return mActivity.getCurrentFocus();
	}

	@Override
	public LayoutInflater getLayoutInflater() {
		return mActivity.getLayoutInflater();
	}

	@Override
	public void startLoadData() {
		tryStartNetTack(this);
	}

	/**
	 * Puts the new comment first and raises the count, then trims the list to three. For example,
	 * three comments become four, the oldest at the end is removed, and the three newest are
	 * shown.
	 */
	@Override
	public void addComment(Comment comment) {
		if (comment == null) {
			return;
		}
		if (contentInfo == null || contentInfo.commentlList == null) {
			return;
		}
		contentInfo.commentlList.add(0, comment);
		++ contentInfo.commentValue;
		if (contentInfo.commentlList.size() > 3) {
			contentInfo.commentlList.remove(contentInfo.commentlList.size() - 1);
		}
		setCommentContent();
	}

	/**
	 * View动画
	 *
	 * @param view
	 *            view
	 * @param isTop
	 *            true is top , or bottom
	 */
	private void onLimitViewAnimation(final View view, boolean isTop) {
		int padding = DimensionsUtil.DIPToPX(30);
		int toY = padding;
		if(isTop){
			toY = -padding;
		}
		final TranslateAnimation anim = new TranslateAnimation(0, 0, 0, toY);
		anim.setDuration(800);
		anim.setStartOffset(1500);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				mContentView.clearAnimation();
			}
		});
		mContentView.startAnimation(anim);
	}

	/**
	 * 刷新布局，重新测量并布局
	 */
	public void refreshLayout() {
		measure(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		int height = getMeasuredHeight();
		layout(getLeft(), getTop(), getRight(), getTop() + height);
		requestLayout();
	}


	@Override
	public void showGuideGift(boolean isShow) {
		mActivity.showGuideGift(isShow);
	}

	@Override
	public void showGuideRemind(boolean isShow) {
		mActivity.showGuideRemind(isShow);
	}

	/**
	 * Applies only to series panels. An ordered series shows its expiry time when present; an
	 * unordered one shows the formatted series price when present. Empty values leave the label as
	 * it was.
	 */
	public void updateManhuaSeriesOrderStatus(boolean isSeriesOrderered,
		String seriesPrice, String seriesExpiredTime) {
		if (mIsSeries) {
			mSeriesIsOrdered = isSeriesOrderered;
			mSeriesPrice = seriesPrice;
			mSeriesExpiredTime = seriesExpiredTime;
			if (mSeriesIsOrdered) {
				if (!TextUtils.isEmpty(mSeriesExpiredTime)) {
					bookPriceNormalTV.setText(mSeriesExpiredTime);
				}
			} else {
				if (!TextUtils.isEmpty(mSeriesPrice)
						&& !TextUtils.isEmpty(mSeriesPrice)) {
					bookPriceNormalTV.setVisibility(View.VISIBLE);
					bookPriceNormalTV.setText(getString(
							R.string.series_value,
							mSeriesPrice));
				}
			}
		}
	}
}

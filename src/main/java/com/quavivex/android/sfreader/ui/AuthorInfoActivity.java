/*
 * Shows an author's or an announcer's page: the name, a collapsible description and a list of
 * works loaded from the network. The intent extras decide which case applies, and newContentView
 * builds the views. onCreate hands the activity to tryStartNetTack, which uses the INetAsyncTask
 * methods start, isStop and isNeedReStart. start runs netHttp, which fetches on a TerminableThread
 * and posts the result to the main thread, where the list shared with the adapter is refilled and
 * fillData draws it. onDestroy cancels the thread so a late result is dropped.
 */
package com.quavivex.android.sfreader.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavik.android.sfreader.R;
import com.quavivex.android.os.INetAsyncTask;
import com.quavivex.android.os.ITerminableThread;
import com.quavivex.android.os.TerminableThread;
import com.quavivex.android.sfreader.net.DataSaxParser;
import com.quavivex.android.sfreader.net.exception.ResultCodeException;
import com.quavivex.android.sfreader.net.exception.ServerErrException;
import com.quavivex.android.sfreader.data.AuthorInfo;
import com.quavivex.android.sfreader.data.AuthorInfoRsp;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.path.PathManager;
import com.quavivex.android.sfreader.util.ActivityTaskUtil;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.sfreader.util.ToastUtil;
import com.quavivex.android.sfreader.widgets.AuthorContentInfoAdapter;

import java.util.ArrayList;

public class AuthorInfoActivity extends BaseActivity implements INetAsyncTask {
	
	public static final String EXTRA_NAME_AUTHOR_ID = "author_id";
	public static final String EXTRA_NAME_AUTHOR_NAME = "author_name";
	public static final String EXTRA_NAME_AUTHOR_DES = "author_des";

    public static final String EXTRA_NAME_AUDIO_AUTHOR = "audio_author";
    public static final String EXTRA_NAME_AUDIO_ANNOUNCER = "audio_announcer";
    
	private AuthorInfoRsp authorInfoRsp;
	private AuthorInfo authorInfo;
	private String authorID;
	private String authorName;
    private String audioAuthor;
    private String audioAnnouncer;
	private String authorDes;

	View authorView;
	TextView authorNameTV;
	TextView authorDesTV;
	private ListView authorWorksLV;
	private AuthorInfoActivity _this;
	private ArrayList<ContentInfo> works;
	private AuthorContentInfoAdapter adapter;
	private ITerminableThread mTerminableThread;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean isConnectLoading = false;

    @Override
	protected View newContentView(Bundle savedInstanceState) {
		authorView = LayoutInflater.from(this).inflate(R.layout.author_info, null);
		Intent intent = getIntent();
		authorID = intent.getStringExtra(EXTRA_NAME_AUTHOR_ID);
		authorName = intent.getStringExtra(EXTRA_NAME_AUTHOR_NAME);
        audioAuthor = intent.getStringExtra(EXTRA_NAME_AUDIO_AUTHOR);
        audioAnnouncer = intent.getStringExtra(EXTRA_NAME_AUDIO_ANNOUNCER);
		
        // The page is given up only when all three extras are empty. In that case a toast is shown
        // and initView is skipped, so works stays null and netHttp later returns at once.
        boolean hasNoData = TextUtils.isEmpty(audioAuthor) &&
                TextUtils.isEmpty(audioAnnouncer) &&
                TextUtils.isEmpty(authorID);
        
        if(hasNoData) {
            ToastUtil.showToastWithStatus(this, R.string.resolve_err, false);
            return authorView;
        }
		
		PathManager.getInstance().setPageRecord(PathRecordUtil.TAG_AUTHOR_INFO, authorID);
		initView();
		return authorView;
	}

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tryStartNetTack(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling marks the thread, so the callback posted in netHttp returns without touching
		// the views.
		if (mTerminableThread != null) {
			mTerminableThread.cancel();
		}
	}

	@Override
	protected String getContentTitle() {
	    // A non-empty announcer extra switches this title, and the name label in initView, to the
	    // announcer wording; otherwise the author wording is used.
	    if(!TextUtils.isEmpty(audioAnnouncer))
	        return getString(R.string.tab_item_announcer_info);
		return getString(R.string.tab_item_author_info);
	}

	private void initView() {
		_this = this;
		authorNameTV = (TextView) authorView.findViewById(R.id.author_name_tv);
        if(!TextUtils.isEmpty(audioAnnouncer)) {
            authorNameTV.setText(_this.getString(R.string.book_item_announcer, authorName));
        } else {
            authorNameTV.setText(_this.getString(R.string.book_item_author, authorName));
        }

		authorDesTV = (TextView) authorView.findViewById(R.id.author_des_tv);

		authorWorksLV = (ListView) authorView.findViewById(R.id.author_works_lv);
		authorWorksLV.setVisibility(View.GONE);
		works = new ArrayList<ContentInfo>();
		// The adapter holds this same list object, so netHttp refills works in place rather than
		// replacing it.
		adapter = new AuthorContentInfoAdapter(_this, works);
		authorWorksLV.setAdapter(adapter);
		authorWorksLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				// Positions outside works and null entries are ignored rather than thrown on.
				if (position >= works.size()) {
					return;
				}
				ContentInfo contentInfo = works.get(position);
				if (contentInfo == null) {
					return;
				}
                // With no audio extras the item is a book: open its info page, report
                // RESULT_CODE_FINISH_OK and close. With either audio extra, open the voice info
                // page and close without setting a result.
                if(TextUtils.isEmpty(audioAuthor) && TextUtils.isEmpty(audioAnnouncer))
                {
                    BookInfoActivity.openBookInfoActivity(_this, contentInfo.contentID, contentInfo.contentName);
                    setResult(BookInfoView.RESULT_CODE_FINISH_OK);
                    finish();
                }
                else
                {
                    BookInfoActivity.openVoiceInfoActivity(_this, contentInfo.contentID, contentInfo.contentName);
                    finish();
                }
				
			};
		});
	}

	@Override
	public void onBackPressed() {
		// Runs ActivityTaskUtil.tryGotoMainActivity before the default back handling finishes this
		// activity.
		ActivityTaskUtil.tryGotoMainActivity(this);
		super.onBackPressed();
	}


    private void fillData(){
		adapter.notifyDataSetChanged();

		// 重新填充数据，将listView位置置顶
		authorWorksLV.setSelection(0);
		authorWorksLV.setVisibility(View.VISIBLE);
		
		// Falls back to the no_author_info text when the response had no AuthorInfo or its
		// description is null or empty.
		if (authorInfo != null && authorInfo.authorDes != null && !authorInfo.authorDes.equals("")) {
			authorDes = authorInfo.authorDes;
		} else {
			authorDes = getString(R.string.no_author_info);
		}

		
		authorDesTV.setText(getString(R.string.author_description, authorDes));
		// The tag holds the expanded state as a Boolean and is set before the listener, so the
		// cast in onClick never sees null. Collapsed shows 4 lines; a tap expands to 20 lines with
		// ellipsizing off, and another tap returns to 4.
		authorDesTV.setTag(false);
		authorDesTV.setMaxLines(4);
		// 点击简介在收起和展开之间切换
		authorDesTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if((Boolean)authorDesTV.getTag())
				{
					authorDesTV.setTag(false);
					authorDesTV.setMaxLines(4);	
				}
				else
				{
					authorDesTV.setTag(true);	
					authorDesTV.setMaxLines(20);
					authorDesTV.setEllipsize(null);
				}
			}
		});
	}

	@Override
	public void startManagingCursor(Cursor c) {
		// Below API 11 the call is passed on; from API 11 up it is swallowed, so the activity
		// manages no cursor.
		if (Build.VERSION.SDK_INT < 11) {
			super.startManagingCursor(c);
		}
	};

    @Override
	public boolean isNeedReStart() {
		// Reports that loading is still needed until netHttp's callback stores a response; a
		// failed load leaves it null.
		return authorInfoRsp == null;
	}
	@Override
	public boolean isStop() {
		// True whenever no request is in flight, including after a failed or cancelled one.
		return !isConnectLoading;
	}
	@Override
	public void start() {
		netHttp(authorID);
	}

	/** Loads the author's description and first page of works, then shows them (or the retry view). */
	private void netHttp(final String authorId) {
		if (works == null) {
			return;
		}
		isConnectLoading = true;
		final TerminableThread thread = new TerminableThread();
		mTerminableThread = thread;
		thread.setTask(new Runnable() {
			@Override
			public void run() {
				AuthorInfoRsp rsp = null;
				try {
					// Runs off the main thread; either exception leaves rsp null, which the
					// callback turns into the retry view.
					rsp = DataSaxParser.getInstance(_this).getAuthorInfo(authorId, 1, 20);
				} catch (ResultCodeException e) {
				} catch (ServerErrException e) {
				}
				final AuthorInfoRsp result = rsp;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Cleared before the cancel check, so isStop reports true even when a
						// cancelled thread's result is dropped.
						isConnectLoading = false;
						if (thread.isCancel()) {
							return;
						}
						if (result == null) {
							showRetryView();
							return;
						}
						// Storing the response makes isNeedReStart return false from now on.
						authorInfoRsp = result;
						authorInfo = result.authorInfo;
						works.clear();
						if (result.contentInfoList != null) {
							works.addAll(result.contentInfoList);
						}
						hideLoadAndRetryView();
						fillData();
					}
				});
			}
		});
		thread.start();
	}

	
}

/*
 * Runs the audiobook player screen. It reads the book id and detail from the launch extras, then
 * either requests the online chapter list page by page on a worker pool or, when offline or
 * already playing local files, builds a local book from download records. Taps on the circular
 * control become PlayManager commands, and PlayManager callbacks flow back into the ring, the
 * progress text and the chapter list. Three bottom popups share this activity's onClick and
 * onItemClick: the online chapter list with per-chapter download controls, the downloaded list
 * with batch delete, and a sleep-timer panel. Position, size, chapter and timer state live in
 * SharedStatic and in static tags shared across instances, so views must be bound before listeners
 * are registered, and listeners are removed in onDestroy.
 */
package com.norsavik.android.sfreader.play.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.main.ZQReaderTrackDao;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.play.AudioBookDownLoadService;
import com.norsavik.android.sfreader.play.CountDownObserver;
import com.norsavik.android.sfreader.play.PlayManager;
import com.norsavik.android.sfreader.play.PlayService;
import com.norsavik.android.sfreader.pool.ZQThreadDispatcher;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.norsavik.android.sfreader.widget.CircularMusicLayout;
import com.norsavik.android.sfreader.widget.DeleteRemindDialog;
import com.norsavik.android.sfreader.widget.LoadMoreListView;
import com.norsavik.android.sfreader.widget.ZqPlayerBatchDownloadDialog;
import com.norsavik.android.sfreader.widget.ZqPlayerSoundListSelectDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.http.face.norsavik.QryAudioBookByColumnIdAction;
import com.brarovan.httpsdk.util.Util;
import com.pelrotra.sfreader.shelf.ShelfManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import logic.action.AddViewPointAction;
import logic.action.SaveOnlineReadAction;
import logic.bean.DlListBean;
import logic.bean.ReadBook;
import logic.dao.external.BookMarks_Dao;
import logic.dao.external.DownLoadList_Dao;
import logic.hzdracom.reader.bean.AudioBookChapter;
import logic.hzdracom.reader.bean.AudioBookDetail;
import logic.hzdracom.reader.bean.AudioBookInfo;
import logic.hzdracom.reader.data.OnlineBookMark;
import logic.hzdracom.reader.data.SharedStatic;
import logic.util.FileUtil;
import logic.util.NetWorkUtil;
import logic.util.Utils;

import nl.siegmann.epublib.util.StringUtil;

/**
 * 听书播放器界面
 */
public class PlayerActivity extends BaseBusinessActivity implements CircularMusicLayout.OnCircularMusicListener, View.OnClickListener, AdapterView.OnItemClickListener {
    //下载列表查看
    public static final String AUDIO_CHAPTER_ID = "audio_chapter_id";
    public static final int LACAL_LIST_REQUESTCODE = 117;

    private TextView chapter;
    private TextView progress;
    private TextView title;
    private TextView tvBatchDownload;
    private TextView tvListSelect;
    private TextView tvTotalChapter;
    private TextView author;
    private TextView reporter;
    /**
     * mBook holds the online chapter list, assembled page by page in LoadBookRun, and mLocalBook
     * is rebuilt from download records by BuildLocalBook. PlayManager.isPlayLocalAudio() decides
     * which of the two the play, pause, switch and label code reads, and SharedStatic.currPosition
     * indexes into whichever is active.
     */
    private AudioBookInfo mBook;//在线数据
    private AudioBookInfo mLocalBook;//离线数据
    private CircularMusicLayout circularMusicLayout;
    private View timerLayout;
    private View downloadLayout;
    private View chapterLayout;

    //传值
    private AudioBookDetail audioBookDetail;
    /**
     * Filters PlayManager callbacks through isSameBook, selects download records, and keys the
     * per-book saved chapter in preferences. onCreate overwrites this default with the launch
     * extra.
     */
    private String bookId = "";
    private String chapterId;
    /**
     * Page counter for QryAudioBookByColumnIdAction. loadBook increments it before each request,
     * so starting from 0 the first request asks for page 1 and each automatic follow-up asks for
     * the next page.
     */
    private int currPage = 0;
    /**
     * Launch option read from extras and again in onNewIntent. A value equal to DOWNLOAD (1) opens
     * the chapter list popup and DOWNLOADED (2) opens the downloaded list. Any other value,
     * including the default 0, opens no popup.
     */
    private int showIndex;
    private ListAdapter listAdapter;
    private long startTime;
    private LoadMoreListView lvPlay;
    /**
     * True while the user drags the ring. onProgress skips its updates during a drag, so player
     * ticks can't pull the thumb back while the finger is still moving.
     */
    private boolean startTrack = false;
    private int DOWNLOAD = 1;
    private int DOWNLOADED = 2;
    /**
     * Holds both the chapter list popup and the timer popup. Each show method dismisses the
     * current one before creating a replacement, so only the latest of the two stays open.
     */
    private PopupWindow mWindow = null;
    /**
     * Id of the chapter PlayManager reported last. ListAdapter highlights the row with this id,
     * and onDestroy resets it to 0 so no row matches.
     */
    private int mLastChapterId = 0;//最后播放章节id

    /**
     * Shelf position passed by the caller. The default -1 turns off the shelf update in onDestroy.
     */
    private int fromIndex;
    private boolean isStart = true;//判断是否开启
    private Context context;
    /**
     * Anchor for every popup. initView sets it to the timer layout, so no popup can be shown
     * before initView has run.
     */
    private View view;

    /**
     * Passed to SaveOnlineReadAction as its handler; it processes no messages itself.
     */
    protected Handler mH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * 播放状态监听
     */
    private PlayManager.OnPlayListener mOnPlayListener = new PlayManager.OnPlayListener() {
        // Registered with PlayManager in initMainData and removed in onDestroy. onProgress,
        // onPlayStateChanged and onChapterChanged return at once when the playing book isn't this
        // screen's bookId, so a different book playing in the background leaves this screen
        // unchanged.
        @Override
        public void onProgress(PlayManager.PlayingInfo playingInfo) {
            if (!playingInfo.isSameBook(bookId)) {
                return;
            }
            if (!startTrack) {
                circularMusicLayout.setProgress(playingInfo.mPositon, playingInfo.mDuration);
                // PlayManager reports milliseconds and getTime takes whole seconds. For example,
                // mPositon 125400 becomes 125 s and then "02:05".
                String cur_time = getTime(playingInfo.mPositon / 1000);
                String total_time = getTime(playingInfo.mDuration / 1000);
                setTextProgress(cur_time, total_time);
            }
        }

        @Override
        public void onPlayStateChanged(PlayManager.PlayingInfo playingInfo) {
            if (!playingInfo.isSameBook(bookId)) {
                return;
            }
            if (playingInfo.mIsPlaying) {
                circularMusicLayout.play();
            } else {
                circularMusicLayout.pause();
            }
        }

        @Override
        public void onLoading(PlayManager.PlayingInfo playingInfo) {
            if (!playingInfo.isSameBook(bookId)) {
            }
        }

        @Override
        public void onBuffering(PlayManager.PlayingInfo playingInfo) {

        }

        @Override
        public void onChapterChanged(PlayManager.PlayingInfo playingInfo) {
            if (!playingInfo.isSameBook(bookId)) {
                return;
            }

            // The new id is stored before the adapter is notified, so the redraw moves the
            // highlight to the new chapter row in the same pass.
            PlayerActivity.this.mLastChapterId = playingInfo.mCurrChapter.id;
            Log.i("test", "chapter" + playingInfo.mCurrChapter.name);
            syncChapterName();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }

            // Optional external hook set through setChapterChangedListener. It is called after
            // this screen has updated; a null listener means none is attached.
            if (chapterChangedListener != null) {
                chapterChangedListener.onChapterChanged(playingInfo);
            }
        }

        @Override
        public void onFinish() {
            // Not filtered by book. Whichever book finishes, the toast reports that the last
            // chapter of the active list (local or online) has been reached.
            playFinish();
        }
    };

    private OnChapterChangedListener chapterChangedListener;

    /**
     * 处理下载、删除、暂停的回调
     */
    public Handler handler = new Handler() {
        // Handed to the download service in initMainData and again in onResume, so progress
        // messages reach whichever instance resumed last. The same handler also posts the delayed
        // popup openings.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AudioBookDownLoadService.MSG_UPDATE_PROGRESS://听书列表下载进度更新
                    // mUpdateDownload is the percent label of the last row ListAdapter bound in
                    // state 2, so only that row shows live progress; arg1 carries the percentage.
                    if (mUpdateDownload != null) {
                        mUpdateDownload.setText("下载" + msg.arg1 + "%");
                        if (msg.arg1 == 100) {
                            // At 100 percent, a view-point event is logged whose key is built from
                            // the book id and the id of the chapter at SharedStatic.currPosition
                            // in mBook.
                            AddViewPointAction.start("contentDetailDownload_" + bookId + "_"
                                    + mBook.list.get(SharedStatic.currPosition).id);
                        }
                    }
                    break;
                case AudioBookDownLoadService.MSG_REFRESHUI:
                    // MSG_REFRESHUI only redraws the online chapter list. refreshAdapter needs lvPlay to
                    // exist when listAdapter is still null.
                    if (lvPlay != null) {
                        refreshAdapter();//刷新下载列表
                    }
                    break;
            }
        }
    };
    /**
     * Registered in initMainData. When the countdown text becomes empty, it resets
     * SharedStatic.currTimingTag to TAG_TIME_NULL, so the next timer panel opens with no time
     * selected.
     */
    private CountDownObserver.IObserver mIObserver = new CountDownObserver.IObserver() {
        @Override
        public void onChanged(int tag_set, String str) {
            if (Util.isEmpty(str)) {
                if (!isStart) {
                    isStart = false;
                    PlayService.cancelService();
                }
                SharedStatic.currTimingTag = PlayerActivity.TAG_TIME_NULL;//定时关闭数:未设置
            }
        }
    };
    /**
     * 定时器计时完毕回调接口
     */
    private CountDownObserver.IObserver mTimeIObserver = new CountDownObserver.IObserver() {
        /**
         * 回调方法
         *
         * @param tag_set
         * @param str
         */
        @Override
        public void onChanged(int tag_set, String str) {
            // An empty string marks the end of the countdown. If the time switch was on, the
            // service is cancelled and playback paused, and then the stop label is hidden. Any
            // other string is the remaining time and is shown in the label.
            if (Util.isEmpty(str)) {
                if (mIsStart) {//当前是否已开启定时关闭
                    mIsStart = false;
                    PlayService.cancelService();
                    PlayManager.getInstance(mContext).sendPauseCommand();
                }
                // This observer is registered only in showReadBookSoundTimePOP, after
                // timeFindViewById, so mTimingTimeStopTv is already bound whenever it runs.
                mTimingTimeStopTv.setVisibility(View.GONE);
                SharedStatic.currTimingTag = PlayerActivity.TAG_TIME_NULL;//定时关闭数:未设置
            } else {
                // 显示倒计时界面
                mTimingTimeStopTv.setText(str + " 后停止播放");
                mTimingTimeStopTv.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Edit mode of the downloaded list. While true, rows show select boxes instead of delete
     * icons, and onItemClick ignores taps instead of starting playback.
     */
    private boolean isEditModel = false;

    /**
     * Reopens the player for whatever PlayManager holds. It builds a minimal AudioBookDetail from
     * PlayingInfo with status 2, passes showIndex 0 so no popup opens, and passes an empty
     * contentId so onDestroy skips the shelf update. context must be an Activity because of the
     * cast, and the method returns quietly when no book is loaded.
     */
    public static void start(Context context, PlayManager.PlayingInfo currPlayingInfo) {
        if (currPlayingInfo.mBook == null) return;
        Intent intent = new Intent();
        // REORDER_TO_FRONT brings a running player instance forward instead of stacking a new one.
        // In that case onNewIntent, not onCreate, handles the new showIndex.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(context, PlayerActivity.class);
        AudioBookDetail audioBookDetail = new AudioBookDetail();
        audioBookDetail.bookName = currPlayingInfo.mBook.name;
        audioBookDetail.authorName = currPlayingInfo.mAuthorName;
        audioBookDetail.cover = currPlayingInfo.mBook.cover;
        audioBookDetail.status = 2;//已完结
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioDetailBook", audioBookDetail);
        bundle.putString("bookId", currPlayingInfo.mBook.id);
        bundle.putInt("showIndex", 0);//显示需要的Pop
        bundle.putString("contentId", "");
        bundle.putString("chapterId", String.valueOf(currPlayingInfo.mCurrChapter.id));
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 12295);
    }

    /**
     * Launches without shelf context: empty contentId and chapterId and fromIndex -1, so onDestroy
     * leaves the shelf alone.
     */
    public static void start(Context context, String bookId, AudioBookDetail audioBookDetail, int showIndex) {
        start(context, bookId, audioBookDetail, showIndex, "", "", -1);
    }

    /**
     * Uses request code 12295, like the PlayingInfo overload. The context cast requires an
     * Activity.
     */
    public static void start(Context context, String bookId, AudioBookDetail audioBookDetail, int showIndex, String contentId, String chapterId, int fromIndex) {
        Intent intent = getStartIntent(context, bookId, audioBookDetail, showIndex, contentId, chapterId, fromIndex);
        ((Activity) context).startActivityForResult(intent, 12295);
    }

    public static Intent getStartIntent(Context context, String bookId, AudioBookDetail audioBookDetail, int showIndex) {
        return getStartIntent(context, bookId, audioBookDetail, showIndex, "", "", -1);
    }

    /**
     * Writes every extra that onCreate reads. onCreate supplies defaults only for showIndex,
     * contentId, chapterId and fromIndex, so audioBookDetail should be non-null here: initToolBar
     * reads its bookName right away.
     */
    public static Intent getStartIntent(Context context, String bookId, AudioBookDetail audioBookDetail, int showIndex, String contentId, String chapterId, int fromIndex) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(context, PlayerActivity.class);
        //赋值
        Bundle bundle = new Bundle();
        bundle.putSerializable("audioDetailBook", audioBookDetail);
        bundle.putString("bookId", bookId);
        bundle.putInt("showIndex", showIndex);//显示需要的Pop
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterId);
        bundle.putInt("fromIndex", fromIndex);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Order matters. Extras are read first, then initToolBar and initView bind the views, and only
     * then does initMainData register listeners and possibly start playback, because those paths
     * write into the bound views. The requested popup opens one second later through
     * handler.postDelayed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        Bundle bundle = getIntent().getExtras();
        audioBookDetail = (AudioBookDetail) bundle.getSerializable("audioDetailBook");
        bookId = bundle.getString("bookId");
        showIndex = bundle.getInt("showIndex", 0);
        contentId = bundle.getString("contentId", "");
        chapterId = bundle.getString("chapterId", "");
        fromIndex = bundle.getInt("fromIndex", -1);
        // The timer observer and timer panel use mContext. It is set here so the countdown
        // callbacks work, and showReadBookSoundTimePOP sets it again before use.
        mContext = this;
        initToolBar();
        initView();
        initMainData();
        if (showIndex == DOWNLOAD) {
            showListPOP();
        } else if (showIndex == DOWNLOADED) {//我的下载
            showDownloadedPOP();
        }
        // Created after initMainData. ListAdapter.getView calls start on it, and the chapter list
        // only appears after the one-second delay, so the action exists before any row binds.
        mSaveOnlineReadAction = SaveOnlineReadAction.newSaveOnlineAction(mContext, mH);
    }

    /**
     * The toolbar title starts as audioBookDetail.bookName. playLocalAudio and initUI later
     * replace it with the name carried by the loaded book.
     */
    protected void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) findViewById(R.id.title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            //ActionBar不存在时忽略
        }
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_toolbar_back);
        title.setText(audioBookDetail.bookName);
    }

    /**
     * The popup anchor is the timer layout. Every popup is placed at the bottom centre of the
     * screen, so the anchor matters only for the window it belongs to, not for position.
     */
    private void initView() {
        author = (TextView) findViewById(R.id.audio_author);
        reporter = (TextView) findViewById(R.id.audio_reporter);
        progress = (TextView) findViewById(R.id.audio_progress);
        progress.requestFocus();
        chapter = (TextView) findViewById(R.id.audio_index);
        circularMusicLayout = (CircularMusicLayout) findViewById(R.id.audio_seekbar);
        //传入监听事件
        circularMusicLayout.setOnCircularMusicListener(this);
        timerLayout = findViewById(R.id.player_timer);
        view = timerLayout;
        chapterLayout = findViewById(R.id.player_chapter);
        downloadLayout = findViewById(R.id.player_download);
        timerLayout.setOnClickListener(this);
        chapterLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
    }

    /**
     * Resets shared state when a different book opens, registers the download handler, play
     * listener and countdown observer, and then chooses a source. With network, it requests the
     * online list; the result reaches initUI, which returns early if this book is already playing
     * from local files. That same case also runs playLocalAudio, as does having no network.
     */
    private void initMainData() {
        // Start of the session, written into the listening history by updateAudio.
        startTime = System.currentTimeMillis();
        dlDao = new DownLoadList_Dao(this);
        try {
            // A mismatch with the globally remembered book, ignoring case, clears shared play
            // info, so the position, size and chapter of the previous book aren't applied to this
            // one. The catch covers a null id on either side.
            if (bookId.compareToIgnoreCase(SharedStatic.currBookId) != 0) {
                SharedStatic.currBookId = bookId;
                SharedStatic.clearCurrPlayInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Placeholder cover shown until ImageLoader delivers the real one in playLocalAudio or
        // initUI.
        circularMusicLayout.setCover(R.drawable.player_cover);

        setTextProgress("00:00", "00:00");

        AudioBookDownLoadService.setMsgHandler(handler);
        PlayManager.getInstance(this).addListener(mOnPlayListener);
        //定时停止播放
        CountDownObserver.getInstance(this).registerObserver(mIObserver);
        //判断是本地数据还是网络
        if (NetWorkUtil.isNetAvailable(this)) {
            // Asynchronous. The result comes back through QryAudioBookListAction and LoadBookRun,
            // which run initUI on the UI thread.
            PlayerActivity.this.loadBook(true);
        }
        PlayManager.PlayingInfo currPlayingInfo = PlayManager.getInstance(this).getCurrPlayingInfo();
        // This branch covers the case where this book is already playing from local files:
        // playLocalAudio then only refreshes the screen and sends no new set-book command.
        if (PlayManager.isPlaying() && currPlayingInfo != null && currPlayingInfo.isSameBook(bookId)
                && PlayManager.getInstance(this).isPlayLocalAudio()) {
            //如果点击的是正在播放的本地音频
            playLocalAudio();
        } else if (!NetWorkUtil.isNetAvailable(this)) {//网络不可用,播放本地
            playLocalAudio();
        }
        isStart = true;
    }

    /**
     * 设置字体颜色
     *
     * @param cur_time
     * @param total_time
     */
    private void setTextProgress(String cur_time, String total_time) {
        // Shows "current/total" with only the current part colored. For example, "01:05/30:00"
        // colors characters 0 to 5 (end exclusive), which is the "01:05" part.
        String show = cur_time + "/" + total_time;
        SpannableStringBuilder span = new SpannableStringBuilder(show);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_alpha_more)), 0, cur_time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        progress.setText(span);
    }

    /**
     * 加载本地数据,现在传入的是在线数据，本地数据就需手动添加了
     */
    private void playLocalAudio() {
        // Switches the screen to the downloaded chapters. It rebuilds mLocalBook, shows the cover
        // and title, and marks PlayManager as local. Only when this book isn't already playing
        // does it send a set-book command, starting at the saved chapter or else the first
        // download. It returns with a toast when nothing is downloaded.
        BuildLocalBook();
        if (mLocalBook == null || mLocalBook.list == null || mLocalBook.list.size() == 0) {
            Utils.showToast(this, "本地没有可播放的内容");
            return;
        }
        //加载图片
        ImageLoader.getInstance().loadImage(audioBookDetail.cover, new DisplayImageOptions.Builder().
                        bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        circularMusicLayout.setCover(loadedImage);
                    }
                });
        title.setText(mLocalBook.name);
        PlayManager.PlayingInfo currPlayingInfo = PlayManager.getInstance(this).getCurrPlayingInfo();
        if (currPlayingInfo != null && currPlayingInfo.isSameBook(bookId) && currPlayingInfo.mIsPlaying) {
            //播放暂停标识
            circularMusicLayout.play();

        } else {
            circularMusicLayout.pause();
        }
        // The local flag is set before updateBookName and updateDownload run, because
        // updateBookName picks mLocalBook or mBook from it.
        PlayManager.getInstance(this).setIsPlayLocalAudio(true);
        SharedStatic.currSize = mLocalBook.list.size();
        if (!PlayManager.isPlaying() || currPlayingInfo == null || !currPlayingInfo.isSameBook(bookId)) {
            // The saved chapter may not be among the downloads, in which case GetLocalChapterIndex
            // returns -1 and playback starts at index 0. For example, saved id 57 with downloads
            // [12, 13] starts chapter 12 at position 0.
            int curChapterId = SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id).getAudioCurrentChapterId(bookId);
            int chapterIndex = GetLocalChapterIndex(curChapterId);
            if (chapterIndex < 0) {
                chapterIndex = 0;
                curChapterId = mLocalBook.list.get(0).id;
            }
            SharedStatic.currPosition = chapterIndex;
            // The author name is passed empty here, whereas onMusicPlay and onMusicPause pass
            // audioBookDetail.authorName.
            PlayManager.getInstance(this).sendSetBookCommand(mLocalBook, curChapterId, 0, "", true, true);
        }
        updateBookName();
        updateDownload();

    }

    /**
     * 把数据转换成本地服务的数据形式
     */
    public void BuildLocalBook() {
        // Builds mLocalBook from scratch on each call. Records whose files are gone are first
        // dropped from the list and the database by filterDownloaded, and each remaining record
        // becomes one chapter with a single AudioFile whose url is the record's dl_url. Each
        // chapter_id must parse as an int.
        mLocalBook = new AudioBookInfo();
        mLocalBook.id = bookId;
        // audioBookDetail may be null when the screen was launched without it, so empty strings
        // stand in for the name and cover.
        mLocalBook.name = audioBookDetail != null ? audioBookDetail.bookName : "";
        mLocalBook.cover = audioBookDetail != null ? audioBookDetail.cover : "";
        mLocalBook.list = new ArrayList<>();
        List<DlListBean> downLoadList = dlDao.getDownLoadList("" + mLocalBook.id, true);
        filterDownloaded(downLoadList);
        // The DAO's order becomes the local playback order, and SharedStatic.currPosition indexes
        // into this list while in local mode.
        for (int index = 0; index < downLoadList.size(); index++) {
            DlListBean dl = downLoadList.get(index);
            AudioBookChapter chapter = new AudioBookChapter();
            chapter.id = Integer.parseInt(dl.chapter_id);
            chapter.name = dl.chapter_name;
            chapter.length = dl.duration;
            //播放秒数
            chapter.readPoints = dl.listen_pos;
            List<AudioBookInfo.AudioFile> audioFiles = new ArrayList<>();
            AudioBookInfo.AudioFile audioFile = new AudioBookInfo.AudioFile();
            audioFile.kbps = dl.kbps;
            audioFile.size = dl.total_size;
            audioFile.url = dl.dl_url;
            audioFiles.add(audioFile);
            chapter.audioFile = audioFiles;
            mLocalBook.list.add(chapter);
        }
        // count matches the number of downloaded chapters, unlike mBook.count, which is the
        // server's total.
        mLocalBook.count = mLocalBook.list.size();
    }

    @Override
    public void onMusicPlay() {
        PlayManager.PlayingInfo currPlayingInfo = PlayManager.getInstance(this).getCurrPlayingInfo();
        if (currPlayingInfo == null || !currPlayingInfo.isSameBook(bookId) || PlayManager.isPlaying()) {
            AudioBookInfo book;
            if (PlayManager.getInstance(this).isPlayLocalAudio()) {
                book = mLocalBook;
            } else {
                book = mBook;
            }
            if (book == null || book.list == null || book.list.size() == 0) return;
            int currChapterId;
            // A stored position beyond the list end falls back to chapter id 0. For example,
            // position 5 with 3 chapters sends id 0.
            if (book.list.size() > SharedStatic.currPosition) {
                currChapterId = book.list.get(SharedStatic.currPosition).id;
            } else {
                currChapterId = 0;
            }
            PlayManager.getInstance(this).sendSetBookCommand(book, currChapterId, 0, audioBookDetail.authorName, true, false);
        } else {
            PlayManager.getInstance(this).sendPlayPauseCommand();
        }
    }

    @Override
    public void onMusicPause() {
        PlayManager.PlayingInfo currPlayingInfo = PlayManager.getInstance(this).getCurrPlayingInfo();
        if (currPlayingInfo == null || !currPlayingInfo.isSameBook(bookId) || !PlayManager.isPlaying()) {
            AudioBookInfo book;
            if (PlayManager.getInstance(this).isPlayLocalAudio()) {
                book = mLocalBook;
            } else {
                book = mBook;
            }
            if (book == null || book.list == null || book.list.size() == 0) return;
            int currChapterId;
            if (book.list.size() > SharedStatic.currPosition) {
                currChapterId = book.list.get(SharedStatic.currPosition).id;
            } else {
                currChapterId = 0;
            }
            PlayManager.getInstance(this).sendSetBookCommand(book, currChapterId, 0, audioBookDetail.authorName, true, false);
        } else {
            PlayManager.getInstance(this).sendPlayPauseCommand();
        }
    }

    @Override
    public void onMusicProgress(int progress, boolean fromUser) {
        if (!fromUser) return;
        int duration = circularMusicLayout.getMax();
        String cur_time = getTime(progress / 1000);
        String total_time = getTime(duration / 1000);
        setTextProgress(cur_time, total_time);
    }

    @Override
    public void onMusicTrack(boolean startTrack) {
        if (startTrack) {
            this.startTrack = true;
        } else {
            this.startTrack = false;
            PlayManager.getInstance(this).sendSeekCommand(circularMusicLayout.getProgress());
        }
    }

    /**
     * 切换到相应的章节继续播放
     *
     * @param isPrev true为上一章，false为下一章
     * @return
     */
    @Override
    public Bitmap onMusicSwitch(boolean isPrev) {
        AudioBookInfo book;
        if (isPrev) {
            if (PlayManager.getInstance(this).isPlayLocalAudio()) {
                book = mLocalBook;
            } else {
                book = mBook;
            }
            if (book == null || book.list == null || book.list.size() == 0) return null;
            // At position 0, a toast is shown and no command is sent.
            if (SharedStatic.currPosition == 0) {
                Utils.showToast(this, "已经是第一章");
                return null;
            }
            if (SharedStatic.currPosition > 0 && book.list != null) {
                SharedStatic.currPosition--;
            }
            PlayManager.getInstance(this).sendPrevCommand();
            updateBookName();
        } else {
            String strMsg;
            if (PlayManager.getInstance(this).isPlayLocalAudio()) {
                book = mLocalBook;
                strMsg = "本地列表已是最后一章了";
            } else {
                book = mBook;
                strMsg = "已经是最后一章了";
            }
            if (book == null || book.list == null || book.list.size() == 0) return null;
            // Next is allowed only below the last index. With 10 chapters, positions 0 to 8
            // advance, while position 9 shows the last-chapter toast chosen for local or online
            // mode.
            if (book.list != null && SharedStatic.currPosition < book.list.size() - 1) {
                // When SharedStatic.isShowTimeSet reports true, a next tap pauses playback instead
                // of advancing.
                if (SharedStatic.isShowTimeSet(this)) {
                    PlayManager.getInstance(this).sendPauseCommand();
                } else {
                    //顺序播放
                    SharedStatic.currPosition++;
                    PlayManager.getInstance(this).sendNextCommand();
                    updateBookName();
                }
            } else {
                Utils.showToast(this, strMsg);
            }
        }
        return null;
    }

    /**
     * 屏幕触摸事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by child views reach the ring's gesture detector, so gestures
        // anywhere on the screen drive it. ACTION_UP first releases the ring's transform.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            circularMusicLayout.releaseMusicTransform();
        }
        return circularMusicLayout.getGestureDetector().onTouchEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //填充标题的menu
        getMenuInflater().inflate(R.menu.zq_player_ui_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the book-info item is handled here; other items, such as home-as-up, go to the
        // superclass.
        if (R.id.player_info == id) {
            showPlayerBookInfo();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 判断是否离线状态
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the book-info item whenever ZQUtils reports offline status, since that screen
        // needs the server.
        if (!ZQUtils.getOnLineStatus()) {
            menu.findItem(R.id.player_info).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * 显示书籍信息
     */
    protected void showPlayerBookInfo() {
        if (!NetWorkUtil.isNetAvailable(this)) {
            Utils.showToast(this, "网络已断开");
            return;
        }
        ZQBookInfo bookInfo = new ZQBookInfo();
        bookInfo.bookId = bookId;
        // Books opened from here use bookType2 2, the same value updateAudio stores for listening
        // history.
        bookInfo.bookType2 = Integer.parseInt("2");
        ZQUtils.startZQBookInfoActivity(this, new ZQBinder.BinderData().setString("").setObject(bookInfo));
    }

    /**
     * 为pop赋值
     *
     * @param chapterChangedListener
     */
    public void setChapterChangedListener(OnChapterChangedListener chapterChangedListener) {
        // Stores the hook called from onChapterChanged; pass null to detach it.
        this.chapterChangedListener = chapterChangedListener;
    }

    private void filterDownloaded(List<DlListBean> downLoadList) {
        // Removes records whose file is missing, from both the list and the database. The i--
        // makes the loop re-check the same index after a removal, so the element that slid into it
        // isn't skipped. For example, missing files at indices 1 and 2 are both removed.
        for (int i = 0; i < downLoadList.size(); i++) {
            DlListBean dlListBean = downLoadList.get(i);
            String file_path = dlListBean.file_path;
            File file = new File(file_path);
            if (!file.exists()) {
                dlDao.deleteDownload(dlListBean.dl_id);
                downLoadList.remove(i);
                i--;
            }
        }
    }

    /**
     * Linear search of mBook by chapter id. It returns -1 when the list isn't loaded or the id is
     * absent, and callers treat -1 as starting from index 0.
     */
    private int GetChapterIndex(int chapterId) {
        if (mBook == null || mBook.list == null) {
            return -1;
        }
        for (int index = 0; index < mBook.list.size(); index++) {
            if (mBook.list.get(index).id == chapterId) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Same search over the downloaded chapters in mLocalBook.
     */
    private int GetLocalChapterIndex(int chapterId) {
        if (mLocalBook == null || mLocalBook.list == null) {
            return -1;
        }
        for (int index = 0; index < mLocalBook.list.size(); index++) {
            if (mLocalBook.list.get(index).id == chapterId) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Re-syncs playback after downloads change. It refreshes the download count and rebuilds
     * mLocalBook, and only in local mode reloads PlayManager with it: the current chapter is kept
     * if it is still downloaded, otherwise the first download is used.
     */
    public void refreshLocalPlayList() {
        updateDownload();
        BuildLocalBook();
        if (mLocalBook == null || mLocalBook.list == null || mLocalBook.list.size() == 0) {
            // With no downloads left in local mode, the shared position and size are reset and the
            // empty local book is sent with the fourth flag false.
            if (PlayManager.getInstance(this).isPlayLocalAudio()) {
                SharedStatic.currPosition = 0;
                SharedStatic.currSize = 0;
                PlayManager.getInstance(this).sendSetBookCommand(mLocalBook, 0, 0, "", false, true);
            }
        } else {
            //列表存在
            if (PlayManager.getInstance(this).isPlayLocalAudio()) {
                // This uses SharedStatic.currChapterId rather than the saved preference, because
                // it runs mid-session while PlayManager already knows the chapter.
                int curChapterId = SharedStatic.currChapterId;
                int chapterIndex = GetLocalChapterIndex(curChapterId);
                if (chapterIndex < 0) {
                    curChapterId = mLocalBook.list.get(0).id;
                    chapterIndex = 0;
                }
                SharedStatic.currPosition = chapterIndex;
                PlayManager.getInstance(this).sendSetBookCommand(mLocalBook, curChapterId, 0, "", false, true);
            }
            return;
        }
    }

    /**
     * Plays a row from the downloaded list. It builds mLocalBook only if it is empty, finds the
     * index of currChapterId (0 if absent), switches PlayManager to local, and sends the set-book
     * command with that index as the third argument, as onItemClick does for online rows. The id
     * must parse as an int.
     */
    public void playDownloadedAudio(String currChapterId) {
        AudioBookInfo book;
        if (mLocalBook == null || mLocalBook.list == null || mLocalBook.list.size() == 0) {
            BuildLocalBook();
        }
        book = mLocalBook;
        int length = book.list.size();
        int position = 0;
        for (int index = 0; index < length; index++) {
            if (book.list.get(index).id == Integer.parseInt(currChapterId)) {
                position = index;
                break;
            }
        }
        SharedStatic.currSize = mLocalBook.list.size();
        PlayManager.getInstance(this).setIsPlayLocalAudio(true);
        SharedStatic.currPosition = position;
        updateBookName();
        PlayManager.getInstance(this).sendSetBookCommand(book, Integer.parseInt(currChapterId), position, audioBookDetail.authorName, true, true);
    }

    @Override
    protected void onDestroy() {
        //更新书架
        if ((!StringUtil.isEmpty(contentId)) && !StringUtil.isEmpty(chapterId) && fromIndex != -1 && !StringUtil.isEmpty(bookId)) {
            // Integer.valueOf parses bookId, so this path expects a numeric book id.
            int curChapterId = SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id).getAudioId(Integer.valueOf(bookId));
            if (curChapterId != -1) {
                ShelfManager.getInstance().updateShelfItem(contentId, chapterId, fromIndex, String.valueOf(curChapterId), true, false, true, 0);
            }
        }
        mLastChapterId = 0;
        PlayManager.getInstance(this).removeListener(mOnPlayListener);
        CountDownObserver.getInstance(this).unRegisterObserver(mIObserver);
        CountDownObserver.getInstance(this).unRegisterObserver(mTimeIObserver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Each time the screen leaves the foreground, it saves the current chapter id, position
        // and size for this book and writes the listening history, so reopening resumes from
        // PlayManager's latest state.
        super.onPause();
        //隐藏输入法
        if (mBatchDownloadDialog != null) {
            // The batch download dialog may hold the keyboard open; it is closed before the
            // activity goes to the background.
            mBatchDownloadDialog.hideInputMothed();
        }
        SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id).setAudioCurrentChapterId(bookId, SharedStatic.currChapterId);
        SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id).setAudioId(bookId, SharedStatic.currPosition, SharedStatic.currSize);
        updateAudio();
    }

    /**
     * 加载数据
     *
     * @param mbFirstin
     */
    private void loadBook(boolean mbFirstin) {
        if (mBook != null && mBook.list == null) {
            currPage = mBook.list.size() / QryAudioBookByColumnIdAction.PAGE_SIZE;
        }
        currPage++;
        QryAudioBookByColumnIdAction action = new QryAudioBookByColumnIdAction(this, bookId, "" + currPage, new QryAudioBookListAction(mbFirstin));
        ZQThreadDispatcher.dispatch(action);
    }

    /**
     * 显示听书章节列表的popwin
     *
     * @param ActivityContext
     * @param parent
     */
    private void showReadBookSoundPOP(Context ActivityContext, View parent) {
        if (mWindow != null) {
            mWindow.dismiss();
        }

        View view = View.inflate(ActivityContext, R.layout.read_book_sound_list_popwin, null);
        lvPlay = (LoadMoreListView) view.findViewById(R.id.read_book_sound_img_list);
        tvTotalChapter = (TextView) view.findViewById(R.id.sound_list_item_toatl_chapter);
        tvListSelect = (TextView) view.findViewById(R.id.sound_list_item_select_tv);
        tvBatchDownload = (TextView) view.findViewById(R.id.sound_list_item_batch_download_tv);
        //设置监听
        tvListSelect.setOnClickListener(this);
        tvBatchDownload.setOnClickListener(this);
        listAdapter = new ListAdapter();
        lvPlay.setAdapter(listAdapter);
        lvPlay.setOnItemClickListener(this);
        lvPlay.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mBook.list.size() < mBook.count) {
                    loadBook(false);
                } else {
                    lvPlay.onLoadMoreComplete();
                }
            }
        });
        //PopupWindow参数的设置
        mWindow = new PopupWindow(ZQUtils.getScreenWidth(), ZQUtils.dp2px(400));
        mWindow.setContentView(view);
        mWindow.setBackgroundDrawable(ActivityContext.getResources().getDrawable(R.color.color_F7F7F7));
        mWindow.setOutsideTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setAnimationStyle(R.style.read_book_popwin_anim);
        try {
            // Any exception while showing is logged, and the popup simply doesn't appear.
            mWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Re-registers the download handler, since another instance may have taken the service's
        // single slot, and refreshes the chapter label, download count and list highlight.
        super.onResume();
        //重新设置下载回调
        if (handler != null) {
            AudioBookDownLoadService.setMsgHandler(handler);
        }
        syncChapterName();
    }

    /**
     * Reads the chapter name at SharedStatic.currPosition from whichever book is active. When the
     * name is empty or unavailable, the label keeps SharedStatic.currChapterName, so the last
     * known title remains until the list loads.
     */
    private void syncChapterName() {
        String chapterName = "";
        if (PlayManager.getInstance(this).isPlayLocalAudio()) {
            if (mLocalBook != null && mLocalBook.list != null && mLocalBook.list.size() > 0 && mLocalBook.list.get(SharedStatic.currPosition) != null) {
                chapterName = mLocalBook.list.get(SharedStatic.currPosition).name;
            }
        } else {
            if (mBook != null && mBook.list != null && mBook.list.get(SharedStatic.currPosition) != null) {
                chapterName = mBook.list.get(SharedStatic.currPosition).name;
            }
        }

        if (Utils.isNotEmpty(chapterName)) {
            SharedStatic.currChapterName = chapterName;
            chapter.setText(chapterName);
        } else {
            chapter.setText(SharedStatic.currChapterName);
        }
        updateDownload();
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 在线数据获取完后，赋值界面
     */
    private void initUI(boolean mbFirstin) {
        PlayManager.PlayingInfo currPlayingInfo = PlayManager.getInstance(this).getCurrPlayingInfo();
        if (currPlayingInfo != null && currPlayingInfo.mCurrChapter != null) {
            mLastChapterId = currPlayingInfo.mCurrChapter.id;
        }
        if (PlayManager.isPlaying() && currPlayingInfo != null && currPlayingInfo.isSameBook(bookId)
                && PlayManager.getInstance(this).isPlayLocalAudio()) {
            //如果点击的是正在播放的本地音频
            return;
        } else {
            ImageLoader.getInstance().loadImage(audioBookDetail.cover,
                    new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                            .cacheOnDisk(true).cacheInMemory(false).build(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            circularMusicLayout.setCover(loadedImage);
                        }
                    });
            title.setText(mBook.name);
            if (currPlayingInfo != null && currPlayingInfo.isSameBook(bookId) && currPlayingInfo.mIsPlaying) {
                //播放暂停标识
                circularMusicLayout.play();
            } else {
                circularMusicLayout.pause();
            }
            PlayManager.getInstance(this).setIsPlayLocalAudio(false);
            // The size grows as pages arrive, because it counts loaded chapters rather than the
            // server total.
            SharedStatic.currSize = mBook.list.size();
            if (!PlayManager.isPlaying() || currPlayingInfo == null || !currPlayingInfo.isSameBook(bookId)) {
                int curChapterId = SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id).getAudioCurrentChapterId(bookId);
                int chapterIndex = GetChapterIndex(curChapterId);
                if (chapterIndex < 0) {
                    chapterIndex = 0;
                    // Guards an empty list. curChapterId then keeps the saved id while the
                    // position is set to 0.
                    try {
                        curChapterId = mBook.list.get(0).id;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                SharedStatic.currPosition = chapterIndex;
                PlayManager.getInstance(this).sendSetBookCommand(mBook, curChapterId, 0, "", mbFirstin, true);
            }
        }
        updateBookName();
        updateDownload();
    }

    /**
     * Refreshes the chapter, author and announcer labels. The author text is remembered in
     * SharedStatic.currAuthor for launches whose detail has no author, and the announcer falls
     * back to the author name. The announcer is also handed to PlayService.
     */
    private void updateBookName() {
        String chapterName = "";
        if (PlayManager.getInstance(this).isPlayLocalAudio()) {
            if (mLocalBook != null && mLocalBook.list != null) {
                if (mLocalBook.list.get(SharedStatic.currPosition) != null) {
                    chapterName = mLocalBook.list.get(SharedStatic.currPosition).name;
                }
            }
        } else {
            if (mBook != null && mBook.list != null) {
                if (mBook.list.get(SharedStatic.currPosition) != null) {
                    chapterName = mBook.list.get(SharedStatic.currPosition).name;
                }
            }
        }
        if (Utils.isNotEmpty(chapterName)) {
            SharedStatic.currChapterName = chapterName;
            chapter.setText(chapterName);
        } else {
            chapter.setText(SharedStatic.currChapterName);
        }
        if (Util.isNotEmpty(audioBookDetail.authorName)) {
            SharedStatic.currAuthor = "作者：" + audioBookDetail.authorName;
            author.setText("作者：" + audioBookDetail.authorName);
        } else {
            author.setText(SharedStatic.currAuthor);
        }
        if (Util.isNotEmpty(audioBookDetail.announcerName)) {
            reporter.setText("播音者：" + audioBookDetail.announcerName);
            PlayService.setAnnouncerName(audioBookDetail.announcerName);
        } else {
            reporter.setText("播音者：" + audioBookDetail.authorName);
            PlayService.setAnnouncerName(audioBookDetail.authorName);
        }
    }

    private void updateDownload() {
        // Shows "downloaded n of total" in the chapter list header, for example 3 records of 40
        // chapters. It does nothing until the list popup has created tvTotalChapter and mBook has
        // loaded.
        if (mBook != null && !StringUtil.isEmpty(mBook.id) && dlDao != null && tvTotalChapter != null) {
            List<DlListBean> downLoadList = dlDao.getDownLoadList(mBook.id, true);
            tvTotalChapter.setText("已下载" + downLoadList.size() + "/" + mBook.count + "集");
        }
    }

    /**
     * 时间赋值
     *
     * @param second
     * @return
     */
    private String getTime(int second) {
        // Formats seconds as zero-padded mm:ss without wrapping minutes at 60. For example, 3725 s
        // gives 62 minutes and 5 seconds, "62:05".
        int sec = second % 60;
        String getSEC = sec < 10 ? "0" + sec : String.valueOf(sec);
        int min = second / 60;
        String getMIN = min < 10 ? "0" + min : String.valueOf(min);
        return getMIN + ":" + getSEC;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id != R.id.common_right_download_info) {//下载列表
            if (id != R.id.player_timer) {//定时弹窗
                if (id != R.id.sound_list_item_batch_download_tv) {  //批量下载
                    if (id != R.id.sound_list_item_select_tv) {//列表选集
                        if (id != R.id.zq_player_local_book_list_item_all_delete_tv) {   // 删除
                            if (id != R.id.zq_player_timing_time_switch_iv) {      // 按时间关闭的开关按钮
                                switch (id) {
                                    case R.id.player_chapter:
                                        // The chapter list relies on online pages, so it is
                                        // refused offline.
                                        if (!NetWorkUtil.isNetAvailable(this)) {
                                            Utils.showToast(this, "网络已断开");
                                            return;
                                        }
                                        showListPOP();
                                        break;
                                    case R.id.player_download:
                                        // Picks the active book and stores it in mBook through
                                        // setAudioBook before opening the downloaded list. In
                                        // local mode, mBook becomes the local book from then on.
                                        AudioBookInfo book;
                                        if (PlayManager.getInstance(this).isPlayLocalAudio()) {
                                            book = mLocalBook;
                                        } else {
                                            book = mBook;
                                        }
                                        if (book == null) {
                                            Utils.showToast(this, "正在获取此听书的数据");
                                            return;
                                        }
                                        setAudioBook(book);
                                        showReadBookSoundDownloadPOP(this, view);
                                        break;
                                    default:
                                        switch (id) {
                                            case R.id.zq_player_local_book_list_item_all_select_tv:
                                                // Toggles between all selected and none, flipping
                                                // the button label to match.
                                                if (isAllSelected()) {
                                                    mSelectAllTv.setText("全选");
                                                    setAllDlbeanSelectedorUnselected(false);
                                                } else {
                                                    mSelectAllTv.setText("取消全选");
                                                    setAllDlbeanSelectedorUnselected(true);
                                                }
                                                adapter.notifyDataSetChanged();
                                                updateDeleteBtn();
                                                break;
                                            // Entering edit mode clears any previous selection, so
                                            // the first delete works on a clean state.
                                            case R.id.zq_player_local_book_list_item_batch_delete_layout:
                                                mCancleTv.setVisibility(View.VISIBLE);
                                                mAllLayout.setVisibility(View.VISIBLE);
                                                mBatchDeleteLayout.setVisibility(View.GONE);
                                                setAllDlbeanSelectedorUnselected(false);
                                                isEditModel = true;
                                                adapter.notifyDataSetChanged();
                                                updateDeleteBtn();
                                                break;
                                            case R.id.zq_player_local_book_list_item_cancle_tv:
                                                mCancleTv.setVisibility(View.GONE);
                                                mAllLayout.setVisibility(View.GONE);
                                                mBatchDeleteLayout.setVisibility(View.VISIBLE);
                                                setAllDlbeanSelectedorUnselected(false);
                                                isEditModel = false;
                                                adapter.notifyDataSetChanged();
                                                updateDeleteBtn();
                                                break;
                                            default:
                                                switch (id) {
                                                    // Count buttons: tapping the selected count, or
                                                    // tapping while a timer is on (isTimingRun shows a
                                                    // toast), does nothing. Otherwise the count is
                                                    // selected and the time buttons lose their
                                                    // highlight. The eight cases differ only in the tag.
                                                    case R.id.zq_player_timing_set_btn_1:
                                                        if (mSetTag == TAG_SET_1) {
                                                            return;
                                                        }
                                                        if (isTimingRun()) {
                                                            return;
                                                        }
                                                        mSetTag = TAG_SET_1;
                                                        updateTimeUI(TAG_TIME_NULL);
                                                        updateSetUI(mSetTag);
                                                        break;
                                                    case R.id.zq_player_timing_set_btn_2:
                                                        if (mSetTag == TAG_SET_2) {
                                                            return;
                                                        }
                                                        if (isTimingRun()) {
                                                            return;
                                                        }
                                                        mSetTag = TAG_SET_2;
                                                        updateTimeUI(TAG_TIME_NULL);
                                                        updateSetUI(mSetTag);
                                                        break;
                                                    case R.id.zq_player_timing_set_btn_3:
                                                        if (mSetTag == TAG_SET_3) {
                                                            return;
                                                        }
                                                        if (isTimingRun()) {
                                                            return;
                                                        }
                                                        mSetTag = TAG_SET_3;
                                                        updateTimeUI(TAG_TIME_NULL);
                                                        updateSetUI(mSetTag);
                                                        break;
                                                    case R.id.zq_player_timing_set_btn_4:
                                                        if (mSetTag == TAG_SET_4) {
                                                            return;
                                                        }
                                                        if (isTimingRun()) {
                                                            return;
                                                        }
                                                        mSetTag = TAG_SET_4;
                                                        updateTimeUI(TAG_TIME_NULL);
                                                        updateSetUI(mSetTag);
                                                        break;
                                                    case R.id.zq_player_timing_set_btn_5:
                                                        if (mSetTag == TAG_SET_5) {
                                                            return;
                                                        }
                                                        if (isTimingRun()) {
                                                            return;
                                                        }
                                                        mSetTag = TAG_SET_5;
                                                        updateTimeUI(TAG_TIME_NULL);
                                                        updateSetUI(mSetTag);
                                                        break;
                                                    case R.id.zq_player_timing_set_btn_6:
                                                        if (mSetTag == TAG_SET_6) {
                                                            return;
                                                        }
                                                        if (isTimingRun()) {
                                                            return;
                                                        }
                                                        mSetTag = TAG_SET_6;
                                                        updateTimeUI(TAG_TIME_NULL);
                                                        updateSetUI(mSetTag);
                                                        break;
                                                    case R.id.zq_player_timing_set_btn_7:
                                                        if (mSetTag == TAG_SET_7) {
                                                            return;
                                                        }
                                                        if (isTimingRun()) {
                                                            return;
                                                        }
                                                        mSetTag = TAG_SET_7;
                                                        updateTimeUI(TAG_TIME_NULL);
                                                        updateSetUI(mSetTag);
                                                        break;
                                                    case R.id.zq_player_timing_set_btn_8:
                                                        if (mSetTag == TAG_SET_8) {
                                                            return;
                                                        }
                                                        if (isTimingRun()) {
                                                            return;
                                                        }
                                                        mSetTag = TAG_SET_8;
                                                        updateTimeUI(TAG_TIME_NULL);
                                                        updateSetUI(mSetTag);
                                                        break;
                                                    default:
                                                        switch (id) {
                                                            case R.id.zq_player_timing_set_switch_iv:          // 按集数关闭的开关按钮
                                                                // Turning the count switch on stores an absolute
                                                                // stop position: SharedStatic.currPosition plus the
                                                                // count, capped at mCount when mCount is non-zero.
                                                                // For example, position 4 with 3 episodes gives 7,
                                                                // or 6 if mCount is 6. The start position is stored
                                                                // too, so showPlayerTiming can recover the count.
                                                                if (mSetTag == TAG_SET_NULL) {
                                                                    Utils.showToast(mContext, "请选择定集集数");
                                                                    return;
                                                                }
                                                                mIsTimingSet = !mIsTimingSet;
                                                                setImageViewChecked(mTimingSetIv, mIsTimingSet);
                                                                if (mIsTimingSet) {
                                                                    int total = SharedStatic.currPosition + mSetTag;
                                                                    if (mCount == 0) {
                                                                        total = SharedStatic.currPosition + mSetTag;
                                                                    } else if (total >= mCount) {
                                                                        total = mCount;
                                                                    }
                                                                    SharedStatic.currTimingSetTempPosition = SharedStatic.currPosition;
                                                                    SharedStatic.currTimingSetTag = total;
                                                                    mTimingSetStopTv.setText(mSetTag + "集后停止播放");
                                                                } else {
                                                                    mSetTag = TAG_SET_NULL;
                                                                    SharedStatic.currTimingSetTag = TAG_SET_NULL;
                                                                    SharedStatic.currTimingSetTempPosition = TAG_SET_NULL;
                                                                    updateTimeUI(TAG_TIME_NULL);
                                                                    updateSetUI(TAG_SET_NULL);
                                                                }
                                                                showTimingSetStop();
                                                                break;
                                                            // Time buttons follow the same rules as the count
                                                            // buttons, but they highlight the chosen time and
                                                            // clear the count buttons.
                                                            case R.id.zq_player_timing_time_btn_10:
                                                                if (mTimeTag == TAG_TIME_10) {
                                                                    return;
                                                                }
                                                                if (isTimingRun()) {
                                                                    return;
                                                                }
                                                                mTimeTag = TAG_TIME_10;
                                                                updateTimeUI(mTimeTag);
                                                                updateSetUI(TAG_SET_NULL);
                                                                break;
                                                            case R.id.zq_player_timing_time_btn_120:
                                                                if (mTimeTag == TAG_TIME_120) {
                                                                    return;
                                                                }
                                                                if (isTimingRun()) {
                                                                    return;
                                                                }
                                                                mTimeTag = TAG_TIME_120;
                                                                updateTimeUI(mTimeTag);
                                                                updateSetUI(TAG_SET_NULL);
                                                                break;
                                                            case R.id.zq_player_timing_time_btn_180:
                                                                if (mTimeTag == TAG_TIME_180) {
                                                                    return;
                                                                }
                                                                if (isTimingRun()) {
                                                                    return;
                                                                }
                                                                mTimeTag = TAG_TIME_180;
                                                                updateTimeUI(mTimeTag);
                                                                updateSetUI(TAG_SET_NULL);
                                                                break;
                                                            case R.id.zq_player_timing_time_btn_20:
                                                                if (mTimeTag == TAG_TIME_20) {
                                                                    return;
                                                                }
                                                                if (isTimingRun()) {
                                                                    return;
                                                                }
                                                                mTimeTag = TAG_TIME_20;
                                                                updateTimeUI(mTimeTag);
                                                                updateSetUI(TAG_SET_NULL);
                                                                break;
                                                            case R.id.zq_player_timing_time_btn_240:
                                                                if (mTimeTag == TAG_TIME_240) {
                                                                    return;
                                                                }
                                                                if (isTimingRun()) {
                                                                    return;
                                                                }
                                                                mTimeTag = TAG_TIME_240;
                                                                updateTimeUI(mTimeTag);
                                                                updateSetUI(TAG_SET_NULL);
                                                                break;
                                                            case R.id.zq_player_timing_time_btn_30:
                                                                if (mTimeTag == TAG_TIME_30) {
                                                                    return;
                                                                }
                                                                if (isTimingRun()) {
                                                                    return;
                                                                }
                                                                mTimeTag = TAG_TIME_30;
                                                                updateTimeUI(mTimeTag);
                                                                updateSetUI(TAG_SET_NULL);
                                                                break;
                                                            case R.id.zq_player_timing_time_btn_45:
                                                                if (mTimeTag == TAG_TIME_45) {
                                                                    return;
                                                                }
                                                                if (isTimingRun()) {
                                                                    return;
                                                                }
                                                                mTimeTag = TAG_TIME_45;
                                                                updateTimeUI(mTimeTag);
                                                                updateSetUI(TAG_SET_NULL);
                                                                break;
                                                            case R.id.zq_player_timing_time_btn_60:
                                                                if (mTimeTag == TAG_TIME_60) {
                                                                    return;
                                                                }
                                                                if (isTimingRun()) {
                                                                    return;
                                                                }
                                                                mTimeTag = TAG_TIME_60;
                                                                updateTimeUI(mTimeTag);
                                                                updateSetUI(TAG_SET_NULL);
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                            } else {
                                // The time switch needs a chosen time. Turning it on stores the
                                // tag in SharedStatic.currTimingTag and starts the countdown with
                                // it in milliseconds. Turning it off cancels the countdown and
                                // clears the selection.
                                if (mTimeTag == TAG_TIME_NULL) {
                                    Utils.showToast(mContext, "请选择定时时间");
                                    return;
                                }
                                mIsTimingTime = !mIsTimingTime;
                                setImageViewChecked(mTimingTimeIv, mIsTimingTime);
                                if (mIsTimingTime) {
                                    SharedStatic.currTimingTag = mTimeTag;
                                    mIsStart = true;
                                    CountDownObserver.getInstance(mContext).startTask(mTimeTag);
                                } else {
                                    mTimeTag = TAG_TIME_NULL;
                                    SharedStatic.currTimingTag = TAG_TIME_NULL;
                                    updateTimeUI(mTimeTag);
                                    updateSetUI(TAG_SET_NULL);
                                    mIsStart = false;
                                    CountDownObserver.getInstance(mContext).cancelTask();
                                }
                                showTimingTimeStop();
                            }
                        } else {
                            // With at least one selected row, a confirmation dialog performs the
                            // deletion. With none selected, the button just leaves edit mode.
                            boolean showDlg = false;
                            //判断是否有选中
                            for (int index = 0; index < list.size(); index++) {
                                if (list.get(index).isSelected) {
                                    showDlg = true;
                                    break;
                                }
                            }
                            if (showDlg) {
                                showDeleteDialog();
                            } else {
                                isEditModel = false;
                                mCancleTv.setVisibility(View.GONE);
                                mAllLayout.setVisibility(View.GONE);
                                mBatchDeleteLayout.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // The dialog's top-left corner is placed at the tapped view's screen
                        // position, moved 11 px down.
                        int[] locations = new int[2];
                        v.getLocationOnScreen(locations);
                        //locations[0]相对屏幕左边距离
                        soundListSelectDialog(this, locations[0], locations[1] + 11);
                    }
                } else {
                    int[] locations = new int[2];
                    v.getLocationOnScreen(locations);
                    //locations[0]相对屏幕左边距离
                    batchDownloadDialog(this, locations[0], locations[1] + 11);
                }
            } else {
                showPlayerTiming();
            }
        } else {//我的下载
            downloadBookSound();
        }
    }

    /**
     * Kept so smoothScrollToPositionFromTop can cancel the dialog once it starts scrolling.
     */
    private ZqPlayerSoundListSelectDialog mSoundListSelectDialog;

    /**
     * 列表选集
     *
     * @param context
     * @param x
     * @param y
     */
    private void soundListSelectDialog(Context context, int x, int y) {
        // Offers chapter ranges based on mBook.count. The callback's first value minus one is used
        // as the list position, so a value of 21 scrolls to position 20.
        if (mBook != null) {
            mSoundListSelectDialog = new ZqPlayerSoundListSelectDialog(context, mBook.count);
            //设置点击事件
            mSoundListSelectDialog.setSoundListSelectClick(new ZqPlayerSoundListSelectDialog.SoundListSelectClickListener() {
                @Override
                public void SoundListSelectClick(int total, int count) {
                    if (lvPlay != null) {
                        smoothScrollToPositionFromTop(lvPlay, total - 1);
                    }
                }
            });
            Window window = mSoundListSelectDialog.getWindow();
            // 设置显示位置
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.x = x;
            lp.y = y;
            window.setAttributes(lp);
            //显示选集
            mSoundListSelectDialog.show();
        }
    }

    /**
     * 滚动指向到第几个录音文件
     *
     * @param view
     * @param position
     */
    public void smoothScrollToPositionFromTop(final AbsListView view, final int position) {
        // Smooth-scrolls toward the row and then, once scrolling stops, calls setSelection so the
        // list lands exactly on it. It returns early when the target row is already at the top, or
        // when it is visible and the list can't scroll further down.
        View child = getChildAtPosition(view, position);
        // There's no need to scroll if child is already at top or view is already scrolled to its end
        if ((child != null) && ((child.getTop() == 0) || ((child.getTop() > 0) && !ViewCompat.canScrollVertically(view, 1)))) {
            return;
        }
        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The listener removes itself on the first idle state, so later scrolling by
                    // the user doesn't snap back to this row.
                    view.setOnScrollListener(null);
                    new Handler().post(new Runnable() {
                        public void run() {
                            view.setSelection(position);
                        }
                    });
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Perform scrolling to position
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // smoothScrollToPositionFromTop exists from API 11. The -10 offset puts the row's
                // top 10 px above the list's top edge.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    view.smoothScrollToPositionFromTop(position, -10);
            }
        });
        mSoundListSelectDialog.cancel();
    }

    /**
     * 显示几号的数据
     *
     * @param view
     * @param position
     * @return
     */
    public static View getChildAtPosition(final AdapterView view, final int position) {
        // Converts an adapter position to a child index by subtracting the first visible position,
        // and returns null when the row isn't on screen. For example, with first visible 10,
        // position 12 is child 2 and position 30 is null.
        final int index = position - view.getFirstVisiblePosition();
        if ((index >= 0) && (index < view.getChildCount())) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }


    /**
     * Kept so onPause can close its keyboard.
     */
    private ZqPlayerBatchDownloadDialog mBatchDownloadDialog;

    /**
     * 批量下载
     *
     * @param context
     * @param x       x轴坐标
     * @param y       y轴坐标
     */
    private void batchDownloadDialog(final Context context, int x, int y) {
        // On Wi-Fi, the chosen range goes straight to addDownloads. On any other network, a
        // confirmation about mobile data charges comes first.
        if (mBook != null) {
            //获取对象
            mBatchDownloadDialog = new ZqPlayerBatchDownloadDialog(context, mBook.count);
            //设置
            mBatchDownloadDialog.setBatchDownloadClick(new ZqPlayerBatchDownloadDialog.BatchDownloadClickListener() {
                @Override
                public void BatchDownloadClick(final int fLeft, final int fRight) {
                    if (NetWorkUtil.isWiFiNetwork(context)) {
                        //下载
                        addDownloads(fLeft, fRight);
                    } else {
                        //提示
                        DeleteRemindDialog deleteRemindDialog = new DeleteRemindDialog(context);
                        deleteRemindDialog.setHintMessage("您目前连接的是移动网络，是否继续下载？产生的费用由运营商收取");
                        deleteRemindDialog.setOkBtnText("继续下载");
                        deleteRemindDialog.setDeleteRemindClick(new DeleteRemindDialog.DeleteRemindClickListener() {
                            @Override
                            public void DeleteRemindClick() {
                                addDownloads(fLeft, fRight);
                            }
                        });
                        deleteRemindDialog.show();
                    }
                }
            });
            Window window = mBatchDownloadDialog.getWindow();
            // 设置显示位置
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.x = x;
            lp.y = y;
            window.setAttributes(lp);
            //显示窗口
            mBatchDownloadDialog.show();
        }
    }

    /**
     * 按时间关闭
     */
    private void showPlayerTiming() {
        if (!NetWorkUtil.isNetAvailable(this)) {
            //网络不可用
            Utils.showToast(this, "网络已断开");
            return;
        }
        if (mBook == null) {
            Utils.showToast(this, "正在获取此听书的数据");
            return;
        }
        //设置集合总数
        ZQPlayerTimingActivity.setCount(mBook.count);
        //判断显示
        boolean isTime = SharedStatic.currTimingTag != TAG_TIME_NULL;
        boolean isSet = SharedStatic.currTimingSetTag != TAG_SET_NULL;
        if (isTime) {
            //设置时长
            ZQPlayerTimingActivity.setTimeTag(SharedStatic.currTimingTag);
            //设置集数
            ZQPlayerTimingActivity.setSetTag(TAG_SET_NULL);
        } else if (isSet) {
            ZQPlayerTimingActivity.setTimeTag(TAG_TIME_NULL);
            ZQPlayerTimingActivity.setSetTag(SharedStatic.currTimingSetTag - SharedStatic.currTimingSetTempPosition);
        } else {
            ZQPlayerTimingActivity.setTimeTag(TAG_TIME_NULL);
            ZQPlayerTimingActivity.setSetTag(TAG_SET_NULL);
        }
        //显示定时界面
        showReadBookSoundTimePOP(this, view);
    }

    /**
     * Rechecks network and book, because the Wi-Fi confirmation may be accepted later, and hands
     * the book and chosen range to ReadSoundBookDownloadList.
     */
    private void addDownloads(int fLeft, int fRight) {
        //判断网络
        if (!NetWorkUtil.isNetAvailable(this)) {
            Utils.showToast(this, "网络已断开");
            return;
        }
        if (mBook == null) {
            Utils.showToast(this, "正在获取此听书的数据");
            return;
        }
        if (mBook.id != null) {
            ReadSoundBookDownloadList.setAudioBook(mBook);
            ReadSoundBookDownloadList.openReadSoundBookDownloadList(this, fLeft, fRight);
        }
    }

    /**
     * Saves a download record in state 3, with the file path taken from the download service and
     * the name "<chapter id>.mp3". Only after a successful save does it ask the service to refresh
     * this book and redraw the list, so the row switches from the default icon to the percent
     * view.
     */
    private void setStartDownload(AudioBookChapter audioBookChapter) {
        if (mBook != null && dlDao != null) {
            DlListBean bean = new DlListBean();
            bean.book_id = "" + mBook.id;
            bean.chapter_id = "" + audioBookChapter.id;
            bean.chapter_name = audioBookChapter.name;
            bean.file_path = AudioBookDownLoadService.getAudioFilePath(this, bean.book_id, bean.chapter_id);
            bean.ext_name = "mp3";
            bean.file_name = bean.chapter_id + "." + bean.ext_name;
            bean.duration = audioBookChapter.length;
            bean.total_size = audioBookChapter.getAudioFile().size;
            bean.dl_url = audioBookChapter.getAudioFile().url;
            bean.kbps = audioBookChapter.getAudioFile().kbps;
            bean.time_tamp = new Date().getTime();
            bean.state = 3;
            boolean flag = dlDao.saveDownload(bean);
            if (flag) {
                refreshDownloadBook();
                refreshAdapter();
            }
        }
    }


    private void refreshAdapter() {
        // Creates and attaches the adapter when none exists yet; otherwise it redraws the current
        // rows.
        if (listAdapter == null) {
            listAdapter = new ListAdapter();
            lvPlay.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    /***
     *  点击事件  播放当前位置音频
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shared by both lists; an open downloaded window decides which one was tapped. Downloaded
        // rows play the local file, with taps ignored in edit mode or on an empty list. Chapter
        // rows switch PlayManager to online and load mBook at the tapped position.
        if (downloadWindow != null && downloadWindow.isShowing()) {
            if (isEditModel || list.size() < 1) {
                //当前为编辑状态
                return;
            }
            String chapterId = list.get(position).chapter_id;
            playDownloadedAudio(chapterId);//按顺序播放下载列表中的数
            adapter.selectIndex = position;
            adapter.notifyDataSetChanged();
        } else {
            PlayManager.getInstance(this).setIsPlayLocalAudio(false);
            SharedStatic.currSize = mBook.list.size();
            SharedStatic.currPosition = position;
            updateBookName();
            AudioBookChapter currChapter = listAdapter.getItem(position);
            PlayManager.getInstance(this).sendSetBookCommand(mBook, currChapter.id, position, audioBookDetail.authorName, true, true);
        }
    }

    private void refreshDownloadBook() {
        // Sends the download service its refresh action for this book id.
        startService(AudioBookDownLoadService.getRefreshBookAction(this, "" + mBook.id));
    }

    /**
     * 暂停;
     *
     * @param id
     */
    private void pauseDownLoad(int id) {
        // Sends the download service its pause action for one download record.
        startService(AudioBookDownLoadService.getPauseAction(this, id));
    }

    /**
     * 播放完成后提示
     */
    private void playFinish() {
        // Reports the end of the list, choosing the message for local or online mode.
        Utils.showToast(this, PlayManager.getInstance(this).isPlayLocalAudio() ? "本地列表已是最后一章了" : "已经是最后一章了");
    }

    /**
     * 保存听书记录
     */
    private void updateAudio() {
        // Writes listening history and a reader track record. It is skipped until mBook has
        // loaded. The chapter number written is position plus one, so position 0 is saved as "1".
        if (audioBookDetail == null || bookId.isEmpty() || mBook == null) {
            return;
        }
        ReadBook book = new ReadBook();
        book.bookId = String.valueOf(bookId);
        book.bookType2 = 2;
        book.name = audioBookDetail.bookName;
        book.isOnline = 1;
        book.syncStatus = 0;
        book.setLogoUrl(audioBookDetail.cover);
        book.status = 2;
        book.createTime = System.currentTimeMillis();
        book.startTime = startTime;
        book.endTime = System.currentTimeMillis();
        if (mBook != null && mBook.list != null && mBook.list.get(SharedStatic.currPosition) != null) {
            book.chapterId = mBook.list.get(SharedStatic.currPosition).id;
            book.chapterName = mBook.list.get(SharedStatic.currPosition).name;
        } else {
            book.chapterId = 1L;
            book.chapterName = "--";
        }
        new BookMarks_Dao(this).updateAudio(ActionConstant.user_id, book, audioBookDetail.authorName);
        int chapterOrdinalNum = SharedStatic.currPosition + 1;
        ZQReaderTrackDao.getInstance(this).insertOrUpdateReaderRecord(book.bookId, book.createTime, book.startTime, book.endTime,
                "" + chapterOrdinalNum, book.chapterName);
    }


    /**
     * 显示定时播放
     *
     * @param ActivityContext
     * @param parent
     */
    private void showReadBookSoundTimePOP(Context ActivityContext, View parent) {
        // Rebuilds the timer panel from a fresh inflate on each call. It binds views, routes
        // clicks to onClick, and restores switch states and highlights from the static tags. It
        // then registers mTimeIObserver, so the countdown label updates while the panel exists.
        if (mWindow != null) {
            mWindow.dismiss();
        }
        View view = View.inflate(ActivityContext, R.layout.zq_player_timing, null);
        mContext = this;
        timeFindViewById(view);
        setListeners();
        initData();
        updateTimeUI(mTimeTag);
        updateSetUI(mSetTag);
        showTimingTimeStop();
        showTimingSetStop();
        CountDownObserver.getInstance(this).registerObserver(mTimeIObserver);
        mWindow = new PopupWindow(ZQUtils.getScreenWidth(), ZQUtils.dp2px(400));
        mWindow.setContentView(view);
        mWindow.setBackgroundDrawable(ActivityContext.getResources().getDrawable(R.color.color_F7F7F7));
        mWindow.setOutsideTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setAnimationStyle(R.style.read_book_popwin_anim);
        try {
            mWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void timeFindViewById(View view) {
        // title
        mTvTitle = (TextView) view.findViewById(R.id.common_title_tv);
        // The panel reuses the shared title bar layout; its back arrow is wired to onClick, where
        // no branch handles it.
        mTvTitle.setText(mContext.getResources().getString(R.string.zq_player_timing));
        mTvTitle.setVisibility(View.VISIBLE);
        mIvBack = (ImageView) view.findViewById(R.id.common_title_back);
        // 停止播放提示控件
        mTimingTimeStopTv = (TextView) view.findViewById(R.id.zq_player_timing_time_stop_tv);
        mTimingSetStopTv = (TextView) view.findViewById(R.id.zq_player_timing_set_stop_tv);
        // 定时关闭开关按钮
        mTimingTimeIv = (ImageView) view.findViewById(R.id.zq_player_timing_time_switch_iv);
        mTimingSetIv = (ImageView) view.findViewById(R.id.zq_player_timing_set_switch_iv);
        // 时间按钮
        mTvTime10 = (TextView) view.findViewById(R.id.zq_player_timing_time_btn_10);
        mTvTime20 = (TextView) view.findViewById(R.id.zq_player_timing_time_btn_20);
        mTvTime30 = (TextView) view.findViewById(R.id.zq_player_timing_time_btn_30);
        mTvTime45 = (TextView) view.findViewById(R.id.zq_player_timing_time_btn_45);
        mTvTime60 = (TextView) view.findViewById(R.id.zq_player_timing_time_btn_60);
        mTvTime120 = (TextView) view.findViewById(R.id.zq_player_timing_time_btn_120);
        mTvTime180 = (TextView) view.findViewById(R.id.zq_player_timing_time_btn_180);
        mTvTime240 = (TextView) view.findViewById(R.id.zq_player_timing_time_btn_240);
        // 集数按钮
        mTvSet1 = (TextView) view.findViewById(R.id.zq_player_timing_set_btn_1);
        mTvSet2 = (TextView) view.findViewById(R.id.zq_player_timing_set_btn_2);
        mTvSet3 = (TextView) view.findViewById(R.id.zq_player_timing_set_btn_3);
        mTvSet4 = (TextView) view.findViewById(R.id.zq_player_timing_set_btn_4);
        mTvSet5 = (TextView) view.findViewById(R.id.zq_player_timing_set_btn_5);
        mTvSet6 = (TextView) view.findViewById(R.id.zq_player_timing_set_btn_6);
        mTvSet7 = (TextView) view.findViewById(R.id.zq_player_timing_set_btn_7);
        mTvSet8 = (TextView) view.findViewById(R.id.zq_player_timing_set_btn_8);
    }

    /**
     * 设置监听事件
     */
    private void setListeners() {
        // Every panel control routes to onClick, where the ids select the matching branch.
        mIvBack.setOnClickListener(this);
        // 定时关闭开关按钮
        mTimingTimeIv.setOnClickListener(this);
        mTimingSetIv.setOnClickListener(this);
        // 时间按钮监听
        mTvTime10.setOnClickListener(this);
        mTvTime20.setOnClickListener(this);
        mTvTime30.setOnClickListener(this);
        mTvTime45.setOnClickListener(this);
        mTvTime60.setOnClickListener(this);
        mTvTime120.setOnClickListener(this);
        mTvTime180.setOnClickListener(this);
        mTvTime240.setOnClickListener(this);
        // 集数按钮监听
        mTvSet1.setOnClickListener(this);
        mTvSet2.setOnClickListener(this);
        mTvSet3.setOnClickListener(this);
        mTvSet4.setOnClickListener(this);
        mTvSet5.setOnClickListener(this);
        mTvSet6.setOnClickListener(this);
        mTvSet7.setOnClickListener(this);
        mTvSet8.setOnClickListener(this);
    }

    /**
     * 界面数据初始化及界面赋值
     */
    private void initData() {
        // Switch states come from the activity's launch intent, defaulting to their current
        // values while their stop is still pending. mIsStart stays set only while the time switch
        // is on.
        mIsTimingTime = getIntent().getBooleanExtra(TAG_PLAYER_TIMING_TIME,
                mIsTimingTime && CountDownObserver.getInstance(this).isOpen());
        mIsTimingSet = getIntent().getBooleanExtra(TAG_PLAYER_TIMING_SET,
                mIsTimingSet && SharedStatic.currTimingSetTag != TAG_SET_NULL);
        // 更新按钮状态
        mTimingSetStopTv.setText(mSetTag + "集后停止播放");
        setImageViewChecked(mTimingTimeIv, mIsTimingTime);
        setImageViewChecked(mTimingSetIv, mIsTimingSet);
        mIsStart = mIsStart && mIsTimingTime;
    }

    /**
     * 恢复时间界面更新
     *
     * @param mTimeTag
     */
    private void updateTimeUI(int mTimeTag) {
        // 时间按钮状态更新
        mTvTime10.setBackgroundResource(mTimeTag == TAG_TIME_10 ? R.drawable.zq_player_timing_btn_press
                : R.drawable.zq_player_timing_btn_normal);
        // A button gets the pressed drawable and white text only when its tag equals the argument,
        // so TAG_TIME_NULL (0) clears every button. The parameter shadows the static field of the
        // same name.
        mTvTime20.setBackgroundResource(mTimeTag == TAG_TIME_20 ? R.drawable.zq_player_timing_btn_press
                : R.drawable.zq_player_timing_btn_normal);
        mTvTime30.setBackgroundResource(mTimeTag == TAG_TIME_30 ? R.drawable.zq_player_timing_btn_press
                : R.drawable.zq_player_timing_btn_normal);
        mTvTime45.setBackgroundResource(mTimeTag == TAG_TIME_45 ? R.drawable.zq_player_timing_btn_press
                : R.drawable.zq_player_timing_btn_normal);
        mTvTime60.setBackgroundResource(mTimeTag == TAG_TIME_60 ? R.drawable.zq_player_timing_btn_press
                : R.drawable.zq_player_timing_btn_normal);
        mTvTime120.setBackgroundResource(mTimeTag == TAG_TIME_120 ? R.drawable.zq_player_timing_btn_press
                : R.drawable.zq_player_timing_btn_normal);
        mTvTime180.setBackgroundResource(mTimeTag == TAG_TIME_180 ? R.drawable.zq_player_timing_btn_press
                : R.drawable.zq_player_timing_btn_normal);
        mTvTime240.setBackgroundResource(mTimeTag == TAG_TIME_240 ? R.drawable.zq_player_timing_btn_press
                : R.drawable.zq_player_timing_btn_normal);
        setColor(mTvTime10, mTimeTag == TAG_TIME_10);
        setColor(mTvTime20, mTimeTag == TAG_TIME_20);
        setColor(mTvTime30, mTimeTag == TAG_TIME_30);
        setColor(mTvTime45, mTimeTag == TAG_TIME_45);
        setColor(mTvTime60, mTimeTag == TAG_TIME_60);
        setColor(mTvTime120, mTimeTag == TAG_TIME_120);
        setColor(mTvTime180, mTimeTag == TAG_TIME_180);
        setColor(mTvTime240, mTimeTag == TAG_TIME_240);
    }

    /**
     * 恢复集数界面更新
     *
     * @param setTag
     */
    private void updateSetUI(int setTag) {
        // 集数按钮状态更新
        mTvSet1.setBackgroundResource(setTag == TAG_SET_1 ? R.drawable.zq_player_timing_btn_press
                : R.drawable.zq_player_timing_btn_normal);
        // Same rule as updateTimeUI for the eight count buttons; TAG_SET_NULL (0) clears them all.
        mTvSet2.setBackgroundResource(setTag == TAG_SET_2 ? R.drawable.zq_player_timing_btn_press
                : R.drawable.zq_player_timing_btn_normal);
        mTvSet3.setBackgroundResource(setTag == TAG_SET_3 ? R.drawable.zq_player_timing_btn_press
                : R.drawable.zq_player_timing_btn_normal);
        mTvSet4.setBackgroundResource(setTag == TAG_SET_4 ? R.drawable.zq_player_timing_btn_press
                : R.drawable.zq_player_timing_btn_normal);
        mTvSet5.setBackgroundResource(setTag == TAG_SET_5 ? R.drawable.zq_player_timing_btn_press
                : R.drawable.zq_player_timing_btn_normal);
        mTvSet6.setBackgroundResource(setTag == TAG_SET_6 ? R.drawable.zq_player_timing_btn_press
                : R.drawable.zq_player_timing_btn_normal);
        mTvSet7.setBackgroundResource(setTag == TAG_SET_7 ? R.drawable.zq_player_timing_btn_press
                : R.drawable.zq_player_timing_btn_normal);
        mTvSet8.setBackgroundResource(setTag == TAG_SET_8 ? R.drawable.zq_player_timing_btn_press
                : R.drawable.zq_player_timing_btn_normal);
        setColor(mTvSet1, setTag == TAG_SET_1);
        setColor(mTvSet2, setTag == TAG_SET_2);
        setColor(mTvSet3, setTag == TAG_SET_3);
        setColor(mTvSet4, setTag == TAG_SET_4);
        setColor(mTvSet5, setTag == TAG_SET_5);
        setColor(mTvSet6, setTag == TAG_SET_6);
        setColor(mTvSet7, setTag == TAG_SET_7);
        setColor(mTvSet8, setTag == TAG_SET_8);
    }

    /**
     * 显示停止按键
     */
    private void showTimingTimeStop() {
        // The time stop label follows the switch state.
        if (mIsTimingTime) {
            mTimingTimeStopTv.setVisibility(View.VISIBLE);
        } else {
            mTimingTimeStopTv.setVisibility(View.GONE);
        }
    }

    private void showTimingSetStop() {
        // The count stop label follows the switch state.
        if (mIsTimingSet) {
            mTimingSetStopTv.setVisibility(View.VISIBLE);
        } else {
            mTimingSetStopTv.setVisibility(View.GONE);
        }
    }

    private void setColor(TextView textView, boolean isCheck) {
        // White marks the selected button and gray the rest, matching the pressed and normal
        // drawables.
        if (isCheck) {
            textView.setTextColor(mContext.getResources().getColor(R.color.common_white));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * 判断定时是否正在运行
     */
    private boolean isTimingRun() {
        //判断按钮有没有开启
        if (mIsTimingTime) {
            // Blocks choosing a new value while either switch is on, with a toast naming which
            // one, so a running timer's value can't change underneath it.
            Utils.showToast(mContext, "定时关闭已在运行");
            return true;
        }
        if (mIsTimingSet) {
            Utils.showToast(mContext, "定集关闭已在运行");
            return true;
        }
        return false;
    }

    private void setImageViewChecked(ImageView imageView, boolean isCheck) {
        // The switch drawable reflects the boolean; the click itself is handled in onClick.
        if (isCheck) {
            imageView.setBackgroundResource(R.drawable.zq_player_timing_toggle_open);
        } else {
            imageView.setBackgroundResource(R.drawable.zq_player_timing_toggle_close);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reached when REORDER_TO_FRONT reuses this instance. Only showIndex is read from the new
        // intent, and bookId and the detail stay from the first launch. Since setIntent isn't
        // called, getIntent() still returns the first intent. An open downloaded list is
        // refreshed.
        showIndex = intent.getExtras().getInt("showIndex", 0);//显示需要的Pop
        if (showIndex == DOWNLOAD) {
            showListPOP();
        } else if (showIndex == DOWNLOADED) {//我的下载
            showDownloadedPOP();
        }
        if (downloadWindow != null && downloadWindow.isShowing()) {
            refreshDownloaded();
            showEmpty();
        }
        super.onNewIntent(intent);
    }

    private void showListPOP() {
        //延迟显示，等待界面初始化
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The header count needs tvTotalChapter, which exists only once the popup has
                // inflated, so updateDownload runs right after showing it.
                showReadBookSoundPOP(PlayerActivity.this, view);
                updateDownload();
            }
        }, 1000);
    }

    private void showDownloadedPOP() {
        //延迟显示，等待界面初始化
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Like the download button in onClick, this stores the active book in mBook before
                // opening, because refreshDownloaded reads mBook.id.
                AudioBookInfo book;
                if (PlayManager.getInstance(PlayerActivity.this).isPlayLocalAudio()) {
                    book = mLocalBook;
                } else {
                    book = mBook;
                }
                if (book == null) {
                    Utils.showToast(PlayerActivity.this, "正在获取此听书的数据");
                    return;
                }
                setAudioBook(book);
                showReadBookSoundDownloadPOP(PlayerActivity.this, view);
            }

        }, 1000);
    }


    /**
     * One dialog field shared by list deletes, row deletes and mobile-network prompts; each use
     * replaces the previous dialog.
     */
    private DeleteRemindDialog deleteRemindDialog;
    private DownLoadListAdapter adapter;
    private ImageView ivBack;
    private ImageView ivDownload;
    private TextView mTitle;
    private RelativeLayout mRelativeLayout;
    private TextView mTotalChapterTv;
    private LinearLayout mAllLayout;
    private LinearLayout mBatchDeleteLayout;
    private TextView mCancleTv;
    private TextView mDeleteTv;
    private TextView mSelectAllTv;
    private ListView lvLocalBook;
    private LinearLayout mEmptyLayout;
    private View mLineView;
    /**
     * Bookmark built during ListAdapter binding and sent through mSaveOnlineReadAction.
     */
    OnlineBookMark mOnlineBookMark;
    SaveOnlineReadAction mSaveOnlineReadAction;
    /**
     * Shelf content id from the launch. Empty turns off the shelf update in onDestroy.
     */
    private String contentId;
    private Toolbar toolbar;

    //下载音频列表
    private void showReadBookSoundDownloadPOP(Context ActivityContext, View parent) {
        // Keeps one inflated view and one PopupWindow across openings, but rebinds views,
        // listeners, the DAO and a new adapter on each call. refreshDownloaded reads mBook.id, so
        // mBook must be set first. The highlight comes from AUDIO_CHAPTER_ID in the launch intent.
        if (downloadWindow != null) {
            downloadWindow.dismiss();
        }

        if (downloadPopView == null) {
            downloadPopView = View.inflate(ActivityContext, R.layout.read_book_sound_local_book_list, null);
        }
        View view = downloadPopView;
        findViews(view);
        setDownloadListeners();
        context = this;
        downloadListDao = new DownLoadList_Dao(this);
        refreshDownloaded();
        adapter = new DownLoadListAdapter();
        lvLocalBook.setAdapter(adapter);
        setCurrentPlayChapter(getIntent().getStringExtra(AUDIO_CHAPTER_ID));
        showEmpty();
        setChapter();
        if (downloadWindow == null) {
            downloadWindow = new PopupWindow(ZQUtils.getScreenWidth(), ZQUtils.dp2px(400));
        }
        downloadWindow.setContentView(view);
        downloadWindow.setBackgroundDrawable(ActivityContext.getResources().getDrawable(R.color.color_F7F7F7));
        downloadWindow.setOutsideTouchable(true);
        downloadWindow.setFocusable(true);
        downloadWindow.setAnimationStyle(R.style.read_book_popwin_anim);
        try {
            downloadWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAudioBook(AudioBookInfo albook) {
        // Replaces mBook, which ListAdapter, initUI and updateAudio read, with the given book;
        // callers pass the local book in local mode.
        this.mBook = albook;
    }

    private void setCurrentPlayChapter(String currChapter) {
        // Highlights the row whose chapter_id equals the given id, or sets -1 when none matches.
        // An empty id leaves the current highlight untouched.
        if (Utils.isEmpty(currChapter) || list == null) return;
        for (int i = 0; i < list.size(); i++) {
            if (currChapter.equals(list.get(i).chapter_id) && adapter != null) {
                adapter.selectIndex = i;
                adapter.notifyDataSetChanged();
                return;
            }
        }
        adapter.selectIndex = -1;
        adapter.notifyDataSetChanged();
    }

    private PopupWindow downloadWindow = null;

    private void findViews(View view) {
        //声明和地址
        ivBack = (ImageView) view.findViewById(R.id.common_title_back);
        ivDownload = (ImageView) view.findViewById(R.id.common_right_download_info);
        mTitle = (TextView) view.findViewById(R.id.common_title_tv);
        mTitle.setText(getResources().getString(R.string.zq_player_local_book));
        ivDownload.setVisibility(View.VISIBLE);
        mRelativeLayout = (RelativeLayout) view.findViewById(R.id.zq_player_local_book_list_RelativeLayout);
        mTotalChapterTv = (TextView) view.findViewById(R.id.zq_player_local_book_list_item_toatl_chapter);
        mAllLayout = (LinearLayout) view.findViewById(R.id.zq_player_local_book_list_item_all_layout);
        // Edit controls start hidden, so every opening begins in normal mode, even after an edit
        // left unfinished.
        mAllLayout.setVisibility(View.GONE);
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.zq_player_local_book_list_empty_layout);
        mBatchDeleteLayout = (LinearLayout) view.findViewById(R.id.zq_player_local_book_list_item_batch_delete_layout);
        mCancleTv = (TextView) view.findViewById(R.id.zq_player_local_book_list_item_cancle_tv);
        mCancleTv.setVisibility(View.GONE);
        mSelectAllTv = (TextView) view.findViewById(R.id.zq_player_local_book_list_item_all_select_tv);
        mDeleteTv = (TextView) view.findViewById(R.id.zq_player_local_book_list_item_all_delete_tv);
        mLineView = view.findViewById(R.id.zq_player_local_book_list_item_view_line);
        lvLocalBook = (ListView) view.findViewById(R.id.zq_player_local_book_list_lv);
    }

    private void setDownloadListeners() {
        ivBack.setOnClickListener(this);
        ivDownload.setOnClickListener(this);
        mBatchDeleteLayout.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
        mSelectAllTv.setOnClickListener(this);
        mDeleteTv.setOnClickListener(this);
        // Row taps go to onItemClick, which checks whether this window is showing to tell the two
        // lists apart.
        lvLocalBook.setOnItemClickListener(this);
    }

    private void showEmpty() {
        // With no downloads, the header, divider and list are hidden and the empty-state layout is
        // shown.
        if (list == null || list.size() == 0) {
            mRelativeLayout.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
            lvLocalBook.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mRelativeLayout.setVisibility(View.VISIBLE);
            mLineView.setVisibility(View.VISIBLE);
            lvLocalBook.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    private void setChapter() {
        // For an empty list the text is left as is; showEmpty hides the header in that case
        // anyway.
        if (list != null && list.size() > 0) {
            mTotalChapterTv.setText("共下载" + list.size() + "集");
        }
    }

    private void setAllDlbeanSelectedorUnselected(boolean isSelect) {
        // Changes only the flags and redraws; callers update the header and delete button
        // afterwards.
        if (list == null) {
            return;
        }
        for (DlListBean bean : list) {
            bean.isSelected = isSelect;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除弹窗
     */
    private void showDeleteDialog() {
        // On confirm, it deletes the record and file of every selected row except the chapter
        // currently playing of the current book, which gets a toast instead. It then leaves edit
        // mode and rebuilds the list, the header and the local playlist.
        deleteRemindDialog = new DeleteRemindDialog(context);
        deleteRemindDialog.setDeleteRemindClick(new DeleteRemindDialog.DeleteRemindClickListener() {
            @Override
            public void DeleteRemindClick() {
                for (int index = 0; index < list.size(); index++) {
                    DlListBean bean = list.get(index);
                    if (bean.isSelected) {
                        // 先判当前播放中的文件 是否被删除
                        if (PlayManager.isPlaying() && bean.book_id.equals(SharedStatic.currBookId)
                                && bean.chapter_id.equals("" + SharedStatic.currChapterId)) {
                            Utils.showToast(context, "正在播放的文件不能被删除");
                        } else {
                            downloadListDao.deleteDownload(bean.dl_id);
                            FileUtil.delFile(bean.file_path);
                        }
                    }
                }
                isEditModel = false;
                mCancleTv.setVisibility(View.GONE);
                mAllLayout.setVisibility(View.GONE);
                mBatchDeleteLayout.setVisibility(View.VISIBLE);
                refreshDownloaded();
                showEmpty();
                setChapter();
                refreshLocalPlayList();
            }
        });
        deleteRemindDialog.show();
    }


    private boolean isAllSelected() {
        // An empty list counts as all selected.
        for (DlListBean bean : list) {
            if (!bean.isSelected) {
                return false;
            }
        }
        return true;
    }

    private boolean isAllUnselected() {
        // An empty list counts as all unselected, which keeps the delete button unclickable.
        for (DlListBean bean : list) {
            if (bean.isSelected) {
                return false;
            }
        }
        return true;
    }

    private void updateDeleteBtn() {
        // Delete is clickable only with a selection. The header shows the selected count, for
        // example "3 selected", and otherwise falls back to the downloaded total.
        if (isAllUnselected()) {
            mDeleteTv.setClickable(false);
        } else {
            mDeleteTv.setClickable(true);
        }

        int count = 0;
        for (DlListBean bean : list) {
            if (bean.isSelected) {
                count++;
            }
        }
        if (count > 0) {
            mTotalChapterTv.setText("已选择" + count + "集");
        } else {
            setChapter();
        }

    }

    /**
     * 刷新下载列表，移除文件已不存在的记录
     */
    private void refreshDownloaded() {
        // Reloads the popup's list for mBook.id, with the same cleanup as filterDownloaded:
        // records whose file is gone are deleted and removed, re-checking the index after each
        // removal. refreshLocalPlayList then re-syncs local playback with what is left.
        list = downloadListDao.getDownLoadList("" + mBook.id, true);
        for (int i = 0; i < list.size(); i++) {
            DlListBean bean = list.get(i);
            String file_path = bean.file_path;
            if (!new File(file_path).exists()) {
                downloadListDao.deleteDownload(bean.dl_id);
                list.remove(i);
                i--;
            }
        }
        refreshLocalPlayList();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示已下载列表
     */
    private void downloadBookSound() {
        // Reached from the download icon in the popup's title bar. It needs the network and a
        // loaded book, then reopens the popup for mBook.
        if (!NetWorkUtil.isNetAvailable(this)) {
            Utils.showToast(this, "网络已断开");
            return;
        }
        if (mBook == null) {
            Utils.showToast(this, "正在获取此听书的数据");
            return;
        }
        setAudioBook(mBook);
        showReadBookSoundDownloadPOP(this, view);
    }

    @Override
    public Handler getUIHandler() {
        return null;
    }

    /***
     * 更新下载列表适配器
     */
    public class DownLoadListAdapter extends BaseAdapter {
        /**
         * Row drawn in the highlight color, or -1 for none. It is set by setCurrentPlayChapter and
         * by onItemClick.
         */
        private int selectIndex = -1;

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public DlListBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.read_book_sound_local_book_list_item, null);

                holder = new ViewHolder();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.read_book_sound_local_book_list_item_title_tv);
                holder.tvTatilTime = (TextView) convertView.findViewById(R.id.read_book_sound_local_book_list_item_time_tv);
                holder.tvBookSoundSize = (TextView) convertView.findViewById(R.id.read_book_sound_local_book_list_item_size_tv);
                holder.ivImageDelete = (ImageView) convertView.findViewById(R.id.read_book_sound_local_book_list_item_delete_iv);
                holder.ivImageSelete = (ImageView) convertView.findViewById(R.id.read_book_sound_local_book_list_item_selected_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final DlListBean bean = getItem(position);
            holder.tvTitle.setText(bean.chapter_name);
            // Recycled rows keep their old color, so the default is applied on every bind before
            // the highlight check.
            holder.tvTitle.setTextColor(getResources().getColor(R.color.color_333333));
            if (selectIndex == position) {
                holder.tvTitle.setTextColor(getResources().getColor(R.color.color_4ec1e8));
            }
            // Duration in seconds becomes zero-padded minutes and seconds; for example, 125 gives
            // "02" minutes and "05" seconds.
            int min = bean.duration / 60;
            int second = bean.duration % 60;
            String strMin = min < 10 ? "0" + min : "" + min;
            String strSecond = second < 10 ? "0" + second : "" + second;
            String strTime = strMin + "分" + strSecond + "秒";
            holder.tvTatilTime.setText(strTime);

            holder.tvBookSoundSize.setText(Utils.getFileSizeString(bean.total_size));
            if (isEditModel) {
                holder.ivImageDelete.setVisibility(View.GONE);
                holder.ivImageSelete.setVisibility(View.VISIBLE);
                if (bean.isSelected) {
                    holder.ivImageSelete.setBackgroundResource(R.drawable.read_book_sound_local_book_selected);
                } else {
                    holder.ivImageSelete.setBackgroundResource(R.drawable.read_book_sound_local_book_unselected);
                }
                // The position tag tells onDownloadClickListener which record to toggle.
                holder.ivImageSelete.setTag(position);
                holder.ivImageSelete.setOnClickListener(onDownloadClickListener);
            } else {
                holder.ivImageDelete.setVisibility(View.VISIBLE);
                holder.ivImageSelete.setVisibility(View.GONE);
            }

            // Deletion from a single row asks for confirmation first, and the chapter currently
            // playing is protected the same way as in batch delete.
            holder.ivImageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteRemindDialog = new DeleteRemindDialog(PlayerActivity.this);
                    deleteRemindDialog.setDeleteRemindClick(new DeleteRemindDialog.DeleteRemindClickListener() {
                        @Override
                        public void DeleteRemindClick() {
                            //先判断当前播放中的文件是否被删除
                            if (PlayManager.isPlaying() && bean.book_id.equals(SharedStatic.currBookId)
                                    && bean.chapter_id.equals("" + SharedStatic.currChapterId)) {
                                Utils.showToast(context, "正在播放的文件不能被删除");
                            } else {
                                downloadListDao.deleteDownload(bean.dl_id);
                                FileUtil.delFile(bean.file_path);
                                Utils.showToast(PlayerActivity.this, "删除成功");
                            }
                            // Whatever the outcome, the row delete leaves edit mode and reloads
                            // the list, header and local playlist.
                            isEditModel = false;
                            refreshDownloaded();
                            showEmpty();
                            setChapter();
                            refreshLocalPlayList();
                        }
                    });
                    deleteRemindDialog.show();
                }
            });

            return convertView;
        }
    }

    class ViewHolder {
        private ImageView ivImageDelete;
        private ImageView ivImageSelete;
        private TextView tvBookSoundSize;
        private TextView tvTatilTime;
        private TextView tvTitle;
    }

    private ImageView mTimingSetIv;
    private ImageView mTimingTimeIv;
    private Context mContext;               // 上下文
    private TextView mTvTitle;
    private ImageView mIvBack;
    // 定时时间监听
    private TextView mTvTime10;
    private TextView mTvTime20;
    private TextView mTvTime30;
    private TextView mTvTime45;
    private TextView mTvTime60;
    private TextView mTvTime120;
    private TextView mTvTime180;
    private TextView mTvTime240;
    // 集数控件
    private TextView mTvSet1;
    private TextView mTvSet2;
    private TextView mTvSet3;
    private TextView mTvSet4;
    private TextView mTvSet5;
    private TextView mTvSet6;
    private TextView mTvSet7;
    private TextView mTvSet8;
    // 停止播放控件
    private TextView mTimingTimeStopTv;
    private TextView mTimingSetStopTv;
    private boolean mIsTimingTime = false;  // 根据时间定时关闭
    private boolean mIsTimingSet = false;   // 根据集数定时关闭
    /**
     * Set when the time switch turns on, and cleared when it turns off or the countdown ends.
     * initData clears it whenever the switch is restored as off.
     */
    private boolean mIsStart;               // 是否启动定时关闭
    public static final String TAG_PLAYER_TIMING_TIME = "player_timing_time";  // 时间关闭是否开启存储标识
    public static final String TAG_PLAYER_TIMING_SET = "player_timing_set";    // 集数关闭是否开启存储标识
    // 定时时间 毫秒
    public static final int TAG_TIME_NULL = 0;              // 无定时时间关闭
    /**
     * Values are in milliseconds. For example, 10 × 60 × 1000 is 600000, and the largest, 240
     * minutes, is 14400000, well within int range.
     */
    public static final int TAG_TIME_10 = 10 * 60 * 1000;   // 10分钟
    public static final int TAG_TIME_20 = 20 * 60 * 1000;   // 20分钟
    public static final int TAG_TIME_30 = 30 * 60 * 1000;   // 30分钟
    public static final int TAG_TIME_45 = 45 * 60 * 1000;   // 45分钟
    public static final int TAG_TIME_60 = 60 * 60 * 1000;   // 60分钟
    public static final int TAG_TIME_120 = 120 * 60 * 1000; // 120分钟
    public static final int TAG_TIME_180 = 180 * 60 * 1000; // 180分钟
    public static final int TAG_TIME_240 = 240 * 60 * 1000; // 240分钟
    /**
     * Static, so the chosen time survives across player instances and popup openings.
     */
    private static int mTimeTag = TAG_TIME_NULL;            // 定时关闭时间标识
    // 定集时间 集数
    public static final int TAG_SET_NULL = 0;               // 无定集集数关闭
    public static final int TAG_SET_1 = 1;                  // 1集后关闭
    public static final int TAG_SET_2 = 2;                  // 2集后关闭
    public static final int TAG_SET_3 = 3;                  // 3集后关闭
    public static final int TAG_SET_4 = 4;                  // 4集后关闭
    public static final int TAG_SET_5 = 5;                  // 5集后关闭
    public static final int TAG_SET_6 = 6;                  // 6集后关闭
    public static final int TAG_SET_7 = 7;                  // 7集后关闭
    public static final int TAG_SET_8 = 8;                  // 8集后关闭
    /**
     * Static like mTimeTag. The count switch turns it into an absolute stop position in
     * SharedStatic.currTimingSetTag.
     */
    private static int mSetTag = TAG_SET_NULL;              // 定集关闭集数标识
    private static int mCount = 0;                          // 总集数

    /**
     * Hook for code that needs chapter changes; it is called from onChapterChanged after this
     * screen has updated.
     */
    public interface OnChapterChangedListener {
        void onChapterChanged(PlayManager.PlayingInfo playingInfo);
    }

    /**
     * 获取在线数据
     */
    private class QryAudioBookListAction implements ActionListener {
        /**
         * Request callback that runs off the UI thread. Each outcome is posted to the UI thread as
         * a LoadBookRun, where null means failure. A result that isn't an AudioBookInfo posts
         * nothing.
         */
        boolean mbFirstin = true;

        QryAudioBookListAction(boolean mbFirstin) {
            this.mbFirstin = mbFirstin;
        }

        @Override
        public void OK(Object object) {
            if (object instanceof AudioBookInfo) {
                AudioBookInfo loadbook = (AudioBookInfo) object;
                runOnUiThread(new LoadBookRun(loadbook, mbFirstin));
            }
        }

        @Override
        public void ERROR(int i, String s) {
            runOnUiThread(new LoadBookRun(null, mbFirstin));
        }

        @Override
        public void HTTPERROR(int i) {
            runOnUiThread(new LoadBookRun(null, mbFirstin));
        }
    }


    /**
     * 请求在线数据回调
     */
    private class LoadBookRun implements Runnable {
        /**
         * The first page becomes mBook, and later pages merge header fields through copyBookInfo
         * and append their chapters. Loading continues automatically while the list is below
         * count. For example, with count 45, another page is requested after 40 chapters, and once
         * 45 or more are loaded count is set to the loaded size.
         */
        private AudioBookInfo mLoadook = null;
        private boolean mbFirstin = true;

        public LoadBookRun(AudioBookInfo loadbook, boolean mbFirstin) {
            mLoadook = loadbook;
            this.mbFirstin = mbFirstin;
        }

        @Override
        public void run() {
            if (mLoadook != null) {
                if (mBook == null) {
                    mBook = mLoadook;
                } else {
                    mBook.copyBookInfo(mLoadook);
                    mBook.list.addAll(mLoadook.list);
                }
                if (mBook.list.size() >= mBook.count) {
                    mBook.count = mBook.list.size();
                } else {//未加载完，继续加载下一页
                    loadBook(false);
                }
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }

                // Fills audioBookDetail from the book when the screen was launched without one, so
                // later code can read a cover and name.
                if (audioBookDetail == null && mBook != null) {
                    audioBookDetail = new AudioBookDetail();
                    audioBookDetail.cover = mBook.cover;
                    audioBookDetail.bookName = mBook.name;
                    audioBookDetail.authorName = "";
                }
                if (audioBookDetail.cover == null) {
                    audioBookDetail.cover = mBook.cover;
                }
                //更新UI
                initUI(mbFirstin);
            } else {
                // Failure or timeout shows a toast, and no further page is requested.
                Utils.showToast(PlayerActivity.this, "连接超时...");
            }
        }
    }


    /**
     * 听书列表适配器
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows until the first page arrives.
            return mBook == null ? 0 : mBook.list.size();
        }

        @Override
        public AudioBookChapter getItem(int position) {
            return mBook.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListHolder model;

            if (convertView == null) {
                model = new ListHolder();
                convertView = View.inflate(PlayerActivity.this, R.layout.sound_list_item, null);
                model.reLayout = (RelativeLayout) convertView.findViewById(R.id.sound_list_item_relativelayout);
                model.currImg = (ImageView) convertView.findViewById(R.id.sound_list_item_curr_img);
                model.tvTitle = (TextView) convertView.findViewById(R.id.sound_list_item_title);
                model.tvTime = (TextView) convertView.findViewById(R.id.sound_list_item_time);
                model.tvSize = (TextView) convertView.findViewById(R.id.sound_list_item_size);
                model.tvDownloading = (TextView) convertView.findViewById(R.id.sound_list_item_local_downloading_tv);
                model.tvPause = (TextView) convertView.findViewById(R.id.sound_list_item_local_pause_tv);
                model.ivLocal = (ImageView) convertView.findViewById(R.id.sound_list_item_local_iv);
                model.ivDefault = (ImageView) convertView.findViewById(R.id.sound_list_item_local_default_iv);
                convertView.setTag(model);
            } else {
                model = (ListHolder) convertView.getTag();
            }

            final AudioBookChapter audioBookChapterinfo = getItem(position);
            if (audioBookChapterinfo.id == mLastChapterId) {//显示最后播放章节
                model.reLayout.setBackgroundColor(getResources().getColor(R.color.color_font_40FFFFFF));
                model.currImg.setVisibility(View.VISIBLE);
                model.tvTitle.getPaint().setFakeBoldText(true);
            } else {
                model.reLayout.setBackgroundColor(Color.TRANSPARENT);
                model.currImg.setVisibility(View.INVISIBLE);
                model.tvTitle.getPaint().setFakeBoldText(false);
            }
            model.tvTitle.setText(audioBookChapterinfo.name);
            // Unlike the downloaded list, minutes and seconds here aren't zero-padded.
            model.tvTime.setText(audioBookChapterinfo.length / 60 + "分" + audioBookChapterinfo.length % 60 + "秒");
            AudioBookInfo.AudioFile audioFile = audioBookChapterinfo.getAudioFile();
            if (audioFile != null) {
                String fileSize = Utils.getFileSizeString(audioFile.size);
                model.tvSize.setText(fileSize);
            } else {
                model.tvSize.setVisibility(View.GONE);
            }
            if ((dlDao != null) && (mBook != null) && (audioBookChapterinfo != null)) {
                String chapter_id = String.valueOf(audioBookChapterinfo.id);
                DlListBean dlBean = dlDao.getDownLoadBean(mBook.id, chapter_id);
                if (dlBean != null) {
                    model.ivDefault.setVisibility(View.GONE);
                    // For every row that has a download record, binding builds an online bookmark
                    // and starts mSaveOnlineReadAction, so this runs again on each redraw of such
                    // rows.
                    mOnlineBookMark = BookMarks_Dao.NewNetSystemBookmark("" + bookId, 1, "2", mBook.name, mBook.name, mBook.cover);
                    mOnlineBookMark.styleId = 2;
                    mSaveOnlineReadAction.start(mOnlineBookMark);
                    // The states handled here and in onClickListener: 1 shows the local icon (tap
                    // deletes), 2 and 3 show the percent (tap pauses), and 4 shows paused (tap
                    // resumes by setting state 3). Only state 2 rows become the target of live
                    // percent updates.
                    switch (dlBean.state) {
                        case 1:
                            model.ivLocal.setVisibility(View.VISIBLE);
                            model.tvDownloading.setVisibility(View.GONE);
                            model.tvPause.setVisibility(View.GONE);
                            model.ivLocal.setTag(position);
                            model.ivLocal.setOnClickListener(onClickListener);
                            break;
                        case 2:
                            mUpdateDownload = model.tvDownloading;
                            model.ivLocal.setVisibility(View.GONE);
                            model.tvPause.setVisibility(View.GONE);
                            model.tvDownloading.setVisibility(View.VISIBLE);
                            model.tvDownloading.setText("下载" + Utils.getPercent(dlBean.current_size, dlBean.total_size, 0) + "%");
                            model.tvDownloading.setTag(position);
                            model.tvDownloading.setOnClickListener(onClickListener);
                            break;
                        case 3:
                            model.ivLocal.setVisibility(View.GONE);
                            model.tvPause.setVisibility(View.GONE);
                            model.tvDownloading.setVisibility(View.VISIBLE);
                            model.tvDownloading.setText("下载" + Utils.getPercent(dlBean.current_size, dlBean.total_size, 0) + "%");
                            model.tvDownloading.setTag(position);
                            model.tvDownloading.setOnClickListener(onClickListener);
                            break;
                        case 4:
                            model.ivLocal.setVisibility(View.GONE);
                            model.tvDownloading.setVisibility(View.GONE);
                            model.tvPause.setVisibility(View.VISIBLE);
                            model.tvPause.setTag(position);
                            model.tvPause.setOnClickListener(onClickListener);
                            break;
                    }
                } else {
                    model.ivDefault.setVisibility(View.VISIBLE);
                    model.tvDownloading.setVisibility(View.GONE);
                    model.tvPause.setVisibility(View.GONE);
                    model.ivLocal.setVisibility(View.GONE);
                }
            } else {
                model.ivDefault.setVisibility(View.VISIBLE);
                model.tvDownloading.setVisibility(View.GONE);
                model.tvPause.setVisibility(View.GONE);
                model.ivLocal.setVisibility(View.GONE);
            }
            // The default icon starts a download. On a mobile network it asks first, on Wi-Fi it
            // starts directly, and on any other network state it does nothing.
            model.ivDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取网络
                    if (com.pelrotra.sfreader.utils.Utils.getNetworkState(PlayerActivity.this)
                            == com.pelrotra.sfreader.utils.Utils.NETWORK_STATE.MOBILE) {
                        //弹框
                        deleteRemindDialog = new DeleteRemindDialog(PlayerActivity.this);
                        deleteRemindDialog.setDeleteText("继续下载");
                        deleteRemindDialog.setCancelText("停止下载");
                        deleteRemindDialog.setCancelBtnColor();
                        deleteRemindDialog.setShowText("当前为2G/3G/4G网络，继续下载会消耗手机流量");
                        deleteRemindDialog.setDeleteRemindClick(new DeleteRemindDialog.DeleteRemindClickListener() {
                            @Override
                            public void DeleteRemindClick() {
                                setStartDownload(audioBookChapterinfo);
                            }
                        });
                        deleteRemindDialog.show();
                    } else if (com.pelrotra.sfreader.utils.Utils.getNetworkState(PlayerActivity.this)
                            == com.pelrotra.sfreader.utils.Utils.NETWORK_STATE.WIFI) {
                        setStartDownload(audioBookChapterinfo);
                    }
                }
            });
            return convertView;
        }


    }

    /**
     * Label of the last row bound in state 2; handler writes live percentages into it.
     */
    private TextView mUpdateDownload;

    private class ListHolder {
        RelativeLayout reLayout;
        ImageView currImg;
        TextView tvTitle;
        TextView tvTime;
        TextView tvSize;
        TextView tvDownloading;
        TextView tvPause;
        ImageView ivLocal;
        ImageView ivDefault;
    }

    /**
     * Download DAO for the online list, created in initMainData; the downloaded popup uses its own
     * downloadListDao.
     */
    private DownLoadList_Dao dlDao;
    /**
     * Handles the state views tagged by ListAdapter, where the tag is the row position in
     * mBook.list. It looks up the record again, so the action matches the database state at tap
     * time rather than at bind time.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            int position = (int) tag;
            if ((dlDao == null) || (mBook == null)) {
                return;
            }
            final AudioBookChapter audioBookChapterinfo = mBook.list.get(position);
            if (audioBookChapterinfo == null) {
                return;
            }

            String chapter_id = String.valueOf(audioBookChapterinfo.id);

            final DlListBean dlBean = dlDao.getDownLoadBean(mBook.id, chapter_id);
            if (dlBean == null) {
                return;
            }
            if (dlBean.state == 1) {
                deleteRemindDialog = new DeleteRemindDialog(PlayerActivity.this);
                deleteRemindDialog.setCancelBtnColor();
                deleteRemindDialog.setDeleteRemindClick(new DeleteRemindDialog.DeleteRemindClickListener() {
                    @Override
                    public void DeleteRemindClick() {
                        //判断文件是否正在播放
                        if (PlayManager.isPlaying() && dlBean.book_id.equals(SharedStatic.currBookId)
                                && dlBean.chapter_id.equals("" + SharedStatic.currChapterId)) {
                            Utils.showToast(PlayerActivity.this, "正在播放的文件不能被删除");
                        } else {
                            dlDao.deleteDownload(dlBean.dl_id);
                            FileUtil.delFile(dlBean.file_path);
                            Utils.showToast(PlayerActivity.this, "删除成功");
                        }
                        refreshAdapter();
                    }
                });
                deleteRemindDialog.show();
            } else if (dlBean.state == 2) {
                pauseDownLoad(dlBean.dl_id);
                refreshAdapter();
            } else if (dlBean.state == 4) {
                if (com.pelrotra.sfreader.utils.Utils.getNetworkState(PlayerActivity.this)
                        == com.pelrotra.sfreader.utils.Utils.NETWORK_STATE.MOBILE) {
                    deleteRemindDialog = new DeleteRemindDialog(PlayerActivity.this);
                    deleteRemindDialog.setDeleteText("继续下载");
                    deleteRemindDialog.setCancelText("停止下载");
                    deleteRemindDialog.setCancelBtnColor();
                    deleteRemindDialog.setShowText("当前为2G/3G/4G网络，继续下载会消耗手机流量");
                    deleteRemindDialog.setDeleteRemindClick(new DeleteRemindDialog.DeleteRemindClickListener() {
                        @Override
                        public void DeleteRemindClick() {
                            // Setting state 3 and then asking the service to refresh this book
                            // resumes the paused download.
                            dlDao.updateDownloadStatus(dlBean.dl_id, 3);
                            refreshDownloadBook();
                            refreshAdapter();
                        }
                    });
                    deleteRemindDialog.show();
                } else if (com.pelrotra.sfreader.utils.Utils.getNetworkState(PlayerActivity.this)
                        == com.pelrotra.sfreader.utils.Utils.NETWORK_STATE.WIFI) {
                    dlDao.updateDownloadStatus(dlBean.dl_id, 3);
                    refreshDownloadBook();
                    refreshAdapter();
                }
            } else if (dlBean.state == 3) {
                pauseDownLoad(dlBean.dl_id);
                refreshAdapter();
            }
        }
    };

    /**
     * Toggles one row's selection in edit mode and swaps its drawable directly instead of
     * redrawing the list. It then updates the delete button and header.
     */
    View.OnClickListener onDownloadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            int position = (int) tag;
            final DlListBean bean = list.get(position);
            if (bean.isSelected) {
                bean.isSelected = false;
                v.setBackgroundResource(R.drawable.read_book_sound_local_book_unselected);
            } else {
                bean.isSelected = true;
                v.setBackgroundResource(R.drawable.read_book_sound_local_book_selected);
            }
            updateDeleteBtn();
        }
    };
    /**
     * Inflated once in showReadBookSoundDownloadPOP and reused on later openings.
     */
    private View downloadPopView = null;
    private DownLoadList_Dao downloadListDao;
    /**
     * Downloaded records shown in the popup. refreshDownloaded replaces the list, and the adapter,
     * click handlers and delete dialog read it by position.
     */
    private List<DlListBean> list = new ArrayList<>();

}

/*
 * Plays audiobook chapters through a single MediaPlayer in a started Android service that is
 * driven only by action intents, which the static factories build and onStartCommand dispatches.
 * Loading a chapter goes through PlayList, which calls back mOnChapterLoaded. That callback either
 * resumes the player already holding the chapter, or resets it onto a downloaded file or an
 * escaped remote URL and prepares it asynchronously. Player events go to PlayManager, and every
 * state change rebuilds the ongoing notification, whose buttons send intents back here. Stop
 * positions are saved per user, book and chapter so onPrepared can seek back to them, and
 * getCurPlayingInfo records listening time between commands.
 */
package com.norsavik.android.sfreader.play;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.activity.LockScreenActivity;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.play.ui.PlayerActivity;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brarovan.httpsdk.constant.ActionConstant;

import java.io.IOException;
import java.util.HashMap;

import logic.action.AddReadTimeAction;
import logic.bean.DlListBean;
import logic.dao.external.DownLoadList_Dao;
import logic.dao.external.Music_Break_Resume_Dao;
import logic.dao.external.SoundRead_Dao;
import logic.hzdracom.reader.bean.AudioBookChapter;
import logic.hzdracom.reader.bean.AudioBookDetail;
import logic.hzdracom.reader.bean.AudioBookInfo;
import logic.hzdracom.reader.bean.ReadRecordBean;
import logic.hzdracom.reader.data.SharedStatic;
import logic.util.AppConfig;
import logic.util.FileUtil;
import logic.util.NetWorkUtil;
import logic.util.Utils;

/**
 * Runs on the main thread; the flags isPrepared, isPreparing and isPlayerError are shared between
 * the chapter callback and the MediaPlayer listeners and decide whether a load may reuse the
 * current data source.
 */
public class PlayService extends Service {

    /**
     * Each action is this prefix plus a suffix, so ACTION_PLAY is the class name, a dot, then
     * PLAY; onStartCommand matches them with equals.
     */
    private static final String PACKAGE = "com.norsavik.android.sfreader.play.PlayService.";
    /**
     * Extra that marks intents sent by the notification's own buttons (myNextAction, myPrevAction,
     * closeAction); only its presence is checked, and it changes how PAUSE, NEXT, PREV and STOP
     * behave.
     */
    private static final String INTENT_KEY = "notification";
    private static final String ACTION_PLAY_PAUSE = PACKAGE + "PLAYPAUSE";
    private static final String ACTION_PLAY = PACKAGE + "PLAY";
    private static final String ACTION_PAUSE = PACKAGE + "PAUSE";
    private static final String ACTION_SETBOOK = PACKAGE + "SETBOOK";
    private static final String ACTION_PREV = PACKAGE + "PREV";
    private static final String ACTION_NEXT = PACKAGE + "NEXT";
    private static final String ACTION_SEEK = PACKAGE + "SEEK";
    private static final String ACTION_STOP = PACKAGE + "STOP";
    /**
     * One id is used both to post and to cancel the playback notification, so there is at most one
     * at a time.
     */
    private static final int NOTIFY_ID_PLAY = 11111;
    /**
     * Delay in milliseconds between progress polls by mUpdateTimeRunnable.
     */
    private static final int UPDATE_TIME = 1000;// 更新播放时间
    /**
     * Set in onCreate and cleared in onDestroy; lets the static cancelService reach the running
     * instance, and is the context onPrepared passes to PlayManager.
     */
    private static PlayService mTheService;
    private String currentPlayId = "";// 当前播放书籍的Id
    private String currentPlayBookName = "";// 当前播放书籍的名称
    private ReadRecordBean readRecordBean;
    private SoundRead_Dao soundRead_Dao;
    /**
     * Start of the listening interval not yet recorded; reset whenever playback is started by
     * command and advanced by getCurPlayingInfo.
     */
    private long startSoundBookTime;
    private long endtSoundBookTime;
    private long soundBookTimeLength;
    private AudioManager mAudioManager;
    private ComponentName mMediaButtonReceiver;
    private NotificationManager mNotificationManager;
    private PlayList mPlayList;
    private MediaPlayer mMediaPlayer;
    /**
     * True once prepareAsync was issued for the current source; false only when a URL was set
     * while offline, so a later load of the same chapter knows it still has to prepare.
     */
    private boolean isPrepared = true;
    /**
     * True from prepareAsync until onPrepared or onError; while set, a repeated load of the same
     * chapter waits for onPrepared instead of starting.
     */
    private boolean isPreparing = false;
    /**
     * Set by onError; forces the next load to reset the player even for the same chapter.
     */
    private boolean isPlayerError = false;
    /**
     * Chapter whose source is in the player; null until the first successful load, and read by
     * every listener callback.
     */
    private AudioBookChapter mCurrChapter = null;
    /**
     * Called by PlayList with the requested chapter and a result code; it is the single place
     * where a data source is chosen and preparation begins.
     */
    private PlayList.OnChapterLoaded mOnChapterLoaded = new PlayList.OnChapterLoaded() {
        @Override
        public void onChapterLoaded(AudioBookChapter chapter, int result) {
            boolean play = false;
            if (result == PlayList.LOAD_OK && chapter != null) {
                // Same chapter still loaded, no error and not playing: resume it instead of
                // reloading, with the branch chosen by the prepare flags.
                if (mCurrChapter != null && mCurrChapter.id == chapter.id && !isPlayerError
                        && !mMediaPlayer.isPlaying()) {
                    // The URL was set earlier while offline; prepare now if the network is back,
                    // otherwise checkNetWork shows a toast and asks PlayManager to pause.
                    if (!isPrepared) {
                        if (checkNetWork(PlayService.this)) {
                            mMediaPlayer.prepareAsync();
                            isPrepared = true;
                            isPreparing = true;
                        }
                        // Returning here skips the state report at the end; onPrepared, or the
                        // pause command sent by checkNetWork, reports instead.
                        return;
                    } else {
                        // Still preparing: onPrepared starts playback and reports the state.
                        if (isPreparing) {
                            return;
                        }
                        // Already prepared and paused: start directly and restart the progress
                        // poll, which stops itself whenever playback stops.
                        mMediaPlayer.start();
                        mUpdateTimeHandler.postDelayed(mUpdateTimeRunnable, UPDATE_TIME);
                        callPlayStateChanged(mMediaPlayer.isPlaying());
                        return;
                    }
                } else {
                    // A different chapter, or the player failed before: adopt the chapter and
                    // notify listeners before the source is set up.
                    mCurrChapter = chapter;
                    callChapterChanged();
                    // A downloaded copy is used only when its record has state 1 and the file
                    // still exists; otherwise filePath stays empty and the remote URL is used.
                    DlListBean downLoadBean = audioDl_dao.getDownLoadBean(currentPlayId, mCurrChapter.id + "");
                    String filePath = "";
                    if (downLoadBean != null && downLoadBean.state == 1) {
                        filePath = downLoadBean.file_path;
                        if (Utils.isEmpty(filePath) || !FileUtil.exists(filePath)) {
                            filePath = "";
                        }
                    }
                    AudioBookInfo.AudioFile audioFile = chapter.getAudioFile();
                    // With neither a file nor a URL nothing is set up, play stays false and the
                    // unchanged player state is reported at the end.
                    if (!Utils.isEmpty(filePath) || (audioFile != null && !TextUtils.isEmpty(audioFile.url))) {
                        try {
                            // reset returns the player to the idle state, the only state in which
                            // setDataSource is allowed; the error and preparing flags are cleared
                            // with it.
                            mMediaPlayer.reset();
                            isPlayerError = false;
                            isPreparing = false;
                            if (!Utils.isEmpty(filePath)) {
                                mMediaPlayer.setDataSource(filePath);
                                mMediaPlayer.prepareAsync();
                                isPrepared = true;
                                isPreparing = true;
                            } else {
                                String url = encodeUrl(audioFile.url);
                                mMediaPlayer.setDataSource(url);
                                if (checkNetWork(PlayService.this)) {
                                    mMediaPlayer.prepareAsync();
                                    isPrepared = true;
                                    isPreparing = true;
                                } else {
                                    // The source is set but left unprepared; the same-chapter
                                    // branch above prepares it on a later load once the network is
                                    // back.
                                    isPrepared = false;
                                }
                            }
                            // Shows zero progress at once against the chapter length times 1000,
                            // so a length of 90 gives a total of 90000, while preparation runs.
                            callProgress(0, mCurrChapter.length * 1000);
                            // Suppresses the state report at the end; onPrepared or the error
                            // listener reports when preparation finishes.
                            play = true;
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Load failures: the head and tail results get their own messages, and any other
                // result gets a generic chapter-not-found toast.
                if (result == PlayList.LOAD_REACHED_HEAD) {
                    Utils.showToast(PlayService.this, "已经是第一章了");
                } else if (result == PlayList.LOAD_REACHED_TAIL) {
                    String tipMessage = PlayManager.getInstance(PlayService.this).isPlayLocalAudio() ? "本地列表已是最后一章了" : "已经是最后一章了";
                    // The end-of-list toast shows only while this static flag is set and clears
                    // it, so repeated tail hits stay silent until the flag is set again.
                    if (PlayList.isShowLastChapterHint) {
                        Utils.showToast(PlayService.this, tipMessage);
                        PlayList.isShowLastChapterHint = false;
                    }
                } else {
                    Utils.showToast(PlayService.this, "没有找到要播放的章节");
                }
            }
            // Reports the state for every path that did not start preparation, so the UI leaves
            // its loading state.
            if (!play) {
                callPlayStateChanged(mMediaPlayer.isPlaying());
            }
        }
    };
    /**
     * Created on the thread that constructs the service, the main thread, and shared with
     * PlayList.
     */
    private Handler mUpdateTimeHandler = new Handler();
    /**
     * Reschedules itself only while the player is playing, so it stops on pause or completion;
     * each start of playback must post it again.
     */
    private Runnable mUpdateTimeRunnable = new Runnable() {
        public void run() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                int position = mMediaPlayer.getCurrentPosition();
                int duration = mMediaPlayer.getDuration();
                // Clamps the position to the duration, so 61020 against a duration of 61000 is
                // reported as 61000.
                if (position > duration) {
                    position = duration;
                }
                callProgress(position, duration);
                mUpdateTimeHandler.postDelayed(mUpdateTimeRunnable, UPDATE_TIME);
            }
        }
    };
    /**
     * Rebuilt by initNotification on every update; notifyMusicBox posts it only once it has a
     * content intent.
     */
    public Notification notification;
    private DownLoadList_Dao audioDl_dao;
    private Music_Break_Resume_Dao mMusicBreakResumeDao;
    /**
     * Receiver for screen-off, registered in onCreate and dropped in onDestroy.
     */
    private BroadcastReceiver mLockScreenReceiver;
    /**
     * 用来记录由于申请焦点失败而停止播放时是否正在播放,当申请到焦点时,是否需要继续播放
     **/
    private boolean mPausedByTransientLossOfFocus;
    // 主播名称
    private static String theAnnouncerName = "";
    /**
     * Carries full AudioBookInfo objects from getSetBookAction to onStartCommand, keyed by the id
     * as a string, since the intent itself carries only id and name; entries are removed when
     * used.
     */
    private static HashMap<String, AudioBookInfo> sActionBook = new HashMap<>();

    /**
     * Binding is not supported; clients reach the service only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The PlayList gets the shared handler so its callbacks run on the same thread as the
        // player listeners.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mPlayList = new PlayList(this, mUpdateTimeHandler);

        createMediaPlay();

        // Published only after the player exists, so cancelService and onPrepared never see an
        // instance without one.
        mTheService = this;
        mMusicBreakResumeDao = Music_Break_Resume_Dao.getInstance(this);
        audioDl_dao = new DownLoadList_Dao(this);
        // Media buttons and screen-off are hooked for the service's lifetime and released in
        // onDestroy.
        registerMediaButton();
        registerLockScreen();

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Listening time counts from creation until the first command resets or records it.
        startSoundBookTime = System.currentTimeMillis();
        soundRead_Dao = new SoundRead_Dao(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the stop first, while the player still exists, so the notification is rebuilt
        // and the current position saved.
        callPlayStateChanged(false);
        mUpdateTimeHandler.removeCallbacks(mUpdateTimeRunnable);
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        unregisterMediaButton();

        // Remembers the last chapter for the current user under SharedStatic.currBookId, which may
        // differ from currentPlayId.
        if (mCurrChapter != null) {
            SESharedPerferencesUtil.getInstance(this, ActionConstant.user_id)
                    .setAudioCurrentChapterId(SharedStatic.currBookId, mCurrChapter.id);
        }

        PlayManager.onDestroy();
        unregisterLockScreen();
        // Removes the notification after the state report above had rebuilt it.
        mNotificationManager.cancelAll();

        // Released last because the steps above still read its position and state.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        mTheService = null;
    }

    /**
     * Does nothing when no instance is running.
     */
    public static void cancelService() {
        if (mTheService != null) {
            mTheService.stopMe();
        }
    }

    /**
     * Saves the position and clears notifications but neither pauses the player nor stops the
     * service.
     */
    protected void stopMe() {
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            if (mCurrChapter != null) {
                mMusicBreakResumeDao.insertOrUpdate("" + ActionConstant.user_id, currentPlayId,
                        mCurrChapter.id + "", mMediaPlayer.getCurrentPosition());
            }
        }
    }

    /**
     * Dispatches one action per start command; every branch ends in the base result.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 如果intent为空，启动一个空的PlayerService则取消notification
        if (intent == null) {
            mNotificationManager.cancel(NOTIFY_ID_PLAY);
            return super.onStartCommand(intent, flags, startId);
        }

        String action = intent.getAction();
        // SETBOOK records the elapsed time and saves the position of the current book before the
        // playlist switches.
        if (ACTION_SETBOOK.equals(action)) {
            getCurPlayingInfo();
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                // A playing player implies a chapter was loaded through onChapterLoaded, so
                // mCurrChapter is set here.
                mMusicBreakResumeDao.insertOrUpdate("" + ActionConstant.user_id, currentPlayId,
                        mCurrChapter.id + "", mMediaPlayer.getCurrentPosition());// 设置书籍之前先记录上一本书的播放位置
            }
            int chapterId = intent.getIntExtra("chapterId", 0);
            String id = intent.getStringExtra("bookId");
            currentPlayId = String.valueOf(id);// 记录当前播放的书籍的id
            currentPlayBookName = intent.getStringExtra("bookName");
            boolean play = intent.getBooleanExtra("isPlay", false);
            String announcerName = intent.getStringExtra("authorName");
            mPlayList.setAutorName(announcerName);
            // Takes the full book stashed by getSetBookAction; if absent, a bare book with only
            // the id is built, and an empty id ends the command without touching the playlist.
            AudioBookInfo book = sActionBook.remove(id + "");
            boolean isClearOldBook = intent.getBooleanExtra("isClearOldBook", false);
            if (book == null) {
                if (id.isEmpty()) {
                    return super.onStartCommand(intent, flags, startId);
                } else {
                    book = new AudioBookInfo();
                    book.id = id;
                }
            }
            if (isClearOldBook) {
                mPlayList.clearOldBookInfo();
            }

            // The new book is only queued unless isPlay is true; playback resets the listening
            // clock first.
            mPlayList.setBook(book, chapterId);
            if (play) {
                startSoundBookTime = System.currentTimeMillis();// 更新为当前开始听书时间
                play();
            }
        } else if (ACTION_PLAY.equals(action)) {
            startSoundBookTime = System.currentTimeMillis();
            play();
        } else if (ACTION_PAUSE.equals(action)) {
            // 判断intent是从哪里传过来的，Notification还是其他地方
            if (intent.hasExtra(INTENT_KEY)) {
                getCurPlayingInfo();
                mNotificationManager.cancel(NOTIFY_ID_PLAY);
                close();
            } else {
                getCurPlayingInfo();
                pause();
            }
        } else if (ACTION_PLAY_PAUSE.equals(action)) {
            // Toggles on the live player state, so notification and media-button presses need no
            // state of their own.
            if (mMediaPlayer.isPlaying()) {
                getCurPlayingInfo();
                pause();
            } else {
                startSoundBookTime = System.currentTimeMillis();
                play();
            }
        } else if (ACTION_NEXT.equals(action)) {
            // The notification's next button pauses instead of advancing while
            // SharedStatic.isShowTimeSet is true.
            if (intent.hasExtra(INTENT_KEY)) {
                if (SharedStatic.isShowTimeSet(this)) {
                    getCurPlayingInfo();
                    pause();
                } else {
                    // The position only advances while below currSize - 1, so with currSize 5 it
                    // stops at 4; playNext runs either way.
                    if (SharedStatic.currPosition < SharedStatic.currSize - 1) {
                        SharedStatic.currPosition++;
                    }
                    getCurPlayingInfo();
                    playNext();
                }
            } else {
                getCurPlayingInfo();
                playNext();
            }
        } else if (ACTION_PREV.equals(action)) {
            // Only the notification's previous button moves currPosition, and never below 0;
            // playPre runs in every case.
            if (intent.hasExtra(INTENT_KEY)) {
                if (SharedStatic.currPosition > 0) {
                    SharedStatic.currPosition--;
                }
            }
            getCurPlayingInfo();
            playPre();
        } else if (ACTION_SEEK.equals(action)) {
            // The value goes to seek as a player position and is clamped there; a missing extra
            // means 0.
            int seek = intent.getIntExtra("seek", 0);
            seek(seek);
        } else if (ACTION_STOP.equals(action)) {
            // stopSelf leads to onDestroy, which saves the chapter and releases the player.
            getCurPlayingInfo();
            stopSelf();
            if (intent.hasExtra(INTENT_KEY)) {// 从Notification退出时清除当前播放信息
                SharedStatic.clearCurrPlayInfo();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Static so callers can set the name before the service starts; the notification builders read
     * it.
     */
    public static void setAnnouncerName(String announcerName) {
        theAnnouncerName = announcerName;
    }

    /**
     * Explicit intent aimed at this service, carrying only the action.
     */
    private static Intent getAction(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setClass(context, PlayService.class);
        return intent;
    }

    /**
     * The book object stays in the in-process sActionBook map and only its id and name travel in
     * the intent; onStartCommand looks it up by that id.
     */
    static Intent getSetBookAction(Context context, AudioBookInfo inBook, int chapterId, String authorName, boolean isPlay, boolean isClearOldBook) {

        Intent action = getAction(context, ACTION_SETBOOK);
        action.putExtra("chapterId", chapterId);
        action.putExtra("bookId", inBook.id);
        action.putExtra("authorName", authorName);
        action.putExtra("isPlay", isPlay);
        action.putExtra("bookName", inBook.name);
        action.putExtra("isClearOldBook", isClearOldBook);
        sActionBook.put(inBook.id + "", inBook);
        return action;
    }

    static Intent getPlayAction(Context context) {
        return getAction(context, ACTION_PLAY);
    }

    static Intent getPauseAction(Context context) {
        return getAction(context, ACTION_PAUSE);
    }

    static Intent getPlayPauseAction(Context context) {
        return getAction(context, ACTION_PLAY_PAUSE);
    }

    static Intent getNextAction(Context context) {
        return getAction(context, ACTION_NEXT);
    }

    /**
     * Same action as getNextAction plus INTENT_KEY, so onStartCommand treats it as a notification
     * press.
     */
    private Intent myNextAction(Context context) {
        Intent action = new Intent(ACTION_NEXT);
        action.putExtra(INTENT_KEY, true);
        action.setClass(context, PlayService.class);
        return action;
    }

    static Intent getPrevAction(Context context) {
        return getAction(context, ACTION_PREV);
    }

    private Intent myPrevAction(Context context) {
        Intent action = new Intent(ACTION_PREV);
        action.putExtra(INTENT_KEY, true);
        action.setClass(context, PlayService.class);
        return action;
    }

    /**
     * The value is passed on unchanged as the seek extra.
     */
    static Intent getSeekAction(Context context, int precent) {
        Intent action = getAction(context, ACTION_SEEK);
        action.putExtra("seek", precent);
        return action;
    }

    static Intent getStopAction(Context context) {
        return getAction(context, ACTION_STOP);
    }

    /**
     * A PAUSE marked with INTENT_KEY, which onStartCommand turns into close and removal of the
     * notification.
     */
    private Intent closeAction(Context context) {
        Intent action = new Intent(ACTION_PAUSE);
        action.putExtra(INTENT_KEY, true);
        action.setClass(context, PlayService.class);
        return action;
    }

    /**
     * Any earlier player is released before a fresh one is built, and all playback state changes
     * come from the listeners installed here.
     */
    private void createMediaPlay() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The player holds a partial wake lock while playing, so audio continues with the screen
        // off.
        mMediaPlayer.setWakeMode(PlayService.this, PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setLooping(false);
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                callBuffing(percent);
            }
        });
        // Prepared: start from the beginning, or seek to the saved position and let onSeekComplete
        // start.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPreparing = false;
                // The resume position is looked up for the book and chapter PlayManager reports as
                // current; with no such info the player stays prepared but silent.
                PlayManager.PlayingInfo playingInfo = PlayManager.getInstance(mTheService).getCurrPlayingInfo();
                if (playingInfo != null && playingInfo.mBook != null && playingInfo.mCurrChapter != null) {
                    int breakResumePosition = mMusicBreakResumeDao
                            .getBreakResumePosition("" + ActionConstant.user_id,
                                    playingInfo.mBook.id + "", playingInfo.mCurrChapter.id + "");

                    // A saved position of zero or less starts from the beginning; completion
                    // writes 0, so a finished chapter restarts.
                    if (breakResumePosition <= 0) {
                        mp.start();
                        mUpdateTimeHandler.postDelayed(mUpdateTimeRunnable, UPDATE_TIME);
                        callPlayStateChanged(mp.isPlaying());
                    } else {
                        mp.seekTo(breakResumePosition);
                    }
                }
            }
        });
        // Every completed seek starts playback, including seeks from ACTION_SEEK made while
        // paused.
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                mp.start();
                mUpdateTimeHandler.postDelayed(mUpdateTimeRunnable, UPDATE_TIME);
                callPlayStateChanged(mp.isPlaying());
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When SharedStatic.isShowTimeSet is true, playback pauses at the end of the
                // chapter and the saved position is reset to 0.
                if (SharedStatic.isShowTimeSet(PlayService.this)) {
                    pause();
                    if (mCurrChapter != null) {
                        mMusicBreakResumeDao.insertOrUpdate("" + ActionConstant.user_id, currentPlayId,
                                mCurrChapter.id + "", 0);
                    }
                } else {
                    // Final progress and state reach listeners before the saved position is reset
                    // to 0.
                    callProgress(mp.getCurrentPosition(), mp.getDuration());
                    callPlayStateChanged(mp.isPlaying());
                    if (mCurrChapter != null) {
                        mMusicBreakResumeDao.insertOrUpdate("" + ActionConstant.user_id, currentPlayId,
                                mCurrChapter.id + "", 0);
                    }
                    // Advances while chapters remain: with currSize 5, position 3 moves to 4 and
                    // plays it; at 4 listeners get finish and the notification is removed.
                    if (SharedStatic.currPosition < SharedStatic.currSize - 1) {
                        SharedStatic.currPosition++;
                        getCurPlayingInfo();
                        playNext();
                    } else if (SharedStatic.currPosition == (SharedStatic.currSize - 1)) {
                        getCurPlayingInfo();
                        callFinish();
                        mNotificationManager.cancel(NOTIFY_ID_PLAY);
                    }
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // reset moves the player to idle, and isPlayerError makes the next load reload the
                // source even for the same chapter.
                mp.reset();
                isPreparing = false;
                isPlayerError = true;
                updateNotification();
                PlayManager.getInstance(PlayService.this).callOnPlayStateChanged(mCurrChapter, false);
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener after it.
                return true;
            }
        });
    }

    /**
     * Listeners see loading first, then PlayList returns the current chapter through
     * mOnChapterLoaded, possibly later; audio focus is requested for music playback.
     */
    private void play() {
        callLoading();
        mPlayList.getCurrChapter(mOnChapterLoaded);
        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Reports a stop even when nothing was playing, which also saves the current position.
     */
    private void pause() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        callPlayStateChanged(false);
    }

    /**
     * Like pause, but reports through callClose, which saves the position without rebuilding the
     * notification just cancelled.
     */
    private void close() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        callClose(false);
    }

    private void playNext() {
        callLoading();
        mPlayList.getNextChapter(mOnChapterLoaded);
    }

    private void playPre() {
        callLoading();
        mPlayList.getPrevChapter(mOnChapterLoaded);
    }

    /**
     * Positions equal to the current one are ignored and larger ones clamp to the duration, so
     * 70000 with a duration of 65000 seeks to 65000.
     */
    private void seek(int seek) {
        int currentPosition = mMediaPlayer.getCurrentPosition();
        int total = mMediaPlayer.getDuration();
        if (currentPosition != seek) {
            if (seek > total) {
                seek = total;
            }
            mMediaPlayer.seekTo(seek);
        }
    }

    /**
     * MediaButtonReceiver.ini runs only when the component is first created; registration with
     * AudioManager repeats on every call.
     */
    private void registerMediaButton() {
        if (mMediaButtonReceiver == null) {
            MediaButtonReceiver.ini(this);
            mMediaButtonReceiver = new ComponentName(this, MediaButtonReceiver.class);
        }
        mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiver);
    }

    private void unregisterMediaButton() {
        if (mMediaButtonReceiver != null) {
            mAudioManager.unregisterMediaButtonEventReceiver(mMediaButtonReceiver);
            MediaButtonReceiver.unini();
        }
    }

    private void callLoading() {
        PlayManager.getInstance(this).callOnLoading();
    }

    /**
     * Every state report rebuilds the notification; a stop also saves the position for this user,
     * book and chapter so onPrepared can resume there.
     */
    private void callPlayStateChanged(boolean isPlay) {
        updateNotification();
        if (!isPlay && mMediaPlayer != null && mCurrChapter != null) {
            mMusicBreakResumeDao.insertOrUpdate("" + ActionConstant.user_id, currentPlayId,
                    mCurrChapter.id + "", mMediaPlayer.getCurrentPosition());// 此处把数据加载进数据库
        }
        PlayManager.getInstance(this).callOnPlayStateChanged(mCurrChapter, isPlay);
    }

    /**
     * Saves the position and informs PlayManager, but leaves the notification alone.
     */
    private void callClose(boolean isPlay) {
        if (!isPlay && mMediaPlayer != null) {
            mMusicBreakResumeDao.insertOrUpdate("" + ActionConstant.user_id, currentPlayId,
                    mCurrChapter.id + "", mMediaPlayer.getCurrentPosition());// 此处把数据加载进数据库
        }
        PlayManager.getInstance(this).callOnPlayStateChanged(mCurrChapter, isPlay);
    }

    private void callBuffing(int precent) {
        PlayManager.getInstance(this).callOnbuffing(mCurrChapter, precent);
    }

    private void callProgress(int position, int total) {
        PlayManager.getInstance(this).callOnProgress(mCurrChapter, position, total);
    }

    private void callChapterChanged() {
        updateNotification();
        PlayManager.getInstance(this).callOnChapterChanged(mCurrChapter);
    }

    private void callFinish() {
        PlayManager.getInstance(this).callOnFinish(mCurrChapter);
    }

    /**
     * GAIN and LOSS_TRANSIENT_CAN_DUCK resume only if an earlier focus loss paused playback; any
     * other change pauses while playing and sets mPausedByTransientLossOfFocus.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // The flag is cleared on regain whether or not play was needed, so a later
                    // gain does not restart playback the user paused.
                    if (mPausedByTransientLossOfFocus) {// 继续播放
                        if (!mMediaPlayer.isPlaying()) {
                            play();
                        }
                        mPausedByTransientLossOfFocus = false;
                    }
                    break;
                default:
                    if (mMediaPlayer.isPlaying()) {
                        mPausedByTransientLossOfFocus = true;
                        pause();
                    }
                    break;
            }
        }
    };

    /**
     * Uri.encode keeps letters, digits, its unreserved marks and the listed characters, so a space
     * becomes %20 while : / ? & = and existing % escapes stay as they are.
     */
    public static String encodeUrl(String url) {
        return Uri.encode(url, "-![.:/,%?&=]");
    }

    /**
     * Builds the base notification, then adds views by SDK level: above 17 both views, above 10
     * the normal view only, otherwise the reduced view; then posts it.
     */
    private void updateNotification() {
        initNotification();
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setContetView();
            setBigContentView();
        } else if (sdkVersion > Build.VERSION_CODES.GINGERBREAD_MR1) {
            setContetView();
        } else {
            setLevel10ContetView();
        }
        notifyMusicBox();
    }

    /**
     * Leaves the notification field unchanged when there is no chapter or book, so notifyMusicBox
     * may repost the previous one.
     */
    void initNotification() {
        AudioBookInfo book = mPlayList.getAudioBook();
        if (mCurrChapter == null || book == null) {
            return;
        }
        NotificationCompat.Builder nc = new NotificationCompat.Builder(this);
        nc.setSmallIcon(R.drawable.music_noti_play);
        nc.setOngoing(true);
        nc.setTicker(mCurrChapter.name);
        nc.setAutoCancel(true);

        notification = nc.build();
        // The assignment replaces the flags set by the builder, so only FLAG_NO_CLEAR remains and
        // clear-all does not remove the notification.
        notification.flags
                = Notification.FLAG_NO_CLEAR;

        // Tapping the notification body opens PlayerActivity unless a view builder replaces this
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, PlayerActivity.class),
                0);
        notification.contentIntent = pendingIntent;
    }

    /**
     * SDK 10 以上使用的通知栏普通视图
     */
    void setContetView() {

        AudioBookInfo book = mPlayList.getAudioBook();
        if (mCurrChapter == null || book == null) {
            return;
        }

        final AudioBookDetail bean = new AudioBookDetail();
        bean.bookName = book.name;
        bean.authorName = mPlayList.getAutorName();
        bean.announcerName = theAnnouncerName;

        // The intent opens PlayerActivity for this book with its name, author and announcer; title
        // and cover taps use it.
        Intent intent = PlayerActivity.getStartIntent(this, book.id, bean, 0);
        // Request code 0 with FLAG_UPDATE_CURRENT means each rebuild updates the same pending
        // intent's extras; the service intents stay distinct because their actions differ.
        PendingIntent canclePending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final RemoteViews normalViews = new RemoteViews(getPackageName(), R.layout.read_book_sound_noti_layout_normal);
        normalViews.setTextViewText(R.id.read_book_normal_name, mCurrChapter.name);

        // The button icon reflects the player state at build time, which is why every state report
        // rebuilds the notification.
        if (mMediaPlayer.isPlaying()) {
            normalViews.setImageViewResource(R.id.read_book_paly_normal_pause,
                    R.drawable.music_noti_pause);
        } else {
            normalViews.setImageViewResource(R.id.read_book_paly_normal_pause, R.drawable.music_noti_play);
        }

        // The cover loads asynchronously; if the callback runs after notifyMusicBox, the bitmap
        // only shows when the notification is posted again.
        ZQUtils.loadImageAsync(book.cover, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

                if (bitmap != null) {
                    normalViews.setImageViewBitmap(R.id.read_book_noti_normal_conver, bitmap);
                } else {
                    normalViews.setImageViewResource(R.id.read_book_noti_normal_conver,
                            R.drawable.zq_book_cover_default);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        // Title and cover open the player screen, while the three buttons send toggle,
        // notification-next and close commands back to this service.
        normalViews.setOnClickPendingIntent(R.id.read_book_normal_name, canclePending);
        normalViews.setOnClickPendingIntent(R.id.read_book_noti_normal_conver, canclePending);
        normalViews.setOnClickPendingIntent(R.id.read_book_paly_normal_pause,
                PendingIntent.getService(this, 0, getPlayPauseAction(this), PendingIntent.FLAG_UPDATE_CURRENT));
        normalViews.setOnClickPendingIntent(R.id.read_book_paly_normal_next,
                PendingIntent.getService(this, 0, myNextAction(this), PendingIntent.FLAG_UPDATE_CURRENT));
        normalViews.setOnClickPendingIntent(R.id.read_book_normal_delete,
                PendingIntent.getService(this, 0, closeAction(this), PendingIntent.FLAG_UPDATE_CURRENT));
        notification.contentView = normalViews;
    }

    /**
     * SDK 10 及以下使用的通知栏视图，不显示操作按钮
     */
    void setLevel10ContetView() {

        // Same content as setContetView, but for SDK 10 and below, where notification buttons are
        // not supported.
        AudioBookInfo book = mPlayList.getAudioBook();
        if (mCurrChapter == null || book == null) {
            return;
        }

        final AudioBookDetail bean = new AudioBookDetail();
        bean.bookName = book.name;
        bean.authorName = mPlayList.getAutorName();
        bean.announcerName = theAnnouncerName;

        Intent intent = PlayerActivity.getStartIntent(this, book.id, bean, 0);
        PendingIntent canclePending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final RemoteViews normalViews = new RemoteViews(getPackageName(), R.layout.read_book_sound_noti_layout_normal);
        normalViews.setTextViewText(R.id.read_book_normal_name, mCurrChapter.name);

        ZQUtils.loadImageAsync(book.cover, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    normalViews.setImageViewBitmap(R.id.read_book_noti_normal_conver, bitmap);
                } else {
                    normalViews.setImageViewResource(R.id.read_book_noti_normal_conver,
                            R.drawable.zq_book_cover_default);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        // With the buttons hidden, the only action is tapping the notification body.
        normalViews.setViewVisibility(R.id.read_book_paly_normal_pause, View.GONE);
        normalViews.setViewVisibility(R.id.read_book_paly_normal_next, View.GONE);
        normalViews.setViewVisibility(R.id.read_book_normal_delete, View.GONE);
        notification.contentView = normalViews;
        // Replaces the plain PlayerActivity intent from initNotification with one that carries
        // book details.
        notification.contentIntent = canclePending;

    }

    /**
     * SDK 17 以上使用的通知栏大视图
     */
    @SuppressLint("NewApi")
    void setBigContentView() {

        // The expanded view adds a previous button; its next and previous buttons carry INTENT_KEY
        // like those of the normal view.
        AudioBookInfo book = mPlayList.getAudioBook();
        if (mCurrChapter == null || book == null) {
            return;
        }
        final RemoteViews bigViews = new RemoteViews(getPackageName(), R.layout.read_book_sound_noti_layout_big);
        bigViews.setTextViewText(R.id.read_book_name, mCurrChapter.name);
        if (mMediaPlayer.isPlaying()) {
            bigViews.setImageViewResource(R.id.read_book_paly_pause, R.drawable.music_noti_pause);
        } else {
            bigViews.setImageViewResource(R.id.read_book_paly_pause, R.drawable.music_noti_play);
        }

        ZQUtils.loadImageAsync(book.cover, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    bigViews.setImageViewBitmap(R.id.read_book_noti_conver, bitmap);
                } else {
                    bigViews.setImageViewResource(R.id.read_book_noti_conver,
                            R.drawable.zq_book_cover_default);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        AudioBookDetail bean = new AudioBookDetail();
        bean.bookName = book.name;
        bean.authorName = mPlayList.getAutorName();
        bean.announcerName = theAnnouncerName;

        // The book id is appended to an empty string here, whereas setContetView passes it as is.
        Intent intent = PlayerActivity.getStartIntent(this, book.id + "", bean, 0);
        PendingIntent canclePending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        bigViews.setOnClickPendingIntent(R.id.read_book_name, canclePending);
        bigViews.setOnClickPendingIntent(R.id.read_book_noti_conver, canclePending);
        bigViews.setOnClickPendingIntent(R.id.read_book_paly_pause,
                PendingIntent.getService(this, 0, getPlayPauseAction(this), PendingIntent.FLAG_UPDATE_CURRENT));
        bigViews.setOnClickPendingIntent(R.id.read_book_play_up,
                PendingIntent.getService(this, 0, myPrevAction(this), PendingIntent.FLAG_UPDATE_CURRENT));
        bigViews.setOnClickPendingIntent(R.id.read_book_play_next,
                PendingIntent.getService(this, 0, myNextAction(this), PendingIntent.FLAG_UPDATE_CURRENT));
        bigViews.setOnClickPendingIntent(R.id.read_book_delete,
                PendingIntent.getService(this, 0, closeAction(this), PendingIntent.FLAG_UPDATE_CURRENT));
        notification.bigContentView = bigViews;
    }

    /**
     * Posts only when initNotification has built a notification with a content intent.
     */
    public void notifyMusicBox() {
        if (notification != null && notification.contentIntent != null) {
            mNotificationManager.notify(NOTIFY_ID_PLAY, notification);
        }
    }

    /**
     * Screen-off broadcasts reach only receivers registered at runtime, hence registration in
     * onCreate.
     */
    private void registerLockScreen() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Priority only orders delivery among receivers of the same broadcast.
        filter.setPriority(10999);

        mLockScreenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The lock-screen player opens only while audio is playing; NEW_TASK is needed to
                // start an activity from a non-activity context.
                if (mMediaPlayer.isPlaying()) {
                    Intent it = new Intent(context, LockScreenActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(it);
                }
            }
        };

        registerReceiver(mLockScreenReceiver, filter);
    }

    private void unregisterLockScreen() {
        // Unregistering a receiver that is not registered throws, so the failure is only logged.
        try {
            unregisterReceiver(mLockScreenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLockScreenReceiver = null;
    }

    /**
     * When offline, a toast shows and PlayManager is asked to pause, and the caller skips
     * prepareAsync.
     */
    private boolean checkNetWork(Context context) {
        if (!NetWorkUtil.isNetAvailable(context)) {
            Utils.showToast(context, "网络已断开");
            PlayManager.getInstance(this).sendPauseCommand();
            return false;
        }
        return true;
    }

    /**
     * 记录当前播放的听书时长并上报
     */
    private void getCurPlayingInfo() {
        // While PlayManager reports playing, the time since startSoundBookTime becomes a record
        // and the start moves to now, so start 10000 and now 70000 record 60000 ms; when not
        // playing only the start is reset, so paused time never counts.
        PlayManager.PlayingInfo playingInfo = PlayManager.getInstance(this).getCurrPlayingInfo();
        if (playingInfo == null) {
            return;
        } else {
            // Relies on PlayManager's playing flag rather than the player itself, and on
            // mCurrChapter being set whenever that flag is true.
            if (playingInfo.mIsPlaying) {
                endtSoundBookTime = System.currentTimeMillis();
                soundBookTimeLength = endtSoundBookTime - startSoundBookTime;
                readRecordBean = new ReadRecordBean();
                readRecordBean.setBookName(currentPlayBookName);
                readRecordBean.setChapterId(playingInfo.mCurrChapter.id);
                readRecordBean.setChapterName(playingInfo.mCurrChapter.name);
                readRecordBean.setContentId(currentPlayId);
                readRecordBean.setStartTime(startSoundBookTime);
                readRecordBean.setTimeLength(soundBookTimeLength);
                readRecordBean.setAccount(ActionConstant.phone_number);// 上报时记录手机号码
                readRecordBean.setEnterpriseId(Long.parseLong(AppConfig.getEnterpriseId()));
                if (PlayManager.getInstance(this).isPlayLocalAudio()) {
                    readRecordBean.setStatus("downLine");// 下线状态
                } else {
                    readRecordBean.setStatus("online");
                }
                // Moving the start forward keeps consecutive records from overlapping.
                startSoundBookTime = endtSoundBookTime;// 更新开始听书的时间为当前结束听书的时间
                // The record is stored locally first, so it remains in the database when there is
                // no network to report it.
                soundRead_Dao.addSoundReadRecord(readRecordBean);
                // 将听书记录添加到数据库后,联网时上报
                if (NetWorkUtil.isNetAvailable(this)) {
                    AddReadTimeAction.start();
                }

            } else {// 未在播放时重置开始听书时间
                startSoundBookTime = System.currentTimeMillis();
            }
        }
    }
}

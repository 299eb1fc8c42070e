/*
 * Runs a queue of audio chapter downloads that other components drive through the intents built by
 * the static get…Action helpers. onStartCommand handles each action on the main thread, changes
 * row states through DownLoadList_Dao, reloads the cached downloadList for the current bookid, and
 * tells the UI through the static msgHandler. Only one worker thread runs downLoadAudio at a time:
 * it resumes with an HTTP Range request from the saved size and writes through a RandomAccessFile.
 * The worker and the main thread share isDownLoading, currentDlBean and isCaneledDownload. When a
 * chapter completes, the worker posts downloadNext back to the main thread, which starts the first
 * waiting row, so the queue drains in list order.
 */
package com.norsavik.android.sfreader.play;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.play.ui.ReadSoundBookDownloadList;
import com.brarovan.httpsdk.constant.ActionConstant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import logic.bean.DlListBean;
import logic.dao.external.DownLoadList_Dao;
import logic.util.FileUtil;
import logic.util.Utils;

public class AudioBookDownLoadService extends Service {
   
    public static final String TAG = "AudioBookDownLoadService";

    private static final String PACKAGE = "com.norsavik.android.sfreader.play.downloadService.";

    private static final String ACTION_START = PACKAGE + "start";
    private static final String ACTION_PAUSE = PACKAGE + "pause";
    private static final String ACTION_PAUSE_All = PACKAGE + "pause_all";
    private static final String ACTION_CANCEL = PACKAGE + "cancel";
    private static final String ACTION_WAITE = PACKAGE + "waite";
    private static final String ACTION_REFRESHBOOK = PACKAGE + "refreshbook";

    public static final String AUDIO_DOWNLOAD_ID = "audiodownloadid";
    public static final String AUDIO_DOWNLOAD_IDS = "audiodownloadids";
    public static final String AUDIO_DOWNLOAD_FILE = "audiodownloadfile";
    public static final String AUDIO_DOWNLOAD_BOOKID = "audiodownloadbookid";

    /**
     * Row being downloaded. It is set by getCurrentDlBean, cleared by the worker as it exits, and
     * compared on the main thread to decide whether a pause, wait or cancel targets the running
     * download.
     */
    private DlListBean currentDlBean;
    /**
     * Rows for bookid as of the last refreshDownloadList call; null until the first refresh. Bean
     * states are a snapshot, so code that changes the DAO reloads this list before reading states
     * again.
     */
    private List<DlListBean> downloadList;
    /**
     * True from just before the worker thread starts until the worker's last lines. While it is
     * true, startDownlaodAudio keeps deferring new starts.
     */
    private boolean isDownLoading;

    private int downloadNotifId = 1018;
    private Notification notif;
    private NotificationManager notifiManager;
    /**
     * Percentage last computed by the worker, readable from other classes without a service
     * instance.
     */
    public static long currentNum;
    /**
     * startTime and currTime throttle the progress notification to roughly one update per second,
     * while the UI still gets every chunk through notifyUI.
     */
    private long startTime = 0L;
    private long currTime = 0L;
    private Handler myHandler = new Handler();
    
    private String bookid;

    private static String filePath;
    /**
     * Counts the 100 ms retries of one deferred start; it is logged and reset to zero once the
     * start proceeds.
     */
    private int sleepTimes ;
    public static final String DOWNLOADURL = "downlaod_url";
    private static DownLoadList_Dao dlDao;
    /**
     * Set on the main thread by stopDownLoadThread and read by the worker after each chunk. It is
     * reset at every new start, so a stop aimed at the previous download cannot end the next one.
     */
    private boolean isCaneledDownload = false;
    /**
     * True while startDownlaodAudio is retrying; onStartCommand defers every request during that
     * time.
     */
    private boolean isStartWaiting = false;
    public static final String AUDIO_DOWNLOAD = "android.intent.action.audio_download";
    public static final String AUDIO_PATH = "audioes";
    /**
     * Folder name used in the audio paths when ActionConstant.phone_number is empty.
     */
    public static final String default_userID = "11811811818";
    /**
     * Set by the UI. notifyUI does nothing while it is null, so downloads run without a screen
     * attached.
     */
    private static Handler msgHandler;

    /**
     * setClass makes the intent explicit; the action string only selects the branch in
     * onStartCommand.
     */
    private static Intent getAction(Context context, String action) {
        Intent intentGo = new Intent(action);
        intentGo.setClass(context, AudioBookDownLoadService.class);
        return intentGo;
    }

    public static Intent getStartAction(Context context, int dl_id) {
        Intent intent = getAction(context, ACTION_START);
        intent.putExtra(AUDIO_DOWNLOAD_ID, dl_id);
        return intent;
    }

    public static Intent getPauseAction(Context context, int dl_id) {
        Intent intent = getAction(context, ACTION_PAUSE);
        intent.putExtra(AUDIO_DOWNLOAD_ID, dl_id);
        return intent;
    }

    public static Intent getPauseAllAction(Context context) {
        return getAction(context, ACTION_PAUSE_All);
    }

    /**
     * dl_ids is a comma-separated list of integer row ids, for example "3,7", which
     * cancelDownloads splits and parses.
     */
    public static Intent getCancelAction(Context context, String dl_ids) {
        Intent intent = getAction(context, ACTION_CANCEL);
        intent.putExtra(AUDIO_DOWNLOAD_IDS, dl_ids);
        return intent;
    }

    public static Intent getWaiteAction(Context context, int dl_id) {
        Intent intent = getAction(context, ACTION_WAITE);
        intent.putExtra(AUDIO_DOWNLOAD_ID, dl_id);
        return intent;
    }

    public static Intent getRefreshBookAction(Context context, String books_id) {
        Intent intent = getAction(context, ACTION_REFRESHBOOK);
        intent.putExtra(AUDIO_DOWNLOAD_BOOKID, books_id);
        return intent;
    }

    public static void setMsgHandler(Handler msgHandler) {
        AudioBookDownLoadService.msgHandler = msgHandler;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; callers reach the service only through startService intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static DAO is recreated on each onCreate and shared by every main-thread handler and
        // by the worker thread.
        dlDao = new DownLoadList_Dao(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no action, so there is nothing to dispatch.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // While a start waits for the previous worker to end, later requests wait behind it, in order.
        if (isStartWaiting) {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onStartCommand(intent, flags, startId);
                }
            }, 100);
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        // Switches the queue to the given book, resets rows stuck in the downloading state, and
        // resumes the queue if no worker is running.
        if (ACTION_REFRESHBOOK.equals(action)) {
            bookid = intent.getStringExtra(AUDIO_DOWNLOAD_BOOKID);
            refreshDownloadList();
            handSomeUnexpectedStatus();
            if (!isDownLoading) {
                downloadNext();
            }
        } else if (ACTION_START.equals(action)) {
            // The running row goes back to waiting and is asked to stop. startDownlaodAudio then
            // waits until the old thread clears isDownLoading.
            DlListBean running = currentDlBean;
            if (isDownLoading && running != null) {
                waiteDownload(running.dl_id);
            }
            updateToWaite();
            startDownlaodAudio(intent.getIntExtra(AUDIO_DOWNLOAD_ID, 0));
        } else if (ACTION_PAUSE.equals(action)) {
            // If the paused row was the running one, its worker is still finishing its chunk;
            // downloadNext then reaches startDownlaodAudio, which retries until the worker clears
            // isDownLoading.
            pauseDownload(intent.getIntExtra(AUDIO_DOWNLOAD_ID, 0));
            downloadNext();
        } else if (ACTION_PAUSE_All.equals(action)) {
            pauseAllDownload();
        } else if (ACTION_CANCEL.equals(action)) {
            cancelDownloads(intent.getStringExtra(AUDIO_DOWNLOAD_IDS));
        } else if (ACTION_WAITE.equals(action)) {
            waiteDownload(intent.getIntExtra(AUDIO_DOWNLOAD_ID, 0));
            if (!isDownLoading) {
                downloadNext();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // 下载状态: 1 完成, 2 下载中, 3 等待, 4 暂停
    private void handSomeUnexpectedStatus() {
        if (downloadList == null || downloadList.size() == 0) {
            return;
        }
        if (isDownLoading || currentDlBean != null) {
            return;
        }
        boolean isRefresh = false;
        for (DlListBean dlBean : downloadList) {
            if (dlBean.state == 2) {
                dlDao.updateDownloadStatus(dlBean.dl_id, 3);
                isRefresh = true;
            }
        }
        if (isRefresh) {
            refreshDownloadList();
            notifyUI(1, 0);
        }
    }

    /**
     * Type 1 asks for a full list refresh; type 2 sends the percentage in arg1. Any other type is
     * ignored.
     */
    private void notifyUI(int type, int num) {
        if (msgHandler == null) {
            return;
        }
        if (type == 1) {
            msgHandler.sendEmptyMessage(AudioBookDownLoadService.MSG_REFRESHUI);
        } else if (type == 2) {
            msgHandler.obtainMessage(AudioBookDownLoadService.MSG_UPDATE_PROGRESS, num, 0, null).sendToTarget();
        }
    }

    private void refreshDownloadList() {
        downloadList = dlDao.getDownLoadList(bookid, false);
    }

    /**
     * Called by the worker just before it clears isDownLoading. downloadNext is posted to myHandler,
     * where startDownlaodAudio waits for that flag as every other start does.
     */
    private void downloadNextOnMainThread() {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                downloadNext();
            }
        });
    }

    /**
     * Starts the first row in state 3 in list order and does nothing when none is waiting. It
     * refreshes first because the cached states may be stale.
     */
    private void downloadNext() {
        refreshDownloadList();

        for (int i = 0; i < downloadList.size(); i++) {
            DlListBean dlBean = downloadList.get(i);
            if (dlBean.state == 3) {
                startDownlaodAudio(dlBean.dl_id);
                return;
            }
        }
    }

    /**
     * Stopping only raises the cancel flag. The worker ends after its current chunk, and because
     * it sees the flag it leaves the row at 4 instead of marking it complete.
     */
    private void pauseDownload(int dl_id) {
        if (currentDlBean != null && currentDlBean.dl_id == dl_id) {      
            stopDownLoadThread();
        }
        dlDao.updateDownloadStatus(dl_id, 4);
        refreshDownloadList();
        notifyUI(1, 0);
    }

    /**
     * Works from the states cached at the last refresh and sends no UI refresh, so callers see the
     * new states only after the next reload.
     */
    private void pauseAllDownload() {
        stopDownLoadThread();
        if (downloadList == null) {
            return;
        }
        for (DlListBean dlBean : downloadList) {
            if (dlBean.state == 3 || dlBean.state == 2) {
                dlDao.updateDownloadStatus(dlBean.dl_id, 4);
            }
        }
    }

    /**
     * Puts the row back in the queue as waiting; if it is the running one, its worker is also
     * asked to stop.
     */
    private void waiteDownload(int dl_id) {
        if (currentDlBean != null && currentDlBean.dl_id == dl_id) {
            stopDownLoadThread();
        }
        dlDao.updateDownloadStatus(dl_id, 3);
        refreshDownloadList();
        notifyUI(1, 0);
    }

    /**
     * Demotes any row still marked 2, so after a start only the requested row is shown as
     * downloading. downloadList must already be loaded.
     */
    private void updateToWaite() {
        for (DlListBean dlBean : downloadList) {
            if (dlBean.state == 2) {
                dlDao.updateDownloadStatus(dlBean.dl_id, 3);
            }
        }
        refreshDownloadList();
        notifyUI(1, 0);
    }

    /**
     * Loads the list on first use. Only the first row with a matching id is taken, and
     * currentDlBean keeps its old value when no row matches.
     */
    private void getCurrentDlBean(int dl_id) {
        if (downloadList == null) {
            refreshDownloadList();
        }
        for (int i = 0; i < downloadList.size(); i++) {
            DlListBean dlBean = downloadList.get(i);
            if (dlBean.dl_id == dl_id) {
                currentDlBean = dlBean;
                return;
            }
        }
    }

    /**
     * Deletes every listed id that appears in the cached list; each token must parse as an int, or
     * Integer.parseInt throws. Example: with "3,7" and row 7 running, both rows are deleted,
     * needPause becomes true, the worker is asked to stop, and the next waiting row is started.
     */
    private void cancelDownloads(String dl_ids) {

        if (downloadList == null) {
            return;
        }
        String[] idsArray = dl_ids.split(",");
        boolean needPause = false;

        for (int j = 0; j < idsArray.length; j++) {
            int dl_id = Integer.parseInt(idsArray[j]);

            for (int i = 0; i < downloadList.size(); i++) {
                DlListBean dlBean = downloadList.get(i);
                if (dlBean.dl_id == dl_id) {
                    dlDao.deleteDownload(dl_id);
                    if (currentDlBean != null && currentDlBean.dl_id == dl_id && isDownLoading) {
                        needPause = true;
                    }
                }
            }
        }
        refreshDownloadList();
        if (needPause && currentDlBean != null) {
            pauseDownload(currentDlBean.dl_id);
            downloadNext();
        }
        notifyUI(1, 0);
    }

    /**
     * Tries again every 100 ms on myHandler until the previous worker ends, without blocking the
     * calling thread. A sleepTimes of 7 means roughly 700 ms of waiting.
     */
    private void startDownlaodAudio(final int dl_id) {
        
        // 等待上一个下载线程结束
        if (isDownLoading) {
            // Keeps onStartCommand deferring later requests, so they cannot run before this start.
            isStartWaiting = true;
            sleepTimes ++;
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startDownlaodAudio(dl_id);
                }
            }, 100);
            return;
        }
        isStartWaiting = false;
        
        Log.w(TAG, "等待次数:" + sleepTimes);
        sleepTimes = 0;
        
        // Cleared before the new worker exists, so a stop meant for the previous download does not
        // end this one.
        isCaneledDownload = false;
        getCurrentDlBean(dl_id);
        if (currentDlBean == null) {
            return;
        }
        // Set before the thread starts so that a start request arriving meanwhile waits above.
        isDownLoading = true;
        dlDao.updateDownloadStatus(currentDlBean.dl_id, 2);
        refreshDownloadList();
        notifyUI(1, 0);
        new Thread() {
            public void run() {
                // The thread reads the currentDlBean field when it begins running and hands that
                // bean to downLoadAudio.
                downLoadAudio(AudioBookDownLoadService.this, currentDlBean);
            }
        }.start();
    }

    private void stopDownLoadThread() {
        isCaneledDownload = true;
    }

    /**
     * Runs on the worker thread. Each exit path clears currentDlBean and isDownLoading, which
     * releases any start that startDownlaodAudio is deferring.
     */
    private void downLoadAudio(Context context, DlListBean downloadBean) {
        boolean error = false;
        try {
            long totalsize = downloadBean.total_size;
            long current_size = downloadBean.current_size;
            // The saved size already covers the whole file, so the row is marked complete without
            // opening a connection.
            if (current_size >= totalsize) {
                dlDao.updateDownloadStatus(downloadBean.dl_id, 1);
                refreshDownloadList();
                notifyUI(1, 0);
                currentDlBean = null;
                isDownLoading = false;
                return;
            }
            String encodeUrl = PlayService.encodeUrl(downloadBean.dl_url);
            URL url = new URL(encodeUrl);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setAllowUserInteraction(true);
            // Asks the server only for the missing bytes. Example: 40000 of 100000 saved gives
            // "bytes=40000-100000".
            connection.setRequestProperty("Range", "bytes=" + current_size + "-" + totalsize);
            connection.connect();
            InputStream stream = connection.getInputStream();
            File file = createAudioFile(downloadBean.file_path);
            // A missing stream or a file that cannot be created leaves the row paused (4) instead
            // of failing later.
            if (stream == null || file == null) {
                dlDao.updateDownloadStatus(downloadBean.dl_id, 4);
                refreshDownloadList();
                notifyUI(1, 0);
                currentDlBean = null;
                isDownLoading = false;
                return;
            }
            RandomAccessFile tmpFile = new RandomAccessFile(file, "rw");
            // Reset file read/write pointer
            tmpFile.seek(current_size);
            Log.d("update", "download total" + totalsize);
            
            startTime = System.currentTimeMillis();
            
            // Each 100 KB read is written, and its new total is saved through the DAO, so a later
            // resume seeks to exactly what is on disk.
            byte[] buffer = new byte[100 * 1024];
            while (true) {
                currTime = System.currentTimeMillis();
                
                int offset = stream.read(buffer);
                current_size += offset;
                
                // The multiplication comes before the division, so integer division keeps whole
                // percents. Example: 250000 of 1000000 bytes gives 25.
                long num = (current_size * 100 / totalsize);
                currentNum = num;
                
                if(currTime - startTime > 1000) {
                    startTime = currTime;
                    NotifBar((int)num, downloadBean.chapter_name);
                }
                // InputStream.read returns -1 at end of stream, which ends the loop.
                if (offset > 0) {
                    tmpFile.write(buffer, 0, offset);
                    dlDao.updateDownloadSize(downloadBean.dl_id, current_size);
                    notifyUI(2, (int)num);
                } else {
                    break;
                }
                // The flag is checked only after the chunk is written and its size saved, so the
                // file and the stored size stay in step.
                if (isCaneledDownload) {
                    break;
                }
            }
            // Reached on normal end and on a stop alike: the progress notification is removed and
            // the path is broadcast in both cases.
            NotifBar(file);
        } catch (Exception e) {
            dlDao.updateDownloadStatus(downloadBean.dl_id, 4);
            refreshDownloadList();
            notifyUI(1, 0);
            e.printStackTrace();
            NotifBar(downloadBean.chapter_name);
            Log.d("update", "update error");
            isDownLoading = false;
            error = true;
        }
        // Only a read that reached end of stream without a stop marks the row complete and starts
        // the next waiting row.
        if (!error && !isCaneledDownload) {
            dlDao.updateDownloadStatus(downloadBean.dl_id, 1);
            refreshDownloadList();
            notifyUI(1, 0);
            downloadNextOnMainThread();
        }
        currentDlBean = null;
        isDownLoading = false;
    }

    /**
     * An existing file is returned as is, so a resume keeps its bytes. The path must contain '/':
     * otherwise substring throws, and the exception propagates to downLoadAudio's catch.
     */
    private File createAudioFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file;
        }
        String direction = filePath.substring(0, filePath.lastIndexOf("/"));
        File dir = new File(direction);
        boolean result = true;
        try {
            if (!dir.exists()) {
                result = dir.mkdirs();
            }
            if (result) {
                if (file.createNewFile()) {
                    return file;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * @param num:下载百分比
     */
    private void NotifBar(int num, String chapter_name) {
        if (notifiManager == null) {
            notifiManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (notif == null) {
            String updatetext = this.getString(R.string.str_downloading);
            long when = System.currentTimeMillis();
            notif = new Notification(R.drawable.ic_noti_reader, updatetext, when);
            RemoteViews contentView =
                new RemoteViews(getPackageName(), R.layout.audiodl_notice_dialog);
            notif.contentView = contentView;
            notif.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动取消
            Intent intent = new Intent();
            // The content intent wraps an empty Intent.
            PendingIntent pdintent = PendingIntent.getActivity(this, 0, intent, 0);
            notif.contentIntent = pdintent;
        }
        
        notif.contentView.setProgressBar(R.id.content_view_progress, 100, num, false);
        notif.contentView.setTextViewText(R.id.mobile_kan_dian, chapter_name);
        notif.contentView.setTextViewText(R.id.content_view_text1, this.getString(R.string.str_downloading) + num + "%");
        notifiManager.notify(downloadNotifId, notif);
    }
    
    /**
     * 下载完成：取消进度通知并发送广播
     */
    private void NotifBar(File file) {
        if (notifiManager == null) {
            notifiManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notifiManager.cancel(downloadNotifId);
        if (notif != null) {
            notif = null;
        }
        notifiManager.cancel(downloadNotifId);
        sendBroadcast(file.getAbsolutePath());
    }
    
    /**
     * @param chapter_name：下载失败的章节名
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB) 
    private void NotifBar(String chapter_name) {
        if (notifiManager == null) {
            notifiManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notifiManager.cancel(downloadNotifId);
        if (notif != null) {
            notif = null;
        }
        Intent intent = new Intent();
        intent.setClass(this, ReadSoundBookDownloadList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pdintent = PendingIntent.getActivity(this, 0, intent, 0);

        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentIntent(pdintent).setSmallIcon(R.drawable.ic_noti_reader)//设置通知图标  
                .setWhen(System.currentTimeMillis()).setTicker(getString(R.string.downloadfail))//设置来回滚动的字符串  
                .setAutoCancel(true)//点击通知后清除  
                .setContentTitle(getString(R.string.downloadfail))//通知栏目标题  
                .setContentText(getString(R.string.tryAgain));
        notif = builder.getNotification();
        notif.contentView = new RemoteViews(getPackageName(), R.layout.audiodl_notice_dialog);
        // Indeterminate bar, since there is no progress to show after a failure.
        notif.contentView.setProgressBar(R.id.content_view_progress, 100, 0, true);
        notif.contentView.setTextViewText(R.id.mobile_kan_dian, chapter_name);

        notif.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;// 点击后自动取消
        notifiManager.notify(downloadNotifId, notif);
    }
    
    /**
     * Broadcasts AUDIO_DOWNLOAD and adds the path extra only when it is non-empty; the call at the
     * end is Context.sendBroadcast(Intent).
     */
    private void sendBroadcast(String filePath) {

        Intent intent = new Intent();
        intent.setAction(AUDIO_DOWNLOAD);
        if (!Utils.isEmpty(filePath)) {
            intent.putExtra(AUDIO_DOWNLOAD_FILE, filePath);

        }
        sendBroadcast(intent);
        Log.d("updateAPK", "have send broadcast!");
    }

    /**
     * Builds root + "audioes/" + user + "/" + string + "/" + seq + ".mp3". No separator is added
     * after root, so root must end with one. Example: root "/sdcard/books/", user "u", string
     * "42", seq "3" gives "/sdcard/books/audioes/u/42/3.mp3". Returns "" when the root is empty.
     */
    public static String getAudioFilePath(Context context, String string, String seq) {
        String path = FileUtil.DownloadBookPath(context);
        if (Utils.isEmpty(path)) {
            return "";
        }
        String cardno = default_userID;
        if (!Utils.isEmpty(ActionConstant.phone_number)) {
            cardno = ActionConstant.phone_number;
        }
        String filePath =
            path + AUDIO_PATH + File.separatorChar + cardno + File.separatorChar + string
                + File.separatorChar + seq + ".mp3";
        return filePath;
    }
    
    /**
     * Same layout without the last two parts, which makes it the folder holding a book's chapter
     * files when string is the book id.
     */
    public static String getAudioBookPath(Context context, String bookid) {
        String path = FileUtil.DownloadBookPath(context);
        if (Utils.isEmpty(path)) {
            return "";
        }
        String cardno = default_userID;
        if (!Utils.isEmpty(ActionConstant.phone_number)) {
            cardno = ActionConstant.phone_number;
        }
        String filePath =
            path + AUDIO_PATH + File.separatorChar + cardno + File.separatorChar + bookid;
        return filePath;
    }
    
    /**
     * True only for an existing folder that has at least one entry.
     */
    public static boolean isDownloadFiles(Context context, String bookid) {
        String filePath = getAudioBookPath(context, bookid);
        if (Utils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
    
    /**
     * After the folder is removed, refreshDownloaded drops the rows whose files no longer exist.
     * An IOException is printed and not rethrown.
     */
    public static void deleteDwonloadedAudioFiles(Context context, String bookid) {
        try {
            String filePath = getAudioBookPath(context, bookid);
            if (Utils.isEmpty(filePath)) {
                return;
            }
            File file = new File(filePath);
            if (file.exists()) {
                FileUtil.deleteFolderFile(filePath, true);
                refreshDownloaded(context, bookid);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Deletes every row whose file_path no longer exists. The i-- after remove keeps the index on
     * the element that shifted into the removed slot.
     */
    private static void refreshDownloaded(Context context, String bookid) {
        DownLoadList_Dao dao = new DownLoadList_Dao(context);
        List<DlListBean> tmpList = dao.getDownLoadList(bookid, true);
        for (int i = 0; i < tmpList.size(); i++) {
            DlListBean dlBean = tmpList.get(i);
            String file_path = dlBean.file_path;
            File dFile = new File(file_path);
            if (!dFile.exists()) {
                dao.deleteDownload(dlBean.dl_id);
                tmpList.remove(i);
                i--;
            }
        }
    }

    public static void pauseAllDownLoad(Context context) {
        context.startService(getPauseAllAction(context));
    }
    
    /**
     * what values msgHandler receives from notifyUI: a full refresh, or progress with the percent
     * in arg1.
     */
    public static final int MSG_REFRESHUI = 5018;
    public static final int MSG_UPDATE_PROGRESS = 5019;
    
    /**
     * A second progress notification with its own id, separate from the service's id 1018. It is
     * static, so it can be driven without a service instance.
     */
    private static Notification MMnotif;
    private static NotificationManager MMnotifiManager;
    static int MMUpdateNotifId = 1;
    
    
    /**
     * Builds the notification at 0% on the first call and afterwards only updates it.
     * FLAG_ONLY_ALERT_ONCE keeps the repeated notify calls from alerting again.
     */
    public static void NotifDownMMBar(Context context, int num, String chapter_name) {
        if (MMnotifiManager == null) {
            MMnotifiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (MMnotif == null) {
            String updatetext = context.getString(R.string.str_downloading);
            long when = System.currentTimeMillis();
            MMnotif = new Notification(R.drawable.ic_noti_reader, updatetext, when);
            Intent intent = new Intent();
            RemoteViews contentView =
                new RemoteViews(context.getPackageName(), R.layout.audiodl_notice_dialog);
            contentView.setProgressBar(R.id.content_view_progress, 100, 0, false);
            contentView.setTextViewText(R.id.content_view_text1, context.getString(R.string.str_downloading) + "0%");
            MMnotif.contentView = contentView;
            MMnotif.flags = Notification.FLAG_ONLY_ALERT_ONCE;// 只提醒一次
            PendingIntent pdintent = PendingIntent.getActivity(context, 0, intent, 0);
            MMnotif.contentIntent = pdintent;
        }

        MMnotif.contentView.setProgressBar(R.id.content_view_progress, 100, num, false);
        
        MMnotif.contentView.setTextViewText(R.id.mobile_kan_dian, chapter_name);
        MMnotif.contentView.setTextViewText(R.id.content_view_text1, context.getString(R.string.str_downloading) + num + "%");
        MMnotifiManager.notify(MMUpdateNotifId, MMnotif);
    }
    
    /**
     * Does nothing until NotifDownMMBar has run once. MMnotif is kept, so a later call reuses it.
     */
    public static void RemoveNotifMMBar() {
        if (MMnotifiManager != null) {
            MMnotifiManager.cancel(MMUpdateNotifId);
        }
    }

}

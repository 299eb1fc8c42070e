/*
 * Drives PlayerActivity under Robolectric against a StandInServer that is started once per class,
 * and covers playback, batch chapter download and an early list refresh. Robolectric does not run
 * the services the app starts. deliver() therefore pulls each queued start intent and feeds it to
 * a PlayService or AudioBookDownLoadService controller, built on first use and then kept for the
 * whole test. waitUntil() repeats that delivery while it advances the main looper, until its
 * condition holds. open() goes through PlayerActivity.start from a plain host activity and then
 * blocks until PlayManager reports playback.
 */
package com.norsavik.android.sfreader.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.play.AudioBookDownLoadService;
import com.norsavik.android.sfreader.play.PlayManager;
import com.norsavik.android.sfreader.play.PlayService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import logic.bean.DlListBean;
import logic.dao.external.DownLoadList_Dao;
import logic.hzdracom.reader.bean.AudioBookDetail;

/** The audio player as the audio book's page opens it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * Shared by every test in the class. It is set in startServer and closed in stopServer.
     */
    private static StandInServer server;
    private Application app;
    /**
     * Null until the first matching intent is delivered. After that the same controller is reused,
     * so every later start command reaches one service instance and its state.
     */
    private ServiceController<PlayService> play;
    private ServiceController<AudioBookDownLoadService> download;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.mediaInfo();
        // Reports external storage as mounted for every test, because the download test writes
        // chapter files and reads their lengths back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // Sets the process-wide signed-in number before each test. Nothing restores it, so every
        // test in this class runs with the same value.
        ActionConstant.phone_number = "13800000002";
    }

    /** Hands the service starts the app made to the services, as the system would. */
    private void deliver() {
        // Drains the started-service queue until getNextStartedService returns null. Any intent
        // that a startCommand below starts is queued meanwhile and picked up in the same pass.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Intents for any other service class are taken off the queue and dropped.
            if (intent.getComponent().getClassName().equals(PlayService.class.getName())) {
                play = play == null ? Robolectric.buildService(PlayService.class).create() : play;
                play.withIntent(intent).startCommand(0, 0);
            } else if (intent.getComponent().getClassName().equals(AudioBookDownLoadService.class.getName())) {
                download = download == null ? Robolectric.buildService(AudioBookDownLoadService.class).create() : download;
                download.withIntent(intent).startCommand(0, 0);
            }
        }
        // Runs the main-looper tasks that the start commands posted, such as handler messages to
        // the activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so if it already holds, nothing is
        // delivered. The loop gives up after 100 rounds without failing, which leaves the timeout
        // to the caller's next assertion.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            deliver();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives worker threads, such as HTTP fetches to the server, time to
            // progress. idleFor only moves the looper's clock.
            Thread.sleep(50);
        }
    }

    /**
     * An audio book opened from its page's 打开. The player's state is process-wide, so each test
     * takes another book, as a new one is set up.
     */
    private PlayerActivity open(String bookId, String name) throws InterruptedException {
        AudioBookDetail detail = new AudioBookDetail();
        detail.bookName = name;
        // A bare Activity acts as the launching page, so the intent that PlayerActivity.start
        // builds can be read back from its shadow.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerActivity.start(page, bookId, detail, 0);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // Requires both that this test's play controller exists and that the shared PlayManager
        // reports playing. This is needed because the playing state is process-wide.
        waitUntil(() -> play != null && PlayManager.getInstance(app).getCurrPlayingInfo().mIsPlaying);
        return player;
    }

    @Test
    public void playsTheFirstChapterWithItsNotification() throws Exception {
        PlayerActivity player = open("200001", "山间小站（有声版）");
        PlayManager.PlayingInfo playing = PlayManager.getInstance(app).getCurrPlayingInfo();
        assertTrue(playing.mIsPlaying);
        // The chapter label is the book name, a space, and the 1-based chapter number.
        assertEquals("山间小站（有声版） 1", ((TextView) player.findViewById(R.id.audio_index)).getText().toString());
        // the served WAV holds 120 s
        assertEquals(120000, playing.mDuration);
        // Notifications are read through the service's own NotificationManager.
        List<Notification> shown = shadowOf((NotificationManager) play.get().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("山间小站（有声版） 1", shown.get(0).tickerText.toString());
    }

    @Test
    public void downloadsTheChosenChaptersToFiles() throws Exception {
        // 河流简史（有声版） (200002): chapters 1 and 2 free
        PlayerActivity player = open("200002", "河流简史（有声版）");
        // 选集, 批量下载 1-2, confirmed on a mobile network
        player.findViewById(R.id.player_chapter).performClick();
        // The chapter list opens as a popup window, so the test polls until it exists before
        // clicking inside it.
        waitUntil(() -> shadowOf(app).getLatestPopupWindow() != null);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sound_list_item_batch_download_tv).performClick();
        // After the batch-download click, the latest dialog is the range dialog. Its two fields
        // take the first and last chapter numbers.
        View range = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) range.findViewById(R.id.read_book_sound_batch_download_dialog_left_et)).setText("1");
        ((EditText) range.findViewById(R.id.read_book_sound_batch_download_dialog_right_et)).setText("2");
        range.findViewById(R.id.read_book_sound_batch_download_dialog_download).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation is clicked only if it was shown. Otherwise the latest dialog is still
        // the range dialog, and this step is skipped.
        if (confirm.findViewById(R.id.delete_remind_delete) != null) {
            confirm.findViewById(R.id.delete_remind_delete).performClick();
        }
        // Building the download list screen from the intent the confirmation started is what
        // queues the rows and starts the download service intent. deliver() then passes that
        // intent on.
        Robolectric.buildActivity(ReadSoundBookDownloadList.class, shadowOf(player).getNextStartedActivity()).setup();
        DownLoadList_Dao dao = new DownLoadList_Dao(app);
        // The rows already exist after the list screen's setup, so this waits for both rows to
        // reach state 1.
        waitUntil(() -> dao.getDownLoadListAll("200002").stream().allMatch(b -> b.state == 1));

        List<DlListBean> rows = dao.getDownLoadListAll("200002");
        assertEquals(2, rows.size());
        for (DlListBean b : rows) {
            assertEquals(1, b.state);
            // 180 s of 8 kHz 8-bit WAV: the file the server serves
            assertEquals(44 + 8000 * 180, new File(b.file_path).length());
        }
    }

    @Test
    public void takesADownloadRefreshBeforeTheChapterListWasOpened() throws Exception {
        // Unlike open(), nothing is delivered or awaited here. No service has run, and the chapter
        // list was never loaded or shown.
        AudioBookDetail detail = new AudioBookDetail();
        detail.bookName = "book";
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerActivity.start(page, "200009", detail, 0);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // the download service's list refresh, before 选集 was ever opened
        player.handler.sendEmptyMessage(AudioBookDownLoadService.MSG_REFRESHUI);
        shadowOf(Looper.getMainLooper()).idle();
        // Passes only if handling the refresh message with no chapter list built leaves the screen
        // open and does not throw out of idle().
        assertTrue(!player.isFinishing());
    }
}

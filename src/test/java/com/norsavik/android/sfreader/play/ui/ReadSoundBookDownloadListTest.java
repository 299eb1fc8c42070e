/*
 * Drives ReadSoundBookDownloadList under Robolectric with a three-chapter book whose audio URLs
 * point at a closed local port, so no download can finish. Each test hands the book over through
 * the static setAudioBook and opens the activity with a left and right chapter range in its
 * intent. It then reads the list adapter and the rows it draws. The activity and
 * AudioBookDownLoadService are joined by hand: the service intents the activity started are
 * replayed into a ServiceController, and progress messages are posted straight to the activity's
 * handler. The download table is read and written through DownLoadList_Dao.
 */
package com.norsavik.android.sfreader.play.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.norsavik.android.sfreader.play.AudioBookDownLoadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

import logic.bean.DlListBean;
import logic.dao.external.DownLoadList_Dao;
import logic.hzdracom.reader.bean.AudioBookChapter;
import logic.hzdracom.reader.bean.AudioBookInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The audio download list: a chosen range is queued, a running row shows its progress, delete-all empties it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
public class ReadSoundBookDownloadListTest {

    /** The signed-in user's values are process-wide: each test puts them back. */
    private final String savedPhone = ActionConstant.phone_number;

    static {
        // Whatever the application sends while starting goes to a closed local port.
        System.setProperty(ActionConstant.SERVER_URL_PROPERTY, "http://127.0.0.1:9/zqswserver/");
    }

    /**
     * Builds book b1 with chapters 1 to 3, each holding one AudioFile of size 1000 at a URL on the
     * closed port; count is set to 3 to match the list. Each call returns new objects, so tests
     * can change one chapter's size or URL afterward.
     */
    private static AudioBookInfo book() {
        AudioBookInfo book = new AudioBookInfo();
        book.id = "b1";
        book.list = new ArrayList<AudioBookChapter>();
        for (int id = 1; id <= 3; id++) {
            AudioBookChapter c = new AudioBookChapter();
            c.id = id;
            c.name = "c" + id;
            AudioBookInfo.AudioFile file = new AudioBookInfo.AudioFile();
            file.url = "http://127.0.0.1:9/a" + id + ".mp3";
            file.size = 1000;
            c.audioFile = new ArrayList<AudioBookInfo.AudioFile>();
            c.audioFile.add(file);
            book.list.add(c);
        }
        book.count = 3;
        return book;
    }

    /**
     * Runs the tasks already posted to the main looper, where the activity's handler delivers
     * refresh and progress messages; without it the assertions would read the list before those
     * messages were handled.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        ActionConstant.phone_number = savedPhone;
        // Clears the handler AudioBookDownLoadService holds statically, so it does not carry over
        // into the next test.
        AudioBookDownLoadService.setMsgHandler(null);
    }

    @Test
    public void queuesARangeShowsProgressAndDeletesAll() {
        // Each test sets a phone number as the signed-in user before opening the screen.
        ActionConstant.phone_number = "13800000000";
        ReadSoundBookDownloadList.setAudioBook(book());
        // Left 1 and right 2 select chapters 1 and 2 of the three, so two rows are expected, not
        // three.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReadSoundBookDownloadList.class)
                .putExtra(ReadSoundBookDownloadList.TAG_READ_SOUND_DOWNLOAD_LEFT, 1)
                .putExtra(ReadSoundBookDownloadList.TAG_READ_SOUND_DOWNLOAD_RIGHT, 2);
        ReadSoundBookDownloadList activity = Robolectric.buildActivity(ReadSoundBookDownloadList.class, open).setup().get();
        ListView lv = (ListView) activity.findViewById(R.id.read_book_sound_download_list_lv);
        ListAdapter adapter = lv.getAdapter();

        // Chapters 1 and 2 are queued as waiting, and the service is asked to take up the book.
        assertEquals(2, adapter.getCount());
        // Row 0 is chapter 1; state 3 is the waiting state a newly queued row gets.
        assertEquals(3, ((DlListBean) adapter.getItem(0)).state);
        assertEquals(View.GONE, activity.findViewById(R.id.list_empty_layout).getVisibility());
        // Robolectric only records startService calls, so the first recorded intent is kept here
        // and later replayed into a real service instance.
        Intent refresh = shadowOf(activity).getNextStartedService();
        assertEquals(AudioBookDownLoadService.getRefreshBookAction(activity, "b1").getAction(), refresh.getAction());

        // The service marks chapter 1 running and reports its progress.
        DownLoadList_Dao dao = new DownLoadList_Dao(activity);
        // dl_id values are assigned when the rows are stored, so they are read back from the
        // adapter instead of assumed.
        int first = ((DlListBean) adapter.getItem(0)).dl_id;
        int second = ((DlListBean) adapter.getItem(1)).dl_id;
        // Writing state 2 to the table changes nothing on screen by itself; MSG_REFRESHUI makes
        // the activity reload, and idle() lets that run.
        dao.updateDownloadStatus(first, 2);
        activity.handler.sendEmptyMessage(AudioBookDownLoadService.MSG_REFRESHUI);
        idle();
        // arg1 carries the percent and arg2 is 0; the checks below expect the value 40 to reach
        // both the bar and the text of running row 0.
        activity.handler.obtainMessage(AudioBookDownLoadService.MSG_UPDATE_PROGRESS, 40, 0).sendToTarget();
        idle();
        // setup() has laid out the list, so its first child is the row for chapter 1.
        View row = lv.getChildAt(0);
        assertEquals(40, ((ProgressBar) row.findViewById(R.id.read_book_sound_download_list_item_down_progress)).getProgress());
        assertEquals("下载40%", ((TextView) row.findViewById(R.id.read_book_sound_download_list_item_downloading_or_wait_tv)).getText().toString());

        // Both rows paused, the service holds the book's list; delete-all removes every row.
        dao.updateDownloadStatus(first, 4);
        dao.updateDownloadStatus(second, 4);
        // The service is created only now and fed the saved refresh intent, so it loads book b1's
        // rows after both are in state 4.
        ServiceController<AudioBookDownLoadService> service = Robolectric.buildService(AudioBookDownLoadService.class).create();
        service.withIntent(refresh).startCommand(0, 0);
        // Delete-all only opens a confirm dialog; the rows go once the dialog's delete button is
        // clicked and the activity's next started intent is replayed into the same service.
        activity.findViewById(R.id.zq_player_sound_download_list_all_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.delete_remind_delete).performClick();
        // getNextStartedService now returns the intent the activity started after the saved
        // refresh one, which came from the confirmed delete.
        service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 0);
        idle();

        assertEquals(0, adapter.getCount());
        // The table is checked as well as the adapter, so rows cleared only from the screen would
        // fail here.
        assertEquals(0, dao.getDownLoadListAll("b1").size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty_layout).getVisibility());
    }

    @Test
    public void showsAQueuedChapterWhoseSizeIsZero() {
        ActionConstant.phone_number = "13800000000";
        AudioBookInfo book = book();
        // Chapter 1's only file gets size 0; with left and right both 1, this single chapter is
        // queued and its row must still draw with progress 0.
        book.list.get(0).audioFile.get(0).size = 0;
        ReadSoundBookDownloadList.setAudioBook(book);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReadSoundBookDownloadList.class)
                .putExtra(ReadSoundBookDownloadList.TAG_READ_SOUND_DOWNLOAD_LEFT, 1)
                .putExtra(ReadSoundBookDownloadList.TAG_READ_SOUND_DOWNLOAD_RIGHT, 1);
        ReadSoundBookDownloadList activity = Robolectric.buildActivity(ReadSoundBookDownloadList.class, open).setup().get();
        ListView lv = (ListView) activity.findViewById(R.id.read_book_sound_download_list_lv);

        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getChildAt(0);
        assertEquals(0, ((ProgressBar) row.findViewById(R.id.read_book_sound_download_list_item_down_progress)).getProgress());
    }

    @Test
    public void startsAnotherChapterWithoutWaitingForAStalledOne() throws Exception {
        ActionConstant.phone_number = "13800000000";
        // Chapter 1's host takes the connection and never answers.
        ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        AudioBookInfo book = book();
        book.list.get(0).audioFile.get(0).url = "http://127.0.0.1:" + stalled.getLocalPort() + "/a1.mp3";
        ReadSoundBookDownloadList.setAudioBook(book);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReadSoundBookDownloadList.class)
                .putExtra(ReadSoundBookDownloadList.TAG_READ_SOUND_DOWNLOAD_LEFT, 1)
                .putExtra(ReadSoundBookDownloadList.TAG_READ_SOUND_DOWNLOAD_RIGHT, 2);
        ReadSoundBookDownloadList activity = Robolectric.buildActivity(ReadSoundBookDownloadList.class, open).setup().get();
        ListView lv = (ListView) activity.findViewById(R.id.read_book_sound_download_list_lv);
        // Row 1 is chapter 2, whose URL still points at the closed port.
        int second = ((DlListBean) lv.getAdapter().getItem(1)).dl_id;
        ServiceController<AudioBookDownLoadService> service = Robolectric.buildService(AudioBookDownLoadService.class).create();
        // The refresh intent from opening the screen makes the service take up book b1 before the
        // start request below.
        service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 0);

        // 开始 on chapter 2 returns at once; chapter 2 starts once chapter 1 has stopped.
        long asked = System.currentTimeMillis();
        service.withIntent(AudioBookDownLoadService.getStartAction(activity, second)).startCommand(0, 0);
        assertTrue(System.currentTimeMillis() - asked < 2000);
        // Closing the socket ends chapter 1's connection, after which the service can go on to
        // chapter 2.
        stalled.close();
        DownLoadList_Dao dao = new DownLoadList_Dao(activity);
        // Polls up to 100 rounds, each running 100 ms of looper time and sleeping 50 ms, about 5 s
        // of real time at most, until row 1 leaves waiting state 3.
        for (int i = 0; i < 100 && dao.getDownLoadListAll("b1").get(1).state == 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Row 1 is checked to be the same dl_id, so the state read belongs to chapter 2.
        assertEquals(second, dao.getDownLoadListAll("b1").get(1).dl_id);
        assertTrue(dao.getDownLoadListAll("b1").get(1).state != 3);
    }
}

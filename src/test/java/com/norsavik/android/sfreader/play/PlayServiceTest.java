/*
 * Exercises PlayManager and PlayService together under Robolectric. PlayManager's commands arrive
 * as started-service intents, and deliver() feeds each one to the service built by the
 * ServiceController, then idles the main looper. ShadowMediaPlayer gives every source a 60000 ms
 * duration, so a chapter can be played to its end by moving the looper's clock forward.
 * Process-wide user values are set in setUp and put back in tearDown. Kept positions are read back
 * through Music_Break_Resume_Dao under user 7, book b1 and a chapter id. The countdown tests start
 * CountDownObserver directly and check that its end sends the service a pause intent.
 */
package com.norsavik.android.sfreader.play;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.brarovan.httpsdk.constant.ActionConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import logic.action.AddReadTimeAction;
import logic.dao.external.Music_Break_Resume_Dao;
import logic.hzdracom.reader.bean.AudioBookChapter;
import logic.hzdracom.reader.bean.AudioBookInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player as PlayManager and PlayService run it: play, pause, next/previous, timing stop, kept position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayServiceTest {

    /** The signed-in user's values are process-wide: each test puts them back. */
    private final long savedUser = ActionConstant.user_id;
    private final String savedPhone = ActionConstant.phone_number;
    private final String savedEnterprise = ActionConstant.enterprise_number;

    private Application app;
    /**
     * Created in setUp. The first test destroys it and builds a second one.
     */
    private ServiceController<PlayService> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Nothing leaves this machine: the report of listening time goes to a closed local port.
        System.setProperty(ActionConstant.SERVER_URL_PROPERTY, "http://127.0.0.1:9/zqswserver/");
        // As the application does at start: listening time is reported through this action.
        AddReadTimeAction.init(app);
        // User 7 is the first key of every break-resume lookup below.
        ActionConstant.user_id = 7;
        ActionConstant.phone_number = "13800000000";
        ActionConstant.enterprise_number = "9";
        // Every source reports 60000 ms, matching the 60 s chapter lengths, with no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        controller = Robolectric.buildService(PlayService.class).create();
    }

    @After
    public void tearDown() {
        ActionConstant.user_id = savedUser;
        ActionConstant.phone_number = savedPhone;
        ActionConstant.enterprise_number = savedEnterprise;
        // Cancels any countdown a test left running and clears PlayManager's state, so the next
        // test starts fresh.
        CountDownObserver.getInstance(app).cancelTask();
        PlayManager.onDestroy();
        System.clearProperty(ActionConstant.SERVER_URL_PROPERTY);
    }

    private static AudioBookInfo book() {
        AudioBookInfo book = new AudioBookInfo();
        book.id = "b1";
        book.name = "book";
        book.list = new ArrayList<AudioBookChapter>();
        for (int id = 1; id <= 3; id++) {
            AudioBookChapter c = new AudioBookChapter();
            c.id = id;
            c.length = 60;
            AudioBookInfo.AudioFile file = new AudioBookInfo.AudioFile();
            // Each chapter gets one file URL; its duration comes from the info provider set in
            // setUp.
            file.url = "http://127.0.0.1:9/a" + id + ".mp3";
            c.audioFile = new ArrayList<AudioBookInfo.AudioFile>();
            c.audioFile.add(file);
            book.list.add(c);
        }
        // Matches the three chapters added above.
        book.count = 3;
        return book;
    }

    /** Runs every command PlayManager has sent to the service, then the main looper. */
    private void deliver() {
        Intent intent;
        // Drains every queued start request, in the order sent, into onStartCommand.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            controller.withIntent(intent).startCommand(0, 0);
        }
        // Runs the work the commands posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PlayManager manager() {
        return PlayManager.getInstance(app);
    }

    private PlayManager.PlayingInfo playing() {
        return manager().getCurrPlayingInfo();
    }

    @Test
    public void playPauseNextPrevAndKeptPosition() {
        // Starting at index 0 plays chapter id 1.
        manager().sendSetBookCommand(book(), 0, 0, "reader", true, true);
        deliver();
        assertEquals(1, playing().mCurrChapter.id);
        assertTrue(playing().mIsPlaying);

        // Next and previous move one chapter each way: from 1 to 2, back to 1, then to 2 again.
        manager().sendNextCommand();
        deliver();
        assertEquals(2, playing().mCurrChapter.id);
        assertTrue(playing().mIsPlaying);
        manager().sendPrevCommand();
        deliver();
        assertEquals(1, playing().mCurrChapter.id);
        manager().sendNextCommand();
        deliver();

        // Ten seconds into chapter 2, a pause stores the position for this user, book and chapter.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        manager().sendPauseCommand();
        deliver();
        assertFalse(playing().mIsPlaying);
        int kept = Music_Break_Resume_Dao.getInstance(app).getBreakResumePosition("7", "b1", "2");
        // At least 10000 ms, because ten seconds of play passed before the pause.
        assertTrue(kept >= 10000);

        // A new service set to the same chapter resumes there.
        controller.destroy();
        // A fresh service must still resume at the kept position.
        controller = Robolectric.buildService(PlayService.class).create();
        manager().sendSetBookCommand(book(), 2, 0, "reader", true, true);
        deliver();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(playing().mIsPlaying);
        // After one more second, playback has gone on from at least the kept position.
        assertTrue(playing().mPositon >= kept);
    }

    @Test
    public void aChapterPlayedToItsEndIsKeptFromItsStart() {
        manager().sendSetBookCommand(book(), 0, 0, "reader", true, true);
        deliver();
        assertEquals(1, playing().mCurrChapter.id);

        // Chapter 1 (60 s) plays to its end: it is kept to start again from 0.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        // Delivers any command sent when playback completed.
        deliver();
        assertFalse(playing().mIsPlaying);
        // After playing through, chapter 1 has a kept position of 0.
        assertEquals(0, Music_Break_Resume_Dao.getInstance(app).getBreakResumePosition("7", "b1", "1"));
    }

    @Test
    public void timingStopPausesWhenTheCountdownEnds() {
        manager().sendSetBookCommand(book(), 0, 0, "reader", true, true);
        deliver();
        CountDownObserver observer = CountDownObserver.getInstance(app);
        // Starts as "x" so that a null at the end proves the observer was told with null text when
        // the countdown closed.
        final String[] last = {"x"};
        observer.registerObserver(new CountDownObserver.IObserver() {
            @Override
            public void onChanged(int type, String text) {
                last[0] = text;
            }
        });
        // A 1000 ms countdown; the sleep and the 2 s idle below carry it past its end.
        observer.startTask(1000);
        assertTrue(observer.isOpen());

        SystemClock.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertFalse(observer.isOpen());
        assertEquals(null, last[0]);
        // The countdown sends a pause intent instead of pausing itself, so the test delivers that
        // intent by hand and then checks the toast.
        Intent pause = shadowOf(app).getNextStartedService();
        assertEquals(PlayService.getPauseAction(app).getAction(), pause.getAction());
        controller.withIntent(pause).startCommand(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(playing().mIsPlaying);
        assertEquals("您设定的定时关闭已完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timingStopPausesAfterTheScreensHaveGone() {
        manager().sendSetBookCommand(book(), 0, 0, "reader", true, true);
        deliver();
        CountDownObserver observer = CountDownObserver.getInstance(app);
        // No observer is registered and no screen is open, yet the end of the countdown still
        // queues the pause intent.
        observer.startTask(1000);

        SystemClock.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertFalse(observer.isOpen());
        assertEquals(PlayService.getPauseAction(app).getAction(), shadowOf(app).getNextStartedService().getAction());
    }
}

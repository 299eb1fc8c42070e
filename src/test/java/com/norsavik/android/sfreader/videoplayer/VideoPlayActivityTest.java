package com.norsavik.android.sfreader.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.VideoView;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** The video player as a video message opens it (VideoPlayActivity.start with the id), against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void playsTheVideoTheServerHolds() throws Exception {
        try (StandInServer server = StandInServer.start()) {
            Activity messages = Robolectric.buildActivity(Activity.class).setup().get();
            VideoPlayActivity.start(messages, "7001");
            VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class,
                    shadowOf(messages).getNextStartedActivity()).setup().get();
            // The fragment arrives after background work, so each round advances the main looper
            // 100 ms and sleeps 50 ms for other threads, for up to 100 rounds. assertNotNull fails
            // if the fragment never appears.
            for (int i = 0; i < 100 && video.findFragmentByTag("video") == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            Fragment f = video.findFragmentByTag("video");
            assertNotNull(f);
            String path = shadowOf((VideoView) f.getView().findViewById(R.id.screen)).getVideoPath();
            // The expected path is built from the sfreader.static.url property, which must be set
            // by the time this assertion runs.
            assertEquals(System.getProperty("sfreader.static.url") + "/files/video7001.mp4", path);
            // The real HTTP request confirms the URL handed to the player resolves on the running
            // server.
            HttpURLConnection file = (HttpURLConnection) new URL(path).openConnection();
            assertEquals(200, file.getResponseCode());
            assertEquals("video/mp4", file.getContentType());
        }
    }
}

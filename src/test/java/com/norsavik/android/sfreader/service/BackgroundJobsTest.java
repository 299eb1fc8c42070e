/*
 * Opens ZQMainActivity as a logged-in reader against the StandInServer and follows two jobs it
 * sets off. The first is KernelService's timer, which turns a server message into a notification.
 * The second is the Wi-Fi transfer screen, which takes a book uploaded over HTTP and puts it on
 * the shelf. Each test begins from AppScreens.newProcess() and a newly opened main screen.
 * Robolectric does not run started services, so the timer test picks the KernelService intent out
 * of the started queue and runs it itself.
 */
package com.norsavik.android.sfreader.service;

import static com.norsavik.android.sfreader.AppScreens.login;
import static com.norsavik.android.sfreader.AppScreens.open;
import static com.norsavik.android.sfreader.AppScreens.texts;
import static com.norsavik.android.sfreader.AppScreens.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norsavik.android.sfreader.AppScreens;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.activity.ZQWifiTransferActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.ui.ZQMainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** What the main screen starts in the background: the message notification timer and Wi-Fi transfer. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * Started once per class. Every test's requests go to it.
     */
    private static StandInServer server;
    private ZQMainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Before
    public void mainScreen() throws Exception {
        AppScreens.newProcess();
        main = open(ZQMainActivity.class, login("13800000001", "reader1"));
    }

    @Test
    public void timerShowsAMessageNotification() {
        Application app = RuntimeEnvironment.getApplication();
        Intent kernel;
        // Skips other service starts until the KernelService one. If none was started,
        // getNextStartedService returns null and the loop fails with a NullPointerException.
        do {
            kernel = shadowOf(app).getNextStartedService();
        } while (!KernelService.class.getName().equals(kernel.getComponent().getClassName()));
        // create and onStartCommand run on this thread, with startId 1. After that the timer works
        // in the background.
        Robolectric.buildService(KernelService.class, kernel).create().startCommand(0, 1);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> shown = new ArrayList<>();
        // The list is rebuilt on every poll, so after the wait it holds exactly what was shown at
        // the last check, and the assertion message prints it.
        waitUntil(() -> {
            shown.clear();
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                // Each entry is the ticker text, a colon and a space, then the content text, which
                // is the form the expected string takes.
                shown.add(n.tickerText + ": " + shadowOf(n).getContentText());
            }
            return shown.contains("新书上架: 《河流简史》已上架。");
        });
        assertTrue(shown.toString(), shown.contains("新书上架: 《河流简史》已上架。"));
    }

    @Test
    public void wifiTransferPutsAnUploadedBookOnTheShelf() throws Exception {
        WifiManager wifi = (WifiManager) main.getSystemService(Context.WIFI_SERVICE);
        // Enables Wi-Fi and gives it a connection with SSID "office" before the transfer screen
        // opens.
        wifi.setWifiEnabled(true);
        WifiInfo office = ShadowWifiInfo.newInstance();
        shadowOf(office).setSSID("office");
        shadowOf(wifi).setConnectionInfo(office);
        // the shelf menu's "import from computer"
        ZQBinder.dispatchPopEvent(main, 26, null, 0L);
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is kept both to build the transfer screen and, later, to hand the canceled
        // result back to the main screen.
        Intent toTransfer = shadowOf(main).getNextStartedActivity();
        ActivityController<ZQWifiTransferActivity> screen = Robolectric.buildActivity(ZQWifiTransferActivity.class, toTransfer).setup();

        // a computer's browser sends a book through the transfer page's form
        String boundary = "----form" + System.nanoTime();
        // The upload goes to local port 8080, so the transfer screen's server must be listening
        // once its setup above has run.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:8080/upload").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = post.getOutputStream()) {
            // One part, named file with filename 雨夜.txt and a short UTF-8 text body, followed by
            // the closing boundary with its two trailing dashes, as multipart form data requires.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"雨夜.txt\"\r\n"
                    + "Content-Type: text/plain\r\n\r\n第一章\n雨下了一夜。\n\r\n--" + boundary + "--\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response makes the request complete before the test waits for the shelf
        // broadcast.
        post.getInputStream().close();
        // the shelf's change broadcast, once the book is stored
        waitUntil(() -> shadowOf(main.getApplication()).getBroadcastIntents().stream().anyMatch(
                sent -> String.valueOf(sent.getStringExtra("bookId")).endsWith("雨夜.txt")));

        // back on the shelf tab
        screen.pause().stop().destroy();
        shadowOf(main).receiveResult(toTransfer, Activity.RESULT_CANCELED, null);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(0, false);
        View shelf = main.findViewById(R.id.cellLayout);
        // Titles are matched by prefix, so the shelf entry only has to start with 雨夜.
        waitUntil(() -> texts(shelf).stream().anyMatch(t -> t.startsWith("雨夜")));
        assertTrue(texts(shelf).toString(), texts(shelf).stream().anyMatch(t -> t.startsWith("雨夜")));
    }
}

/*
 * Tests the task list screen against a local HTTP server that answers every path with the one
 * reply the test last set, counting each one served. open() builds the screen, waits until the
 * server has answered, then runs the main looper so the list and its empty hint appear. Task dates
 * are made relative to the current clock with day(), so whether a task has ended does not depend
 * on when the test runs.
 */
package com.norsavik.android.sfreader.account;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Task rows as the reply sets them: an ended task is marked and closed, an open one can be taken. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
public class ZQUserTaskActivityTest {

    static {
        // Whatever the application sends while starting goes to a closed local port.
        System.setProperty(ActionConstant.SERVER_URL_PROPERTY, "http://127.0.0.1:9/zqswserver/");
    }

    private HttpServer server;
    /**
     * One body serves every request, so it must be set before open() for the screen's request to
     * read it.
     */
    private String reply;
    /**
     * The counter goes up only after a reply is closed, letting open() know a response went out.
     * It is atomic because the server's threads write it.
     */
    private final AtomicInteger served = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            served.incrementAndGet();
        });
        server.start();
        System.setProperty(ActionConstant.SERVER_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/zqswserver/");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(ActionConstant.SERVER_URL_PROPERTY);
    }

    /** The date this many days from now, as the server writes it (the clock is the test's). */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        // For example, day(-2) gives the same minute two days back; the US locale keeps the digits
        // ASCII.
        c.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(c.getTime());
    }

    private ZQUserTaskActivity open() throws Exception {
        // The count is taken before the screen is built, so only this screen's reply ends the wait
        // of up to 5 s.
        int before = served.get();
        ZQUserTaskActivity a = Robolectric.buildActivity(ZQUserTaskActivity.class).setup().get();
        for (int i = 0; i < 100 && served.get() == before; i++) {
            Thread.sleep(50);
        }
        // The reply reaches the screen through the main looper, the empty hint 100 ms later.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            // Five rounds give 1 s of looper time, well past the 100 ms delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return a;
    }

    @Test
    public void endedTasksAreClosedAndOpenOnesCanBeTaken() throws Exception {
        reply = "{\"resultCode\":1000,\"returnObject\":{\"page\":{\"page\":1,\"totalPage\":1},\"list\":["
                + "{\"id\":\"1\",\"name\":\"old\",\"beginTime\":\"" + day(-9) + "\",\"endTime\":\"" + day(-2) + "\"},"
                + "{\"id\":\"2\",\"name\":\"open\",\"beginTime\":\"" + day(-9) + "\",\"endTime\":\"" + day(2) + "\"}]}}";
        ZQUserTaskActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.zqUserTaskListView);
        // Rows are built straight from the adapter, not taken from attached children, so both
        // exist whatever size the list is laid out at.
        View ended = list.getAdapter().getView(0, null, list);
        View open = list.getAdapter().getView(1, null, list);
        // An ended task shows the end image with its action disabled; an open task has neither.
        assertEquals(View.VISIBLE, ended.findViewById(R.id.zqUserTaskEndImage).getVisibility());
        assertFalse(ended.findViewById(R.id.zqUserTaskAction).isEnabled());
        assertEquals(View.GONE, open.findViewById(R.id.zqUserTaskEndImage).getVisibility());
        assertTrue(open.findViewById(R.id.zqUserTaskAction).isEnabled());

        reply = "{\"resultCode\":1000,\"returnObject\":{\"page\":{\"page\":1,\"totalPage\":1},\"list\":[]}}";
        ZQUserTaskActivity empty = open();
        // Footer views count in the adapter's total, so they are subtracted to leave task rows
        // only, which must be none.
        assertEquals(0, ((ListView) empty.findViewById(R.id.zqUserTaskListView)).getAdapter().getCount()
                - ((ListView) empty.findViewById(R.id.zqUserTaskListView)).getFooterViewsCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.zqUserTaskEmptyView).getVisibility());
    }
}

package com.norsavik.android.sfreader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.account.message.ZQUserMessageActivity;
import com.norsavik.android.sfreader.activity.MyNoteListActivity;
import com.norsavik.android.sfreader.info.ZQBookInfoActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** Screens of the user centre against the stand-in servers, with what reading left there. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreScreensTest {
    private static final String ME = "13800000002";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Before
    public void signedIn() {
        // These static fields are set but never restored, so later test classes see them unless
        // they set their own.
        ActionConstant.phone_number = ME;
        ActionConstant.user_id = 502;
    }

    /** A request as the app's actions send it (a form POST); the reply's text. */
    static String post(String url, String form) throws Exception {
        // setDoOutput makes the request a POST, and the reply body is read as UTF-8. An error
        // status makes getInputStream throw, so a refused request fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Waits up to 10 s. Each round runs 100 ms of main-looper time so posted replies reach the
     * views, then sleeps 50 ms for background threads. On timeout it returns quietly, and the
     * assertion after it reports the failure.
     */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void experienceCountsTheBookWhoseLastChapterWasRead() throws Exception {
        // the shelf sync's record of reading 山间小站 (100001) to its last chapter
        post(System.getProperty("sfreader.zqsw.url") + "addReadBook.do", "account=" + ME
                + "&bookId=100001&bookMarkType=1&isOnline=1&chapterId=100001003&fromType=2");
        ZQUserExperienceActivity exp = Robolectric.buildActivity(ZQUserExperienceActivity.class).setup().get();
        // The count's unit suffix shows that the reply has been applied, so the test waits for it
        // before checking for exactly one book.
        waitUntil(() -> text(exp, R.id.zqUserExperienceTotalCompletedBooks).endsWith("本"));
        assertEquals("1本", text(exp, R.id.zqUserExperienceTotalCompletedBooks));
    }

    @Test
    public void noteListShowsTheDayOfTheNewestNote() throws Exception {
        // The server dates the note now, so the list's newest day is expected to be today in
        // yyyy-MM-dd.
        post(System.getProperty("sfreader.zqsw.url") + "addBookNoteDetail.do", "account=" + ME
                + "&bookId=100002&chapterId=1&noteName=" + URLEncoder.encode("灯火", "UTF-8") + "&remark=r&startLocation=1&endLocation=2");
        MyNoteListActivity list = Robolectric.buildActivity(MyNoteListActivity.class).setup().get();
        waitUntil(() -> list.findViewById(R.id.time) != null);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(list, R.id.time));
    }

    @Test
    public void bookMessageOpensTheBook() {
        ZQUserMessageActivity msg = Robolectric.buildActivity(ZQUserMessageActivity.class).setup().get();
        ListView list = (ListView) msg.findViewById(R.id.zqUserMessageList);
        // The test waits until both of this account's messages are shown, then clicks only the one
        // titled 新书上架.
        waitUntil(() -> list.getChildCount() == 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.zqUserMessageListItemTitle)).getText().toString().equals("新书上架")) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // Running the click's posted work lets the started activity be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(msg).getNextStartedActivity();
        assertEquals(ZQBookInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("100003", ((ZQBookInfo) opened.getSerializableExtra("zq_bookinfo")).bookId);
    }

    @Test
    public void feedbackPageKeepsALeftMessage() throws Exception {
        ZQFeedBackActivity feedback = Robolectric.buildActivity(ZQFeedBackActivity.class).setup().get();
        // Robolectric records the last URL loaded into the web view, and that URL must sit under
        // the mechat setting.
        String page = shadowOf((WebView) feedback.findViewById(R.id.zqWebView)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(System.getProperty("sfreader.mechat.url")));
        // as the web view sends the page's form
        String url = page.replace("\"", "%22").replace("{", "%7B").replace("}", "%7D");
        // The metadata value starts 9 characters after metadata=, the length of that key. It is
        // sent again as a form field alongside the message.
        String form = "metadata=" + URLEncoder.encode(page.substring(page.indexOf("metadata=") + 9), "UTF-8")
                + "&content=" + URLEncoder.encode("希望多些历史书", "UTF-8");
        post(url, form);
        // An empty POST to the same address returns the page's list of messages left, which must
        // now include the one just sent.
        assertTrue(post(url, "").contains("<li>希望多些历史书</li>"));
    }
}

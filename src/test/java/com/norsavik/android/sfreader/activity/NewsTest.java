/*
 * Checks news and notice screens after a login through AppScreens. One StandInServer serves the
 * whole class, and each test starts from a reset process and a fresh login intent. One test walks
 * the main screen's news tab to a news item's detail. The other two build the user message screen
 * directly: one raises a system-notice event through ZQBinder, the other taps a message row and
 * checks both the URL the web page loaded and that the server answers it.
 */
package com.norsavik.android.sfreader.activity;

import static com.norsavik.android.sfreader.AppScreens.login;
import static com.norsavik.android.sfreader.AppScreens.next;
import static com.norsavik.android.sfreader.AppScreens.open;
import static com.norsavik.android.sfreader.AppScreens.tap;
import static com.norsavik.android.sfreader.AppScreens.text;
import static com.norsavik.android.sfreader.AppScreens.texts;
import static com.norsavik.android.sfreader.AppScreens.waitUntil;
import static com.norsavik.android.sfreader.AppScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.norsavik.android.sfreader.AppScreens;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.account.message.ZQUserMessageActivity;
import com.norsavik.android.sfreader.info.ZQSystemNoticeActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.ui.ZQMainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/** News and notices: a news item's detail from the news tab, a system notice, a message's web page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    /**
     * Set for each test by login(...); only the news test opens the main screen with it, the
     * message tests build ZQUserMessageActivity on their own.
     */
    private Intent toMain;

    @Before
    public void signIn() throws Exception {
        AppScreens.newProcess();
        toMain = login("13800000001", "reader1");
    }

    @Test
    public void newsItemShowsItsDetail() {
        ZQMainActivity main = open(ZQMainActivity.class, toMain);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        ViewPager news = (ViewPager) main.findViewById(R.id.zqFocusNewsViewPager);
        // Selecting index 2 before the adapter has its four pages would have no page to land on,
        // so the test waits for the count first.
        waitUntil(() -> news.getAdapter().getCount() == 4);
        // the news tab's third tab: the first news list by navigation (FocusNewsListView)
        news.setCurrentItem(2, false);
        // The row appears only once the list has loaded, so the test waits for the text before
        // tapping it.
        waitUntil(() -> withText(news, "读书月活动启动") != null);
        tap(withText(news, "读书月活动启动"));
        FocusNewsDetailActivity detail = next(main, FocusNewsDetailActivity.class);
        // The title may show before the body arrives, so the test waits for non-empty content
        // before asserting either.
        waitUntil(() -> text(detail, R.id.focusNewsContent).length() > 0);
        assertEquals("读书月活动启动", text(detail, R.id.foucusNewsCase1Title));
        // The message argument is the full content, so a failure prints what was actually shown.
        assertTrue(text(detail, R.id.focusNewsContent), text(detail, R.id.focusNewsContent).contains("本月开展全员读书活动"));
    }

    @Test
    public void systemNoticeShowsItsText() {
        ZQUserMessageActivity messages = Robolectric.buildActivity(ZQUserMessageActivity.class).setup().get();
        // what the message list sends for a system notice (type 4)
        ZQBinder.dispatchPopEvent(messages, 57, new ZQBinder.BinderData().setString("周六晚间进行系统维护。"), 0);
        // Runs the work posted by the event so the start of the notice activity is recorded before
        // next() looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        ZQSystemNoticeActivity notice = next(messages, ZQSystemNoticeActivity.class);
        assertEquals("周六晚间进行系统维护。", text(notice, R.id.zqSystemNoticeText));
    }

    @Test
    public void messageOpensItsWebPage() throws Exception {
        ZQUserMessageActivity messages = Robolectric.buildActivity(ZQUserMessageActivity.class).setup().get();
        // The message list loads asynchronously, so the test waits until the row is in the view
        // tree.
        waitUntil(() -> withText(messages.getWindow().getDecorView(), "欢迎使用") != null);
        ListView list = (ListView) messages.findViewById(R.id.zqUserMessageList);
        // getPositionForView maps the row view back to its adapter position; getChildAt(position)
        // then matches it only while the list is scrolled to the top, which holds for a freshly
        // built list.
        int position = list.getPositionForView(withText(list, "欢迎使用"));
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        WebActivity page = next(messages, WebActivity.class);
        // Read from the WebView shadow, since Robolectric records the URL instead of rendering the
        // page.
        String loaded = shadowOf((WebView) page.findViewById(R.id.web_webview)).getLastLoadedUrl();
        assertTrue(texts(page).toString(), texts(page).contains("欢迎使用"));
        assertTrue(loaded, loaded.contains("msg.html?id=5001"));
        // Square brackets are percent-escaped first because java.net.URI rejects them unescaped;
        // toASCIIString then escapes any non-ASCII characters so that URL accepts the string.
        URL url = new URL(new URI(loaded.replace("[", "%5B").replace("]", "%5D")).toASCIIString());
        // Proves the server actually serves the page the activity loaded, not just a URL of the
        // right shape.
        assertEquals(200, ((HttpURLConnection) url.openConnection()).getResponseCode());
    }
}

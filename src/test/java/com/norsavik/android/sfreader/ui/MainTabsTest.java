/*
 * Opens the main activity as a signed-in user against a local server started once for the class,
 * then checks the bottom navigation tabs and the update broadcast receiver. Each test calls
 * AppScreens.newProcess() before logging in and opening ZQMainActivity. tab() clicks a tab by its
 * position in the bar's item container, drains the main looper, and waits for a given text before
 * reading the page's texts.
 */
package com.norsavik.android.sfreader.ui;

import static com.norsavik.android.sfreader.AppScreens.login;
import static com.norsavik.android.sfreader.AppScreens.open;
import static com.norsavik.android.sfreader.AppScreens.texts;
import static com.norsavik.android.sfreader.AppScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norsavik.android.sfreader.AppScreens;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

/** The main screen's bottom tabs, each showing its page with what the stand-in server sent. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Shared by every test in the class; started in startServer and closed in stopServer.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    /** Taps bottom tab number tab and waits until the screen shows text. */
    private static List<String> tab(ZQMainActivity main, int tab, String text) {
        ViewGroup tabs = (ViewGroup) main.findViewById(
                com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        // Positions count from 0 in the container, so tab 1 is the second item; tab 0 is never
        // tapped here.
        tabs.getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.findViewById(R.id.viewpager);
        // waitUntil polls until the page's texts contain text; they are read again afterward so
        // the result includes what arrived during the wait.
        waitUntil(() -> texts(page).contains(text));
        return texts(page);
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        AppScreens.newProcess();
        ZQMainActivity main = open(ZQMainActivity.class, login("13800000001", "reader1"));

        List<String> news = tab(main, 1, "读书月活动启动");
        assertTrue(news.toString(), news.contains("读书月活动启动") && news.contains("系统维护通知"));
        List<String> store = tab(main, 2, "河流简史");
        assertTrue(store.toString(), store.contains("山间小站") && store.contains("旧城灯火"));
        // The chat tab's expected texts come from string resources, not from the server.
        List<String> chat = tab(main, 3, main.getString(R.string.nim_contract));
        assertTrue(chat.toString(), chat.contains(main.getString(R.string.nim_message)));
        List<String> profile = tab(main, 4, "读者甲");
        assertTrue(profile.toString(), profile.contains("读者甲"));
    }

    @Test
    public void updateReceiverTakesOnlyThisAppsBroadcasts() throws Exception {
        AppScreens.newProcess();
        ZQMainActivity main = open(ZQMainActivity.class, login("13800000001", "reader1"));
        int updateReceivers = 0;
        // Checks every receiver registered on the application whose filter has the update action,
        // and requires each to be registered as not exported; the count must come to exactly 1, so
        // a second registration also fails.
        for (ShadowApplication.Wrapper receiver : shadowOf(main.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("android.intent.action.updateapk")) {
                updateReceivers++;
                assertTrue((receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
            }
        }
        assertEquals(1, updateReceivers);
    }
}

/*
 * Starts each portal screen through the same call its caller uses and lists the addresses its
 * WebViews were told to load. pages() builds a plain host activity and lets the caller lambda
 * start the screen. It then rebuilds the started activity from the captured intent, idles the main
 * looper and walks the view tree. The tests compare the found addresses against SITE plus an
 * action path. The wap address property is set in a static block, so it is in place before any
 * screen reads it.
 */
package com.pelrotra.sfreader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.pelrotra.sfreader.http.GetTagsByContentId.TagsInfo;
import com.quavivex.android.sfreader.ui.TagsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** The portal screens, each started as its caller starts it, show the embedded web pages of their input. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
public class PortalPagesTest {
    /**
     * Base of every expected address: the wap address from the static block plus the androidFour
     * path.
     */
    private static final String SITE = "http://127.0.0.1:9/androidFour/";

    static {
        System.setProperty("sfreader.wap.url", "http://127.0.0.1:9");
    }

    /** The addresses loaded by the pages of the screen that caller starts. */
    @SuppressWarnings("unchecked")
    private static List<String> pages(Consumer<Activity> caller) throws Exception {
        // A real activity is needed as the caller so that its shadow records the intent the screen
        // would be started with.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        caller.accept(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class named in the intent's component is built with that same intent, so extras the
        // caller put in reach the screen.
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // Lets posted work, such as deferred page loads, run before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> urls = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), urls);
        return urls;
    }

    /**
     * Depth-first walk in child index order, so the address list follows the layout order of the
     * WebViews; a WebView's own children are not visited.
     */
    private static void collect(View v, List<String> urls) {
        if (v instanceof WebView) {
            // The shadow reports the last address handed to the WebView, or null if none was
            // loaded.
            urls.add(shadowOf((WebView) v).getLastLoadedUrl());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), urls);
            }
        }
    }

    private static TagsInfo tag(String id, String name) {
        TagsInfo t = new TagsInfo();
        t.tagId = id;
        t.tagName = name;
        return t;
    }

    @Test
    public void labelPageOfTheTappedTag() throws Exception {
        // Runs once per tag; the screen is rebuilt each time, so the list holds only that tap's
        // page.
        for (int i = 0; i < 2; i++) {
            final int tapped = i;
            List<String> shown = pages(from -> {
                TagsListView tags = new TagsListView(from,
                        new ArrayList<>(Arrays.asList(tag("100001-1", "车站"), tag("100001-2", "山 村"))));
                tags.onCreate();
                // The test relies on TagsListView giving the item at index i the view id i.
                tags.findViewById(tapped).performClick();
            });
            // The tag id goes into markId and the tag name into listName, percent-encoded as UTF-8
            // with a space written as %20.
            assertEquals(Arrays.asList(SITE + (i == 0 ? "biaoqianList.action?markId=100001-1&listName=%E8%BD%A6%E7%AB%99"
                    : "biaoqianList.action?markId=100001-2&listName=%E5%B1%B1%20%E6%9D%91")), shown);
        }
    }

    @Test
    public void categoryTabsOfTwoChannels() throws Exception {
        // Both channels share the first tab page; the second differs by channel, fl_changxiao for
        // yuanchuang and fl_zuixin for zazhi.
        assertEquals(Arrays.asList(SITE + "fl_tuijian.action?channelCode=yuanchuang&catalogId=11",
                SITE + "fl_changxiao.action?channelCode=yuanchuang&catalogId=11"),
                pages(from -> CommonCategoryWebActivity.openActivity(from, "yuanchuang", "11", "现代小说")));
        assertEquals(Arrays.asList(SITE + "fl_tuijian.action?channelCode=zazhi&catalogId=21",
                SITE + "fl_zuixin.action?channelCode=zazhi&catalogId=21"),
                pages(from -> CommonCategoryWebActivity.openActivity(from, "zazhi", "21", "历史")));
    }

    @Test
    public void subjectTabsOfTwoTypes() throws Exception {
        // Only containment is checked, since the screen shows more pages than these; type 1 under
        // yuanchuang also shows the manhua list.
        List<String> first = pages(from -> CommonSubjectActivity.openActivity(from, 1, "yuanchuang"));
        assertTrue(first.contains(SITE + "fx_zhuantiList.action?type=1&channelCode=yuanchuang"));
        assertTrue(first.contains(SITE + "fx_zhuantiList.action?type=1&channelCode=manhua"));
        List<String> second = pages(from -> CommonSubjectActivity.openActivity(from, 2, "all"));
        assertTrue(second.contains(SITE + "fx_zhuantiList.action?type=2&channelCode=all"));
    }

    @Test
    public void monthlyPackagesOfTwoChannels() throws Exception {
        for (String code : new String[] {"chuban", "manhua"}) {
            List<String> shown = pages(from -> MonthlyPackageActivity.openActivity(from, code));
            // Each channel's package screen holds four WebViews, one of which lists the channel's
            // monthly packages.
            assertEquals(4, shown.size());
            assertTrue(shown.contains(SITE + "baoyueList.action?channelCode=" + code));
        }
    }
}

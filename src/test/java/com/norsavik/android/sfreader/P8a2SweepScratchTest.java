package com.norsavik.android.sfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norsavik.android.sfreader.activity.MainActivity;
import com.norsavik.android.sfreader.guide.ZQPageGuideActivity;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.main.ZQUtils;
import com.norsavik.android.sfreader.splash.ZQSplashActivity;
import com.norsavik.android.sfreader.ui.ZQMainActivity;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class P8a2SweepScratchTest {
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
    public void newProcess() throws Exception {
        for (Field kept : new Field[] {ZQUtils.class.getDeclaredField("mMainActivity"),
                SESharedPerferencesUtil.class.getDeclaredField("instance")}) {
            kept.setAccessible(true);
            kept.set(null, null);
        }
    }

    interface Step { void run() throws Exception; }

    static void step(String name, Step s) {
        System.out.println("STEP " + name);
        try {
            s.run();
        } catch (Throwable t) {
            System.out.println("FAIL " + name + ": " + t);
            StackTraceElement[] st = t.getStackTrace();
            for (int i = 0; i < Math.min(25, st.length); i++) System.out.println("    at " + st[i]);
            Throwable c = t.getCause();
            while (c != null) {
                System.out.println("  cause: " + c);
                StackTraceElement[] cs = c.getStackTrace();
                for (int i = 0; i < Math.min(15, cs.length); i++) System.out.println("    at " + cs[i]);
                c = c.getCause();
            }
        }
    }

    ZQMainActivity main;

    @Test
    public void sweep() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launcher = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ZQSplashActivity splash = next(launcher, ZQSplashActivity.class);
        shadowOf(splash).getNextStartedActivity();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        int[] allowed = new int[asked.requestedPermissions.length];
        Arrays.fill(allowed, PackageManager.PERMISSION_GRANTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, allowed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ZQPageGuideActivity guide = next(splash, ZQPageGuideActivity.class);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_vp);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.tbn_enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ZQLoginActivity login = next(guide, ZQLoginActivity.class);
        ((EditText) login.findViewById(R.id.user_accout_autotv)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_password_et)).setText("reader1");
        login.findViewById(R.id.login_tv).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 20000);
        main = next(login, ZQMainActivity.class);
        View screen = main.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("山间小站"), 20000);
        print("main/bookstore", main);
        String only = System.getProperty("sweep.only", "");

        // bookstore: channels
        step("channels", () -> {
            List<View> chans = byId(screen, R.id.channel_layout);
            System.out.println("channels: " + chans.size());
            for (int i = 0; i < chans.size(); i++) {
                View c = chans.get(i);
                final int n = i;
                step("channel " + i + " " + texts(c), () -> clickOpen(main, c, "channel" + n));
            }
        });
        step("column_more", () -> {
            List<View> more = byId(screen, R.id.column_more);
            System.out.println("column_more: " + more.size());
            for (int i = 0; i < more.size(); i++) {
                View c = more.get(i);
                final int n = i;
                step("more " + i, () -> clickOpen(main, c, "more" + n));
            }
        });
        step("classify1", () -> {
            for (View c : byId(screen, R.id.classify_layout1)) clickOpen(main, c, "classify1");
        });
        ViewPager vp = (ViewPager) main.findViewById(R.id.viewpager);
        for (int tab : new int[] {0, 1, 3, 4}) {
            step("tab " + tab, () -> {
                vp.setCurrentItem(tab, false);
                waitFor(() -> false, 4000);
                print("tab" + tab, main);
                View page = ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(tab)).getView();
                System.out.println("tab" + tab + " page size " + (page == null ? "null" : page.getWidth() + "x" + page.getHeight()) + " texts " + (page == null ? "" : texts(page)));
                dumpZero(page, "");
            });
            if (tab == 4) {
                int[] ids = {R.id.zqAccountUserFootprint, R.id.zqAccountUserDownload, R.id.zqAccountUserBalanceLayout,
                        R.id.zqAccountUserNoteNumberLayout, R.id.zqAccountUserMessage};
                for (int id : ids) {
                    step("profile " + main.getResources().getResourceEntryName(id), () -> {
                        View v = main.findViewById(id);
                        clickOpen(main, v, main.getResources().getResourceEntryName(id));
                    });
                }
            }
        }
        // main activity events
        for (int ev : new int[] {68, 52}) {
            step("event " + ev, () -> {
                com.norsavik.android.sfreader.main.ZQBinder.dispatchPopEvent(main, ev, null, 0L);
                waitFor(() -> false, 500);
                openNext(main, "event" + ev);
            });
        }
    }

    void clickOpen(Activity from, View v, String label) {
        shadowOf(from).clearNextStartedActivities();
        v.performClick();
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 3000);
        openNext(from, label);
    }

    void openNext(Activity from, String label) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            System.out.println("OPEN " + label + ": nothing started");
            return;
        }
        System.out.println("OPEN " + label + ": " + intent + " extras " + (intent.getExtras() == null ? null : intent.getExtras().keySet()));
        if (intent.getComponent() == null) return;
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        org.robolectric.android.controller.ActivityController<? extends Activity> ctl = Robolectric.buildActivity(cls, intent).setup();
        Activity a = ctl.get();
        waitFor(() -> false, 4000);
        print(label + "=" + cls.getSimpleName(), a);
        dumpZero(a.getWindow().getDecorView(), "");
        ctl.pause().stop().destroy();
    }

    static void dumpZero(View v, String ind) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 && (v.getWidth() == 0 || v.getHeight() == 0)) {
            System.out.println("ZERO text view " + v + " '" + ((TextView) v).getText() + "' " + v.getWidth() + "x" + v.getHeight());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            if (g.getChildCount() > 0 && (v.getWidth() == 0 || v.getHeight() == 0)) {
                System.out.println("ZERO group " + v + " " + v.getWidth() + "x" + v.getHeight() + " children " + g.getChildCount());
                return;
            }
            for (int i = 0; i < g.getChildCount(); i++) dumpZero(g.getChildAt(i), ind + " ");
        }
    }

    static List<View> byId(View v, int id) {
        List<View> out = new ArrayList<>();
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(byId(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void waitFor(java.util.function.BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) return;
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    private static void print(String label, Activity activity) {
        List<String> shown = texts(activity.getWindow().getDecorView());
        System.out.println("SCREEN " + label + ": " + String.join(" | ", shown.subList(0, Math.min(30, shown.size()))));
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return found;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }
}

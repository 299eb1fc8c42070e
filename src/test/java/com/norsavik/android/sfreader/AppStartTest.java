/*
 * Follows one cold start of the app from the launcher intent to the book store tab, against a
 * StandInServer shared by the whole class. Each screen is reached by taking the intent the
 * previous screen started and building that activity as the system would. The main looper is
 * advanced by hand for delays and layout frames, and waitUntil covers replies from the app's
 * network threads. Before each test, the app's static main screen and settings instance are
 * cleared so that first-run behaviour appears again. print writes each screen's first texts to
 * standard output, and the last step checks cover sizes and positions on a fixed screen size.
 */
package com.norsavik.android.sfreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start of the app against the stand-in servers: launcher, splash, guide (first run), login
 * with an account of the stand-in's data set, main screen with what the server sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test of the class and is closed in stopServer.
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @Before
    public void newProcess() throws Exception {
        // A start is a new process. This JVM's sandbox is shared with other tests, and the app
        // keeps in static fields, never cleared, the main screen they opened and the settings
        // (first run, guide seen) of their application.
        for (Field kept : new Field[] {ZQUtils.class.getDeclaredField("mMainActivity"),
                SESharedPerferencesUtil.class.getDeclaredField("instance")}) {
            kept.setAccessible(true);
            // Both fields are static, so the target is null. setAccessible lets the write pass
            // whatever access modifier the fields have.
            kept.set(null, null);
        }
    }

    /**
     * The qualifiers fix width and height in dp, so the cover bounds checked at the end are
     * computed on a known screen.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void launcherLeadsThroughSplashGuideAndLoginToTheMainScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // MainActivity handles the launcher intent by starting the splash, and next() checks that
        // by class name.
        Activity launcher = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ZQSplashActivity splash = next(launcher, ZQSplashActivity.class);

        // the splash asks for its permissions (the system's dialog); the user allows them
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(splash).getNextStartedActivity().getAction());
        // The splash's first started intent is the system permission request, which the test
        // answers itself. It grants every requested permission to the application, then delivers
        // the result with all codes set to PERMISSION_GRANTED. This order means any check the
        // splash makes on the result sees the permissions as granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        int[] allowed = new int[asked.requestedPermissions.length];
        Arrays.fill(allowed, PackageManager.PERMISSION_GRANTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, allowed);
        print(splash);

        // first run: the guide after 3 s; its enter button on the last page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The looper was moved 3 s ahead just before this, the delay after which the splash starts
        // the guide on a first run.
        ZQPageGuideActivity guide = next(splash, ZQPageGuideActivity.class);
        print(guide);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_vp);
        // Jumps to the last page (count minus one), where the enter button is expected. The
        // following idle lets the page change settle.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View enter = guide.findViewById(R.id.tbn_enter);
        // Asserted before the click because performClick runs the listener whatever the view's
        // visibility.
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // no saved user: the login screen; an account of stubs/server/data/users.tsv
        ZQLoginActivity login = next(guide, ZQLoginActivity.class);
        print(login);
        ((EditText) login.findViewById(R.id.user_accout_autotv)).setText("13800000001");
        ((EditText) login.findViewById(R.id.user_password_et)).setText("reader1");
        login.findViewById(R.id.login_tv).performClick();
        // Sign-in waits for the server's reply on the app's threads, and the next started activity
        // shows that the reply arrived.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        // the main screen opens on the book store tab: its columns with a book of books.tsv
        ZQMainActivity main = next(login, ZQMainActivity.class);
        View screen = main.getWindow().getDecorView();
        // The store fills from the server asynchronously, so the test waits for a title from the
        // data set before asserting it.
        waitUntil(() -> texts(screen).contains("山间小站"));
        print(main);
        assertTrue(texts(screen).toString(), texts(screen).contains("山间小站"));

        // its first column (精品推荐: three books), scrolled to: all its books at once, each cover
        // sized as the app's other cover rows (search list, shelf)
        RecyclerView store = (RecyclerView) main.findViewById(R.id.recycler_view);
        // Position 1 holds the column that the checks below expect. waitUntil gives the list
        // frames to lay it out before its holder is read.
        store.scrollToPosition(1);
        waitUntil(() -> store.findViewHolderForAdapterPosition(1) != null);
        View column = store.findViewHolderForAdapterPosition(1).itemView;
        DisplayMetrics screenSize = main.getResources().getDisplayMetrics();
        int[] ids = {R.id.book_cover, R.id.book_cover2, R.id.book_cover3};
        // Expected widths are in dp: 60, 60 and 90. At a density of 2.0, for example, the first
        // cover must be exactly 120 px wide after rounding.
        int[] widths = {60, 60, 90};
        for (int i = 0; i < ids.length; i++) {
            View book = column.findViewById(ids[i]);
            int[] at = new int[2];
            book.getLocationOnScreen(at);
            assertEquals(Math.round(widths[i] * screenSize.density), book.getWidth());
            // Each cover must be shown and must end within the screen on both axes. The message
            // lists the index, shown flag, position and size of a failing cover.
            assertTrue(i + " " + book.isShown() + " " + at[0] + "," + at[1] + " " + book.getWidth() + "x" + book.getHeight() + " of " + screenSize.widthPixels + "x" + screenSize.heightPixels, book.isShown() && at[0] + book.getWidth() <= screenSize.widthPixels
                    && at[1] + book.getHeight() <= screenSize.heightPixels);
        }
    }

    /** The activity the screen started last, created and shown as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        // Drains the tasks the new activity posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper (and its clock, for layout frames) while the app's own threads
     *  answer, until condition holds or 20 s have passed. */
    private static void waitUntil(BooleanSupplier condition) {
        // The deadline uses wall time because the app's threads are not driven by the looper
        // clock. On timeout this returns without failing.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            try {
                // A real sleep between looper steps lets network threads post their results.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Prints the screen's class and its first texts (scripts/start.sh shows them). */
    private static void print(Activity activity) {
        List<String> shown = texts(activity.getWindow().getDecorView());
        // Shows at most 8 texts; Math.min guards screens that have fewer.
        System.out.println("screen " + activity.getClass().getSimpleName() + ": "
                + String.join(" | ", shown.subList(0, Math.min(8, shown.size()))));
    }

    /** The texts of the shown text views under view, in layout order. */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // An invisible or gone view hides its subtree. view must not be null here.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}

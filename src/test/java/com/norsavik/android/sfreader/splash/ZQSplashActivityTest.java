/*
 * Checks where the splash screen sends the user, both when handlePopEvent is called directly with
 * an event code and when the splash's own timer fires after create. Each case builds a fresh
 * ZQSplashActivity under Robolectric, reads the intent it started from the activity's shadow, and
 * checks that the splash is finishing. The timers are driven by advancing the paused main looper's
 * clock rather than by real waiting. The saved first-run and version flags decide which timed path
 * is taken.
 */
package com.norsavik.android.sfreader.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.norsavik.android.sfreader.guide.ZQPageGuideActivity;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.norsavik.android.sfreader.ui.ZQMainActivity;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import logic.util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class ZQSplashActivityTest {

    @Before
    public void setUp() {
        // server calls made on the way go to a closed port of this machine
        System.setProperty(ActionConstant.SERVER_URL_PROPERTY, "http://127.0.0.1:9/");
        // The permission is granted on the application shadow in setUp, so it is already held when
        // any test builds a splash.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // Clearing the property keeps the closed-port URL from leaking into test classes that run
        // later in the same JVM.
        System.clearProperty(ActionConstant.SERVER_URL_PROPERTY);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next unread
     * start, or null when the activity started nothing.
     */
    private static String nextScreen(ZQSplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void popEventsLeadToGuideLoginOrMain() {
        // events[i] must start targets[i]: 13 starts the guide, 12 the login screen and 16 the
        // main screen.
        int[] events = {13, 12, 16};
        Class<?>[] targets = {ZQPageGuideActivity.class, ZQLoginActivity.class, ZQMainActivity.class};
        for (int i = 0; i < events.length; i++) {
            // A fresh activity each round means a start left over from an earlier round is never
            // read.
            ZQSplashActivity splash = Robolectric.buildActivity(ZQSplashActivity.class).create().get();
            splash.handlePopEvent(events[i], null);
            assertEquals(targets[i].getName(), nextScreen(splash));
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void firstRunWaitsThreeSecondsForTheGuideThenLoginWithoutSavedUser() {
        SESharedPerferencesUtil prefs = SESharedPerferencesUtil.getInstance(RuntimeEnvironment.getApplication(), 0);
        prefs.setIsFirstIn(true);
        ZQSplashActivity splash = Robolectric.buildActivity(ZQSplashActivity.class).create().get();
        // After 2900 ms of looper time nothing may have started. The next 200 ms bring the total
        // to 3100 ms, so a delay of 3000 ms has passed and the guide must open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, nextScreen(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ZQPageGuideActivity.class.getName(), nextScreen(splash));

        // guide seen for this version, no user saved: login after 2 s
        prefs.setIsFirstIn(false);
        // Storing the current APK version as the old one marks the guide as seen for this version,
        // so the splash must skip it.
        prefs.setOldVersion(AppConfig.getCurApkVersion());
        splash = Robolectric.buildActivity(ZQSplashActivity.class).create().get();
        // 2100 ms is just past the 2 s delay for this path, and it is still short of the 3 s the
        // guide path would need.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(ZQLoginActivity.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());
    }
}

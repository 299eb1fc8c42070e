package com.norsavik.android.sfreader.account;

import static com.norsavik.android.sfreader.AppScreens.login;
import static com.norsavik.android.sfreader.AppScreens.next;
import static com.norsavik.android.sfreader.AppScreens.open;
import static com.norsavik.android.sfreader.AppScreens.tap;
import static com.norsavik.android.sfreader.AppScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.norsavik.android.sfreader.AppScreens;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.ui.ZQMainActivity;
import com.norsavik.android.sfreader.widget.WiperSwitch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile tab's push settings: the message push switch, kept for the user. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {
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
     * Taps the push settings row on the main activity and returns the activity that the tap
     * started, as AppScreens.next finds it.
     */
    private static ZQPushSetActivity settings(ZQMainActivity main) {
        tap(main.findViewById(R.id.zqAccountPushSet));
        return next(main, ZQPushSetActivity.class);
    }

    @Test
    public void pushTurnedOffStaysOff() throws Exception {
        AppScreens.newProcess();
        ZQMainActivity main = open(ZQMainActivity.class, login("13800000001", "reader1"));
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(4, false);
        // The profile page's views can appear after the page is switched, so the row is waited for
        // before it is tapped.
        waitUntil(() -> main.findViewById(R.id.zqAccountPushSet) != null);

        ZQPushSetActivity set = settings(main);
        assertEquals(View.VISIBLE, set.findViewById(R.id.notice_layout).getVisibility());
        // One tap turns push off, and the notice row is expected to hide at once, with no server
        // round trip awaited.
        tap(set.findViewById(R.id.push_message_switch_button));
        assertEquals(View.GONE, set.findViewById(R.id.notice_layout).getVisibility());

        // The second screen is built anew, so it must take the switch state from what the first
        // one stored. Its quake row stays hidden as well while push is off.
        ZQPushSetActivity again = settings(main);
        assertFalse(((WiperSwitch) again.findViewById(R.id.push_message_switch_button)).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.quake_layout).getVisibility());
    }
}

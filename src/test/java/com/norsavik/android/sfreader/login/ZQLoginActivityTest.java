/*
 * Checks the login form. The first test validates empty fields one at a time, then completes a
 * login by calling the success handler directly and expects the main screen to start and the login
 * screen to finish. The second test sends a wrong password to a StandInServer and expects an error
 * toast, no navigation and a usable button again. Each test sets the server URL property
 * beforehand, and tearDown clears it afterwards.
 */
package com.norsavik.android.sfreader.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.StandInServer;
import com.norsavik.android.sfreader.ui.ZQMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ZQLoginActivityTest {

    @Before
    public void setUp() {
        System.setProperty(ActionConstant.SERVER_URL_PROPERTY, "http://127.0.0.1:9/");
    }

    @After
    public void tearDown() {
        // Cleared after every test so the property does not leak into other test classes run in
        // the same JVM.
        System.clearProperty(ActionConstant.SERVER_URL_PROPERTY);
    }

    @Test
    public void loginChecksItsFieldsAndGoesToMainOnSuccess() {
        ZQLoginActivity login = Robolectric.buildActivity(ZQLoginActivity.class).setup().get();
        // Runs the work posted during setup so the form is fully built before its fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        EditText account = (EditText) login.findViewById(R.id.user_accout_autotv);
        EditText password = (EditText) login.findViewById(R.id.user_password_et);
        TextView button = (TextView) login.findViewById(R.id.login_tv);

        // Both fields empty: the account is expected to be checked first, so its toast is the one
        // shown.
        account.setText("");
        password.setText("");
        button.performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

        // Account filled but the password still empty, so the password check is what fires now.
        account.setText("13800000000");
        button.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // both filled: the request goes out and the form waits for it
        password.setText("secret1");
        button.performClick();
        // Both the account field and the button are locked while the request is out, so a second
        // tap cannot send it again.
        assertFalse(account.isEnabled());
        assertFalse(button.isEnabled());

        // the server accepted the account
        login.mRootView.mContentView.OK("AuthenticateByOtherWayAction");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ZQMainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordIsTold() throws Exception {
        try (StandInServer server = StandInServer.start()) {
            ZQLoginActivity login = Robolectric.buildActivity(ZQLoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.user_accout_autotv)).setText("13800000001");
            ((EditText) login.findViewById(R.id.user_password_et)).setText("reader2");
            login.findViewById(R.id.login_tv).performClick();
            // Up to 100 passes, each idling 100 ms of looper time and sleeping 50 ms of real time,
            // so the network reply has about five seconds to arrive.
            for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            assertEquals("用户名或者密码错误", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
            // After a refusal the button must be usable again so the user can retry.
            assertTrue(login.findViewById(R.id.login_tv).isEnabled());
        }
    }
}

/*
 * Tests the change-password form against a local HTTP server that records every request's path and
 * decoded query and always answers success. setUp signs in user 5, both in ActionConstant and in
 * User_Dao's stored users with password old, then builds the activity. submit fills the three
 * fields and taps save. The test checks the local refusals first, with no request sent, then one
 * accepted change.
 */
package com.norsavik.android.sfreader.account.userinfo;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.norsavik.android.sfreader.login.ZQLoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import logic.bean.UserBean;
import logic.dao.external.User_Dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The password form: empty and mismatched entries stop it; an accepted change signs the user out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
public class ZQModifyPwdActivityTest {

    /** The signed-in user's values are process-wide: each test puts them back. */
    private final long savedUser = ActionConstant.user_id;
    /**
     * JUnit makes a new instance for each test, so these fields capture the values before setUp
     * changes them.
     */
    private final String savedPhone = ActionConstant.phone_number;

    static {
        // Whatever the application sends while starting goes to a closed local port.
        System.setProperty(ActionConstant.SERVER_URL_PROPERTY, "http://127.0.0.1:9/zqswserver/");
    }

    private HttpServer server;
    /**
     * Each entry is the path, a question mark and the URL-decoded query, which is empty when there
     * is none, so assertions can match the action name.
     */
    private final List<String> requests = new ArrayList<String>();
    private ZQModifyPwdActivity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String q = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestURI().getPath() + "?" + URLDecoder.decode(q == null ? "" : q, "UTF-8"));
            byte[] bytes = "{\"resultCode\":1000,\"returnObject\":\"ok\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty(ActionConstant.SERVER_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/zqswserver/");
        ActionConstant.user_id = 5;
        ActionConstant.phone_number = "13800000000";
        // The user is stored with password old and marked as the last login, so the stored copy
        // can be checked after the change.
        User_Dao dao = new User_Dao(RuntimeEnvironment.getApplication());
        dao.addUser(5, "13800000000", "", "old", "tok");
        dao.setLastLoginUser(5);
        // The activity is built only after the user is stored and the server URL is set.
        activity = Robolectric.buildActivity(ZQModifyPwdActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ActionConstant.user_id = savedUser;
        ActionConstant.phone_number = savedPhone;
        server.stop(0);
        System.clearProperty(ActionConstant.SERVER_URL_PROPERTY);
    }

    /**
     * The validation toasts are asserted right after this call with no waiting, so the form checks
     * must run within the click itself.
     */
    private void submit(String oldPwd, String newPwd, String again) {
        ((EditText) activity.findViewById(R.id.modify_old_pwd_ev)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.modify_new_pwd_ev)).setText(newPwd);
        ((EditText) activity.findViewById(R.id.modify_new_pwd_again_ev)).setText(again);
        activity.findViewById(R.id.modify_save_pwd_btn).performClick();
    }

    @Test
    public void emptyAndMismatchedEntriesAreRefusedAndASuccessSignsOut() throws Exception {
        submit("old", "", "");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        submit("old", "new1", "");
        assertEquals("请输入确认密码", ShadowToast.getTextOfLatestToast());
        submit("old", "new1", "new2");
        assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());
        // None of the three refused entries may reach the server.
        assertTrue(requests.isEmpty());

        submit("old", "new1", "new1");
        // The accepted change answers through a request, so the test polls up to 5 s, running
        // main-looper work, until the success toast appears.
        for (int i = 0; i < 100 && !"密码修改成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).startsWith("/zqswserver/modPassword.do"));
        // After success the login screen is started, and the stored user has the new password with
        // loginStatus 0, meaning signed out.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZQLoginActivity.class.getName(), next.getComponent().getClassName());
        UserBean user = new User_Dao(activity).getLastLoginUserBean();
        assertEquals("new1", user.password);
        assertEquals(0, user.loginStatus);
    }
}

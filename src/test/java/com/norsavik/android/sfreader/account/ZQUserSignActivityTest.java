/*
 * Tests the daily sign-in screen against a local HTTP server that picks each reply by the
 * request's last path segment. setUp starts that server, points ActionConstant.SERVER_URL_PROPERTY
 * at it and signs in user 5. The test fills replies before opening the screen, and tearDown puts
 * the user back and stops the server. details() builds a two-day sign record whose second day is
 * today, with a chosen status.
 */
package com.norsavik.android.sfreader.account;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.norsavik.android.sfreader.utils.DateUtils;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in states as the replies set them: today still open, signing in, today already signed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZQReaderApp.class)
public class ZQUserSignActivityTest {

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

    /**
     * A new server runs for each test on a port the system picks.
     */
    private HttpServer server;
    /**
     * Keys are last path segments such as getSignDetails.do, so the server's prefix path does not
     * matter.
     */
    private final Map<String, String> replies = new HashMap<String, String>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String reply = replies.get(path.substring(path.lastIndexOf('/') + 1));
            // A path with no reply set gets resultCode 1001 instead of a failed connection.
            byte[] bytes = (reply == null ? "{\"resultCode\":1001,\"returnObject\":\"no\"}" : reply).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty(ActionConstant.SERVER_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/zqswserver/");
        ActionConstant.user_id = 5;
        ActionConstant.phone_number = "13800000000";
    }

    @After
    public void tearDown() {
        ActionConstant.user_id = savedUser;
        ActionConstant.phone_number = savedPhone;
        server.stop(0);
        System.clearProperty(ActionConstant.SERVER_URL_PROPERTY);
    }

    /**
     * todayStatus 0 leaves today open and 1 marks it signed. continuityDayCount is 2, so the days
     * count shows 2 before any new sign-in.
     */
    private static String details(int todayStatus) {
        return "{\"resultCode\":1000,\"returnObject\":{\"continuityDayCount\":2,\"signDayDetails\":["
                + "{\"signStatus\":1,\"integration\":5,\"dayDesc\":\"1\",\"isToday\":false},"
                + "{\"signStatus\":" + todayStatus + ",\"integration\":5,\"dayDesc\":\"2\",\"isToday\":true}]}}";
    }

    private ZQUserSignActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZQUserSignActivity.class);
        // The screen opens with 30 left of 100 in total. After taking today's 5, the left count is
        // expected to become 35.
        intent.putExtra(ZQUserSignActivity.ZQ_USER_LEFT_INTEGRAL, 30);
        intent.putExtra(ZQUserSignActivity.ZQ_USER_TOTAL_INTEGRAL, 100);
        return Robolectric.buildActivity(ZQUserSignActivity.class, intent).setup().get();
    }

    private static void settle(ZQUserSignActivity a, int id, String text) throws Exception {
        // Polls up to 100 times, every 50 ms, running posted main-looper work until the view shows
        // the text. On timeout it returns quietly so the assertions that follow report the
        // failure.
        for (int i = 0; i < 100 && !text.equals(((TextView) a.findViewById(id)).getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void openDaySignsInOnceAndASignedDayStaysClosed() throws Exception {
        replies.put("getSignDetails.do", details(0));
        replies.put("signInTakeIntegral.do", "{\"resultCode\":1000,\"returnObject\":\"ok\"}");
        ZQUserSignActivity a = open();
        // The days count reading 2 shows that the details reply has been applied.
        settle(a, R.id.sign_integral_days, "2");
        Button sign = (Button) a.findViewById(R.id.zq_sign_btn);
        assertTrue(sign.isClickable());

        sign.performClick();
        // Signing in raises the run to 3 days, and the left integral becomes 30 + today's 5 = 35.
        settle(a, R.id.sign_integral_days, "3");
        assertEquals("已签到", sign.getText().toString());
        assertFalse(sign.isClickable());
        assertEquals("35", ((TextView) a.findViewById(R.id.sign_integral_tv)).getText().toString());
        // The sign-in time stored in the shared preferences for user 5 must fall today.
        assertTrue(DateUtils.isToday(SESharedPerferencesUtil.getInstance(a, 5).getSignInTime()));
        // today's day now shows its signed texts only, not the open day's ones left under them
        assertFalse(a.findViewById(R.id.sign2).findViewById(R.id.sign_point).isShown());

        // With today already signed in the reply, a new screen must open with the button closed.
        replies.put("getSignDetails.do", details(1));
        ZQUserSignActivity signed = open();
        settle(signed, R.id.sign_integral_days, "2");
        Button closed = (Button) signed.findViewById(R.id.zq_sign_btn);
        assertEquals("已签到", closed.getText().toString());
        assertFalse(closed.isClickable());
    }
}

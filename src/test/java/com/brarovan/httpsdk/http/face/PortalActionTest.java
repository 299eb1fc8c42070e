/*
 * Checks portal actions end to end against an HttpServer on a loopback port. Each test sets the
 * reply's status, result-code header and body, runs an action synchronously on the test thread,
 * and then compares what the server received and what the listener was told. The handler records
 * the raw query and the Action and user-id headers of the last request. Listener calls are logged
 * in order, so one test can chain several runs and compare the whole sequence.
 */
package com.brarovan.httpsdk.http.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.brarovan.httpsdk.bean.ZQBookInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Portal GET actions against a loopback server that sfreader.portal.url points at. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PortalActionTest {

    private HttpServer server;
    private String query, actionHeader, userHeader;
    /**
     * Reply settings a test may change before running an action. The defaults give a 200 with
     * result-code 0 and no body.
     */
    private int status = 200;
    private String resultCode = "0";
    private String body = "";
    private final List<String> calls = new ArrayList<String>();
    private Object okResult;

    /**
     * Logs only the kind of callback and its code, and keeps OK's object for later checks.
     */
    private final ActionListener listener = new ActionListener() {
        public void OK(Object obj) { calls.add("OK"); okResult = obj; }
        public void ERROR(int code, String msg) { calls.add("ERROR " + code); }
        public void HTTPERROR(int code) { calls.add("HTTPERROR " + code); }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/portalapi/portalapi", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            actionHeader = exchange.getRequestHeaders().getFirst("Action");
            userHeader = exchange.getRequestHeaders().getFirst("user-id");
            byte[] bytes = body.getBytes("UTF-8");
            exchange.getResponseHeaders().add("result-code", resultCode);
            // A length of -1 tells HttpServer there is no body, which is what an empty body string
            // needs.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty(ActionConstant.PORTAL_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/portalapi/portalapi");
        // The actions send this as the user-id header, which the first test expects as "42".
        ActionConstant.user_id = 42;
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Cleared so that later tests do not reach a stopped server.
        System.clearProperty(ActionConstant.PORTAL_URL_PROPERTY);
    }

    @Test
    public void sendsActionAndParametersAndParsesBooks() {
        body = "<Response><ContentInfo><contentID>b1</contentID><contentName>Name 1</contentName>"
                + "<authorName>A</authorName><description>D</description><logoUrl>http://l/1.png</logoUrl>"
                + "</ContentInfo><ContentInfo><contentID>b2</contentID></ContentInfo></Response>";
        // "s 1" must arrive form-encoded as s+1. The 0 argument adds no parameter of its own to
        // the expected query.
        new GetSpecialSubjectInfoAction(RuntimeEnvironment.getApplication(), "s 1", "c1", 0, 20, listener).run();

        assertEquals("getSpecialSubjectInfo", actionHeader);
        assertEquals("42", userHeader);
        // Parameter order is not fixed, so both sides are sorted before comparing.
        assertEquals(sorted("specialSubjectId=s+1&catalogBlockId=c1&count=20"), sorted(query));
        assertEquals("[OK]", calls.toString());
        @SuppressWarnings("unchecked")
        List<ZQBookInfo> books = (List<ZQBookInfo>) okResult;
        assertEquals(2, books.size());
        assertEquals("b1", books.get(0).bookId);
        assertEquals("Name 1", books.get(0).name);
        assertEquals("A", books.get(0).author);
        assertEquals("D", books.get(0).recommend);
        assertEquals("http://l/1.png", books.get(0).logoUrl);
        assertEquals("b2", books.get(1).bookId);
        // The second ContentInfo has only contentID, so its missing elements come back as empty
        // strings rather than null.
        assertEquals("", books.get(1).name);
    }

    @Test
    public void serverErrorCodeAndHttpFailuresReachTheFailurePath() {
        resultCode = "2022";
        new CheckRegisterInfoAction(RuntimeEnvironment.getApplication(), "460031234", listener).run();
        // A status 200 with result-code 2022 is an application error and is reported through ERROR
        // with that code.
        assertEquals("imsi=460031234", query);
        assertEquals("checkRegisterInfo", actionHeader);

        status = 500;
        new CheckRegisterInfoAction(RuntimeEnvironment.getApplication(), "460031234", listener).run();

        // With the server gone the connection fails, and HTTPERROR gets -3 rather than an HTTP
        // status.
        server.stop(0);
        new CheckRegisterInfoAction(RuntimeEnvironment.getApplication(), "460031234", listener).run();
        assertEquals("[ERROR 2022, HTTPERROR 500, HTTPERROR -3]", calls.toString());
        assertNull(okResult);
    }

    @Test
    public void specialSubjectErrorCodeReachesTheFailurePath() {
        resultCode = "2022";
        new GetSpecialSubjectInfoAction(RuntimeEnvironment.getApplication(), "s1", "c1", 0, 20, listener).run();
        assertEquals("[ERROR 2022]", calls.toString());
    }

    private static String sorted(String query) {
        // Splits on & and sorts the pairs, so c=1&a=2 becomes a=2&c=1.
        String[] parts = query.split("&");
        java.util.Arrays.sort(parts);
        return String.join("&", parts);
    }
}

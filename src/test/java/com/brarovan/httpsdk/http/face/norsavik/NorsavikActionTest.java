/*
 * Runs server actions against a loopback HttpServer that answers every path with the status and
 * body the test has set. The handler records the method, path, decoded query parameters, and the
 * from_tag and Action headers of the last request. The journal helper runs
 * QryEnterpriseJournalAction synchronously, so the listener's calls are logged before the asserts
 * run. Tests check how request parameters and the cid check value are built, how a JSON reply
 * becomes ZQClubInfo beans, and which failures map to ERROR or HTTPERROR and with which code.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brarovan.httpsdk.bean.From_tag_enum;
import com.brarovan.httpsdk.bean.ZQClubInfo;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.norsavik.Base64;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logic.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Server actions (AbstractHttpPostNorsavik) against a loopback server that sfreader.zqsw.url points at. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NorsavikActionTest {

    /**
     * One book with every field filled: a null columnName, numeric column and sort ids, and a
     * string mark, to exercise the bean parsing.
     */
    private static final String BOOK = "{\"tagName\":\"t\",\"recommend\":\"r\",\"bookId\":\"b1\",\"logoUrl\":\"l\","
            + "\"author\":\"a\",\"shortIntro\":\"s\",\"longIntro\":\"li\",\"name\":\"n\",\"editorRecommend\":\"e\","
            + "\"columnId\":7,\"columnName\":null,\"mark\":\"4.5\",\"firstSortId\":1,\"secondSortId\":2,"
            + "\"firstSortName\":\"f\",\"secondSortName\":\"g\",\"period\":\"p\"}";

    private HttpServer server;
    private String method, path, fromTag, actionHeader;
    /**
     * Cleared on each request, so it holds only the last request's parameters.
     */
    private final Map<String, String> params = new HashMap<String, String>();
    private int status = 200;
    private String body = "";
    private final List<String> calls = new ArrayList<String>();
    private Object okResult;

    private final ActionListener listener = new ActionListener() {
        public void OK(Object obj) { calls.add("OK"); okResult = obj; }
        public void ERROR(int code, String msg) { calls.add("ERROR " + code); }
        public void HTTPERROR(int code) { calls.add("HTTPERROR " + code); }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            params.clear();
            String q = exchange.getRequestURI().getRawQuery();
            for (String kv : q == null ? new String[0] : q.split("&")) {
                String[] p = kv.split("=", 2);
                // A pair with no = gets an empty value, and values are URL-decoded as UTF-8.
                params.put(p[0], URLDecoder.decode(p.length > 1 ? p[1] : "", "UTF-8"));
            }
            fromTag = exchange.getRequestHeaders().getFirst("from_tag");
            actionHeader = exchange.getRequestHeaders().getFirst("Action");
            byte[] bytes = body.getBytes("UTF-8");
            // -1 means no body when the reply string is empty.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The base URL the actions append their .do names to, so the path seen is /zqswserver/
        // followed by the action name.
        System.setProperty(ActionConstant.SERVER_URL_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/zqswserver/");
        ActionConstant.enterprise_number = "E9";
        // The actions read both: the enterprise number is sent as enterpriseId and goes into the
        // cid, and the token is the cid's key.
        ActionConstant.login_token = "tok";
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty(ActionConstant.SERVER_URL_PROPERTY);
    }

    private void journal(String reply) {
        body = reply;
        new QryEnterpriseJournalAction(RuntimeEnvironment.getApplication(), "13800000000", "2", "10",
                From_tag_enum.MAGAZINE, listener).run();
    }

    @Test
    public void buildsUrlParametersAndHeadersAndParsesTheReplyIntoBeans() {
        journal("{\"resultCode\":1000,\"returnObject\":{\"page\":{\"page\":\"2\",\"pageNum\":\"10\","
                + "\"totalPage\":\"3\",\"totalNum\":\"25\"},\"journalList\":[" + BOOK + "]}}");

        // The action posts, yet its parameters travel in the URL query, which is where the handler
        // reads them.
        assertEquals("POST", method);
        assertEquals("/zqswserver/qryEnterpriseJournalList.do", path);
        assertEquals("13800000000", params.get("account"));
        assertEquals("E9", params.get("enterpriseId"));
        assertEquals("2", params.get("pageNum"));
        assertEquals("10", params.get("length"));
        // cid encodes account, enterprise id, page and length joined in that order: 13800000000 +
        // E9 + 2 + 10 gives 13800000000E9210, which is then encoded with the login token.
        assertEquals(Base64.base64Encode("13800000000E9210", "tok", "UTF-8"), params.get("cid"));
        assertEquals(From_tag_enum.MAGAZINE.getValue(), fromTag);
        assertEquals("qryEnterpriseJournalList.do", actionHeader);

        assertEquals("[OK]", calls.toString());
        ZQClubInfo club = (ZQClubInfo) okResult;
        // currentPage comes from returnObject.page.page.
        assertEquals("2", club.currentPage);
        assertEquals("3", club.totalPage);
        assertEquals("25", club.totalNum);
        assertEquals(1, club.bookinfos.size());
        assertEquals("b1", club.bookinfos.get(0).bookId);
        assertEquals("n", club.bookinfos.get(0).name);
        // Numeric JSON fields become int fields, while mark stays a string.
        assertEquals(7, club.bookinfos.get(0).columnId);
        assertEquals(2, club.bookinfos.get(0).secondSortId);
        assertEquals("4.5", club.bookinfos.get(0).mark);
    }

    @Test
    public void errorCodeBrokenReplyAndHttpFailureReachTheFailurePath() {
        journal("{\"resultCode\":2008,\"returnObject\":{}}");
        // A 200 reply that is not JSON is reported like a transport failure, as HTTPERROR -3.
        journal("<html>not json</html>");
        status = 502;
        // An empty 502 reply reports the HTTP status itself.
        journal("");
        assertEquals("[ERROR 2008, HTTPERROR -3, HTTPERROR 502]", calls.toString());
    }

    @Test
    public void bookListWithoutColumnsIsAnError() {
        body = "{\"resultCode\":2008}";
        new QryBooksListAction(RuntimeEnvironment.getApplication(), "13800000000", From_tag_enum.MAGAZINE, listener).run();
        // When the reply carries no columns, QryBooksListAction reports -1, not the reply's 2008.
        assertEquals("[ERROR -1]", calls.toString());
    }

    @Test
    public void brokenReplyToAnAvatarUploadIsAnError() throws Exception {
        File image = File.createTempFile("avatar", ".jpeg");
        image.deleteOnExit();
        body = "<html>not json</html>";
        new UploadUserImageAction(RuntimeEnvironment.getApplication(), image.getPath(), listener).run();
        // For the upload, a non-JSON reply gives ERROR -1, unlike the journal action's HTTPERROR
        // -3.
        assertEquals("[ERROR -1]", calls.toString());
    }

    @Test
    public void secondColumnBookListSendsItsCheckValueAsCid() {
        ActionConstant.phone_number = "13800000000";
        body = "{\"resultCode\":2008}";
        // Here the check value starts with the phone number, the client type and the enterprise
        // number, so phone_number must be set first.
        String prefix = "13800000000" + AppConfig.getClientType(RuntimeEnvironment.getApplication()) + "E9";
        new QryBookListBySecondColumnsIdAction(RuntimeEnvironment.getApplication(), -1, 5, 2, 10, listener).run();
        // With 5 as the second id, the value ends with 5 + 2 + 10, i.e. 5210. The next call passes
        // -1 instead, which leaves that id out and gives 210.
        assertEquals(Base64.base64Encode(prefix + "5210", "tok", "UTF-8"), params.get("cid"));
        new QryBookListBySecondColumnsIdAction(RuntimeEnvironment.getApplication(), -1, -1, 2, 10, listener).run();
        assertEquals(Base64.base64Encode(prefix + "210", "tok", "UTF-8"), params.get("cid"));
    }
}

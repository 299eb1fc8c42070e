/*
 * Runs DownloadAction synchronously against a loopback HttpServer that answers any path with the
 * three bytes abc. It then checks that the listener got OK with the target path and that the file
 * on disk holds exactly those bytes.
 */
package com.brarovan.httpsdk.http.face.self;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brarovan.httpsdk.http.callback.ActionListener;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** DownloadAction saves a file fetched from a loopback server and tells its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadActionTest {

    @Test
    public void savedFileIsReportedToTheListener() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The declared length 3 must match the bytes written below.
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("abc".getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download.txt");
        List<String> calls = new ArrayList<String>();
        try {
            new DownloadAction(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.getAddress().getPort() + "/f.txt",
                    file.getPath(), new ActionListener() {
                        public void OK(Object obj) { calls.add("OK " + obj); }
                        public void ERROR(int code, String msg) { calls.add("ERROR " + code); }
                        public void HTTPERROR(int code) { calls.add("HTTPERROR " + code); }
                    }).run();
        } finally {
            // Stopped in finally so that a throwing run does not leave the server bound.
            server.stop(0);
        }
        // The OK object is the saved file's path.
        assertEquals("[OK " + file.getPath() + "]", calls.toString());
        assertEquals("abc", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}

package com.norsavik.android.sfreader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in servers (stubs/server/run.sh) for a test: started on a free loopback port, with the
 * app's server settings (sfreader.*) pointed at them, and stopped after. When the settings point at
 * a server that answers already (scripts/start.sh starts one), that server is used.
 */
public final class StandInServer implements AutoCloseable {
    private static final String[] SETTINGS = {"sfreader.zqsw.url", "/zqswserver/", "sfreader.portal.url",
            "/portalapi/portalapi", "sfreader.platform.url", "", "sfreader.wap.url", "",
            "sfreader.drm.url", "/ReadPlatform_Drm/", "sfreader.static.url", "",
            "sfreader.voice.url", "/voice/"};
    private Process process;

    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer();
        String given = System.getProperty(SETTINGS[0]);
        if (given != null && answers(URI.create(given))) {
            return server;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        server.process = new ProcessBuilder("bash", "stubs/server/run.sh", String.valueOf(port))
                .redirectErrorStream(true).start();
        CountDownLatch listening = new CountDownLatch(1);
        Process process = server.process;
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = out.readLine()) != null; ) {
                    System.err.println("stand-in: " + line);
                    if (line.startsWith("stand-in server on ")) {
                        listening.countDown();
                    }
                }
            } catch (Exception ignored) {
                // the server was stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
        if (!listening.await(60, TimeUnit.SECONDS)) {
            server.close();
            throw new IllegalStateException("stand-in server did not start on port " + port);
        }
        for (int i = 0; i < SETTINGS.length; i += 2) {
            System.setProperty(SETTINGS[i], "http://127.0.0.1:" + port + SETTINGS[i + 1]);
        }
        return server;
    }

    private static boolean answers(URI url) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(url.getHost(), url.getPort()), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void close() {
        if (process != null) {
            process.destroy();
            for (int i = 0; i < SETTINGS.length; i += 2) {
                System.clearProperty(SETTINGS[i]);
            }
        }
    }
}

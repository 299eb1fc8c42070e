package com.norsavik.android.sfreader;

import com.brarovan.httpsdk.util.norsavik.Base64;
import com.norsavik.android.sfreader.play.PlayService;
import com.norsavik.android.sfreader.utils.AESUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in servers (stubs/server/run.sh) for a test: started on a free loopback port, with the
 * app's server settings (sfreader.*) pointed at them, and stopped after. When the settings point at
 * a server that answers already (scripts/start.sh starts one), that server is used. The host's
 * media player (Robolectric's) is told what the server's audio chapters hold (mediaInfo).
 */
public final class StandInServer implements AutoCloseable {
    private static final String[] SETTINGS = {"sfreader.zqsw.url", "/zqswserver/", "sfreader.portal.url",
            "/portalapi/portalapi", "sfreader.platform.url", "", "sfreader.wap.url", "",
            "sfreader.drm.url", "/ReadPlatform_Drm/", "sfreader.static.url", "",
            "sfreader.mechat.url", "/mechat/standalone.html?",
            "sfreader.voice.url", "/voice/"};
    /**
     * This stays null when an answering server was reused, and close acts only when it is set.
     */
    private Process process;

    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer();
        // Index 0 is the zqsw setting, and its host and port are what gets probed.
        String given = System.getProperty(SETTINGS[0]);
        if (given != null && answers(URI.create(given))) {
            mediaInfo();
            return server;
        }
        int port;
        // Binding port 0 on loopback makes the system pick a free port. The socket is closed at
        // once so the script can bind the same number, though another process could take it in
        // between.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        server.process = new ProcessBuilder("bash", "stubs/server/run.sh", String.valueOf(port))
                .redirectErrorStream(true).start();
        // The reader thread copies the script's merged output into the test log and counts down
        // once the ready line appears. Draining the output also keeps the child from blocking on a
        // full pipe.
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
        // The thread is a daemon so a server that never closes its output does not keep the test
        // JVM alive.
        reader.setDaemon(true);
        reader.start();
        // On a 60 s timeout the process is destroyed before the failure is thrown.
        if (!listening.await(60, TimeUnit.SECONDS)) {
            server.close();
            throw new IllegalStateException("stand-in server did not start on port " + port);
        }
        for (int i = 0; i < SETTINGS.length; i += 2) {
            System.setProperty(SETTINGS[i], "http://127.0.0.1:" + port + SETTINGS[i + 1]);
        }
        mediaInfo();
        return server;
    }

    /**
     * Gives Robolectric's media player, as a device's codec would read them, the length of each
     * audio chapter the server serves (the audio books of its data set, playAudioById.do, the
     * addresses decoded as QryAudioBookByColumnIdAction does, the headers of the WAV files). Robolectric
     * forgets it after each test: a class with several tests that play calls it before each.
     */
    public static void mediaInfo() throws Exception {
        // Book ids come from the first column of audio.tsv, skipping its header row. Each book's
        // chapter list is asked for with a page size of 100, and only the first file of each
        // chapter is used.
        String zqsw = System.getProperty(SETTINGS[0]);
        List<String> audio = Files.readAllLines(Paths.get("stubs/server/data/audio.tsv"), StandardCharsets.UTF_8);
        for (String row : audio.subList(1, audio.size())) {
            JSONArray chapters = new JSONObject(read(zqsw + "playAudioById.do?pageSize=100&bookId=" + row.split("\t")[0]))
                    .getJSONObject("returnObject").getJSONArray("audio");
            for (int i = 0; i < chapters.length(); i++) {
                String url = chapters.getJSONObject(i).getJSONArray("audioFileList").getJSONObject(0).getString("url");
                if (!url.isEmpty()) {
                    // The listed address is Base64-decoded, decrypted with AESUtil and passed
                    // through PlayService.encodeUrl. The key registered below is therefore the
                    // same URL the app hands the player.
                    url = PlayService.encodeUrl(AESUtil.decrypt(Base64.decode(url), ""));
                    // Only the 44-byte canonical WAV header is fetched; read little-endian, offset
                    // 28 is the byte rate and offset 40 the data size. For example, 88200 data
                    // bytes at 44100 bytes per second give 88200*1000/44100 = 2000 ms. The long
                    // multiply keeps data sizes above about 2 MB from overflowing int.
                    ByteBuffer wav = ByteBuffer.wrap(readBytes(url, "bytes=0-43")).order(ByteOrder.LITTLE_ENDIAN);
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                            new ShadowMediaPlayer.MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 0));
                }
            }
        }
    }

    private static String read(String url) throws IOException {
        return new String(readBytes(url, null), StandardCharsets.UTF_8);
    }

    /**
     * With range null the whole body is read; otherwise the Range header limits what comes back.
     */
    private static byte[] readBytes(String url, String range) throws IOException {
        URLConnection c = new URL(url).openConnection();
        if (range != null) {
            c.setRequestProperty("Range", range);
        }
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Returns true only if a TCP connect succeeds within 1 s. A refused or timed-out connect ends
     * as an IOException and returns false.
     */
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
        // Only a server this class started is stopped, and only then are the properties cleared,
        // so a reused server keeps the settings it came with.
        if (process != null) {
            process.destroy();
            for (int i = 0; i < SETTINGS.length; i += 2) {
                System.clearProperty(SETTINGS[i]);
            }
        }
    }
}

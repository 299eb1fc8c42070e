// Stand-in for AigeStudio MultiThreadDownloader's DLManager: real HTTP downloads to files, with progress, pause (dlStop) and cancel (dlCancel).
package cn.aigestudio.downloader.bizs;

import android.content.Context;

import cn.aigestudio.downloader.interfaces.IDListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one file per URL on a small pool of worker threads, one connection a file. A task
 * stopped with dlStop keeps its partial file; starting the same URL to the same file again asks
 * the server for the rest (HTTP Range) and appends, or starts over when the server sends it whole.
 * dlCancel stops the task and deletes its file. Listener callbacks come on the worker thread.
 */
public final class DLManager {

    private static final int ERROR_IO = -1;
    private static final int ERROR_REPEAT_URL = 101;
    private static final int TIMEOUT_MS = 20000;
    private static final long PROGRESS_INTERVAL_MS = 200;

    private static DLManager instance;

    private final Context context;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /** Running tasks by URL. */
    private final Map<String, Task> running = new HashMap<>();
    /** Stopped tasks by URL: their file and the bytes it holds. */
    private final Map<String, Task> stopped = new HashMap<>();

    private DLManager(Context context) {
        this.context = context;
    }

    public static synchronized DLManager getInstance(Context context) {
        if (instance == null) {
            instance = new DLManager(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    /** Downloads url into the folder dirPath under fileName (the URL's last path segment when null). */
    public void dlStart(String url, String dirPath, String fileName, IDListener listener) {
        if (fileName == null || fileName.isEmpty()) {
            fileName = nameFromUrl(url);
        }
        start(url, new File(dirPath, fileName), listener);
    }

    /** Downloads url into the file at filePath (as this app passes it: a full file path). */
    public void dlStart(String url, String filePath, IDListener listener) {
        start(url, new File(filePath), listener);
    }

    /** Pauses the download of url; its listener gets onStop with the bytes so far. */
    public void dlStop(String url) {
        synchronized (this) {
            Task task = running.get(url);
            if (task != null) {
                task.state = Task.STOP;
            }
        }
    }

    /** Stops the download of url if it runs and deletes its file. */
    public void dlCancel(String url) {
        File toDelete = null;
        synchronized (this) {
            Task task = running.get(url);
            if (task != null) {
                task.state = Task.CANCEL;
            }
            Task old = stopped.remove(url);
            if (old != null) {
                toDelete = old.file;
            }
        }
        if (toDelete != null) {
            toDelete.delete();
        }
    }

    private void start(String url, File file, IDListener listener) {
        final Task task;
        synchronized (this) {
            if (running.containsKey(url)) {
                if (listener != null) {
                    listener.onError(ERROR_REPEAT_URL, "already downloading " + url);
                }
                return;
            }
            task = new Task(url, file, listener);
            Task old = stopped.remove(url);
            // Resume data lives only in this object's memory, so after the process restarts a
            // download starts over; the library records its tasks in a database and can resume
            // them after a restart.
            if (old != null && old.file.equals(file) && file.length() == old.done) {
                task.done = old.done;
            }
            running.put(url, task);
        }
        if (listener != null) {
            listener.onPrepare();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    private synchronized void finished(Task task, boolean keepForResume) {
        running.remove(task.url);
        if (keepForResume) {
            stopped.put(task.url, task);
        }
    }

    private static String nameFromUrl(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? String.valueOf(url.hashCode()) : name;
    }

    private final class Task {
        static final int RUN = 0;
        static final int STOP = 1;
        static final int CANCEL = 2;

        final String url;
        final File file;
        final IDListener listener;
        volatile int state = RUN;
        long done;

        Task(String url, File file, IDListener listener) {
            this.url = url;
            this.file = file;
            this.listener = listener;
        }

        void run() {
            HttpURLConnection conn = null;
            try {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // One connection fetches the whole file here, unlike the library, which splits a
                // file into ranges fetched on several threads at once.
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setInstanceFollowRedirects(true);
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    fail(code, "HTTP " + code);
                    return;
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL && done > 0;
                if (!append) {
                    done = 0;
                }
                long body = conn.getContentLength();
                long total = body < 0 ? -1 : body + done;
                if (listener != null) {
                    listener.onStart(file.getName(), conn.getURL().toString(), (int) total);
                }
                long lastReport = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        if (state != RUN) {
                            break;
                        }
                        out.write(buf, 0, n);
                        done += n;
                        long now = System.currentTimeMillis();
                        if (listener != null && now - lastReport >= PROGRESS_INTERVAL_MS) {
                            lastReport = now;
                            listener.onProgress((int) done);
                        }
                    }
                }
                if (state != RUN) {
                    interrupted();
                    return;
                }
                if (total >= 0 && done < total) {
                    fail(ERROR_IO, "connection closed after " + done + " of " + total + " bytes");
                    return;
                }
                finished(this, false);
                if (listener != null) {
                    listener.onProgress((int) done);
                    listener.onFinish(file);
                }
            } catch (IOException | RuntimeException e) {
                if (state != RUN) {
                    interrupted();
                } else {
                    fail(ERROR_IO, String.valueOf(e.getMessage()));
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void interrupted() {
            boolean cancel = state == CANCEL;
            finished(this, !cancel);
            if (cancel) {
                file.delete();
            }
            if (listener != null) {
                listener.onStop((int) done);
            }
        }

        private void fail(int status, String message) {
            finished(this, true);
            if (listener != null) {
                listener.onError(status, message);
            }
        }
    }
}

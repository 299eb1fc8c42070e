// Stand-in for the Alipay client kit's NetworkManager (billing SDK helper): only the file download the app calls, done for real.
package com.quavivex.android.alipay;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Network helper of the payment kit. It takes no part in any payment. */
public class NetworkManager {

    private static final int TIMEOUT_MS = 30000;

    private final Context context;

    public NetworkManager(Context context) {
        this.context = context;
    }

    /**
     * Downloads url to the file at path (parent folders made as needed). Returns true when the
     * whole body was written; on any failure the partial file is removed and false returned.
     */
    public boolean urlDownloadToFile(Context context, String url, String path) {
        File file = new File(path);
        HttpURLConnection conn = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

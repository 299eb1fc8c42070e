/*
 * Downloads a URL to a local file as a Runnable, streaming it in 1 KB chunks and reporting to an
 * IoTaskProgress keyed by bookId. run opens the connection, through the system-reported HTTP proxy
 * when NetUtil asks for one, and creates the progress with the content length. It then writes
 * chunks, updating progress at most about once a second, and finishes the progress as complete,
 * cancel or error. The connection, stream and file are kept in fields so the finally block can
 * release whatever was opened.
 */
package com.brarovan.httpsdk.http.face.self;

import android.content.Context;

import base.tina.core.task.infc.ITaskProgress;

import com.brarovan.httpsdk.http.callback.IoTaskProgress;
import com.brarovan.httpsdk.util.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import logic.util.SDcardUtil;

public class DownloadForProgressAction implements Runnable {

    final String url;

    /**
     * Set only when the read loop ends at end of stream; it decides between complete and cancel.
     */
    private boolean over = false;

    final String localpath;

    final Context context;

    /**
     * Holds the value from getContentLength, which is -1 when the server sends no length.
     */
    private int filesize;

    /**
     * Running total of bytes written; each progress update passes it along with filesize.
     */
    private int downsize;

    final IoTaskProgress progress;

    private long startTime = 0;

    private long currTime = 0;

    private HttpURLConnection httpConnection;

    private FileOutputStream fileOutputStream;

    private File file;

    private InputStream inStream;

    private String bookId;

    public DownloadForProgressAction(Context context, String bookId, String url, String localpath, IoTaskProgress progress) {
        super();
        this.context = context;
        this.url = url;
        this.localpath = localpath;
        this.progress = progress;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        try {
            String proxy = NetUtil.getNetworkProxyUrl(context);
            if (proxy != null && proxy.length() > 0) {
                if (NetUtil.isNeedSetProxyForNetRequest()) {
                    // The proxy is used only if a proxy host is set and NetUtil says requests need
                    // it; otherwise a direct connection is opened.
                    httpConnection = (HttpURLConnection) new URL(url).openConnection(new java.net.Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy,
                            NetUtil.getNetworkProxyPort())));
                } else {
                    httpConnection = (HttpURLConnection) new URL(url).openConnection();
                }
            } else {
                httpConnection = (HttpURLConnection) new URL(url).openConnection();
                // With no proxy configured, the JVM-wide http proxy properties are cleared, which
                // affects every connection in the process, not just this one.
                System.getProperties().remove("proxySet");
                System.getProperties().remove("http.proxyHost");
                System.getProperties().remove("http.proxyPort");
            }
            httpConnection.setRequestMethod("GET");
            httpConnection.setConnectTimeout(20 * 1000);
            httpConnection.setReadTimeout(10 * 1000 * 3);
            httpConnection.setDoInput(true);
            httpConnection.setDoOutput(false);
            httpConnection.setUseCaches(false);
            httpConnection.setRequestProperty("Connection", "Keep-Alive");
            httpConnection.setRequestProperty("Charset", "UTF-8");
            int responseCode = httpConnection.getResponseCode();
            System.out.println("-------服务器响应--" + responseCode + "-----");
            if (responseCode == HttpURLConnection.HTTP_OK) {
                filesize = httpConnection.getContentLength();
                progress.createProgress(IoTaskProgress.HttpType.Download, ITaskProgress.TaskProgressType.horizontal, filesize);
                file = new File(localpath);
                // Any older file at localpath is removed so the download starts from an empty
                // file.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                fileOutputStream = new FileOutputStream(file);
                inStream = httpConnection.getInputStream();
                byte[] bytes = new byte[1024];
                startTime = System.currentTimeMillis();
                int read = 0;
                // The card and network checks run before each read, so if either fails, read keeps
                // the last chunk size and over stays false. file.exists is checked after the read,
                // so deleting the file elsewhere also stops the loop.
                while ((SDcardUtil.isSDCARDMounted(context) && NetUtil.isNetworkConnected(context)) && ((read = inStream.read(bytes)) != -1) && file.exists()) {
                    currTime = System.currentTimeMillis();
                    fileOutputStream.write(bytes, 0, read);
                    downsize += read;
                    // Updates are throttled. With startTime 0 and chunks at 400, 900 and 1005 ms,
                    // only the 1005 ms chunk reports, and the next report needs a time after 2005
                    // ms.
                    if (currTime - startTime > 1000) {
                        startTime = currTime;
                        progress.updateProgress(bookId, IoTaskProgress.HttpType.Download, ITaskProgress.TaskProgressType.percent, downsize, filesize);
                    }
                    Thread.yield();
                }
                // 读到流末尾才算下载完成
                if (read == -1) {
                    over = true;
                }
                // An interrupted download leaves a partial file, so it is deleted before cancel is
                // reported.
                if (!over) {
                    file.delete();
                    progress.finishProgress(bookId, IoTaskProgress.HttpType.Download, ITaskProgress.TaskProgressType.cancel);
                } else {
                    progress.finishProgress(bookId, IoTaskProgress.HttpType.Download, ITaskProgress.TaskProgressType.complete);
                }
            } else {
                // Any status other than 200 is reported as error, and no file is created.
                progress.finishProgress(bookId, IoTaskProgress.HttpType.Download, ITaskProgress.TaskProgressType.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            progress.finishProgress(bookId, IoTaskProgress.HttpType.Download, ITaskProgress.TaskProgressType.error);
        } finally {
            if (fileOutputStream != null) {
                // Each close has its own try, so one failing close does not stop the others; the
                // output stream is flushed before it is closed.
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    fileOutputStream = null;
                } catch (Exception ex) {
                }
            }
            if (file != null) {
                file = null;
            }
            if (inStream != null) {
                try {
                    inStream.close();
                    inStream = null;
                } catch (Exception ex) {
                }
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
                httpConnection = null;
            }
        }
    }
}

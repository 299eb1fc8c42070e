// Stand-in for AigeStudio MultiThreadDownloader's IDListener (download callbacks), as the app implements it.
package cn.aigestudio.downloader.interfaces;

import java.io.File;

/** Callbacks of one download; they come on the download's worker thread. */
public interface IDListener {

    /** The task is queued and about to connect. */
    void onPrepare();

    /** The server answered: the file's name, the final URL after redirects, its length in bytes (-1 if unknown). */
    void onStart(String fileName, String realUrl, int fileLength);

    /** Bytes of the file written so far. */
    void onProgress(int progress);

    /** Paused by dlStop (or cancelled by dlCancel) after progress bytes. */
    void onStop(int progress);

    /** The whole file is written. */
    void onFinish(File file);

    /** The download failed: an HTTP status code or a negative error code, and a message. */
    void onError(int status, String error);
}

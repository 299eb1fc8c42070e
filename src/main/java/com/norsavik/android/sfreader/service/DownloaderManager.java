/*
 * A lazily created singleton wraps the DLManager download library using the application object as
 * its context. Before a download starts, it picks a storage folder from a content-type code. Codes
 * it does not know fall back to a default folder.
 */
package com.norsavik.android.sfreader.service;

import android.content.Context;

import cn.aigestudio.downloader.bizs.DLManager;
import cn.aigestudio.downloader.interfaces.IDListener;

import com.norsavik.android.sfreader.ZQReaderApp;

import logic.util.FileUtil;

/**
 * 下载
 */

public class DownloaderManager {
    private static DownloaderManager instance;
    private Context mContext;

    private DownloaderManager(){
        // The application object is used, so the singleton never holds an activity.
        mContext = ZQReaderApp.getInstance();
    }

    public static DownloaderManager getInstance(){
        // Created on the first call and reused afterwards.
        if(null == instance)
            instance = new DownloaderManager();

        return instance;

    }

    public static final int BOOK_TYPE = 0;
    public static final int VIDEO_TYPE = 1;
    public static final int AUDIO_TYPE = 2;
    public static final int MAGAZINE_TYPE = 3;


    public void dlStart(String url, int type, String name, IDListener listener){
        DLManager.getInstance(mContext).dlStart(url, getStorePath(type), name, listener);
    }

    public DLManager getDLManager(){
        return DLManager.getInstance(mContext);
    }

    /**
     * Maps a type constant to its folder, for example AUDIO_TYPE (2) to the audio path. Any other
     * value, such as 5, gets the default path.
     */
    private String getStorePath(int type){
        switch (type){
            case BOOK_TYPE:
                return FileUtil.DownloadBookPath(mContext);

            case VIDEO_TYPE:
                return FileUtil.DownloadVideoPath(mContext);

            case AUDIO_TYPE:
                return FileUtil.DownloadAudioPath(mContext);

            case MAGAZINE_TYPE:
                return FileUtil.DownloadMagazinePath(mContext);

            default:
                return FileUtil.DownloadDefaultPath(mContext);
        }
    }
}

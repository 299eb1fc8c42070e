/*
 * Downloads a URL to local storage with Apache HttpClient. downloadOnlineFile builds the target
 * path from Constants.BOOKS_ONLINE, an optional subdirectory and a key, then calls downloadFile.
 * downloadFile streams the response body into a ".temp" sibling, checks its size against
 * Content-Length when that length is known, and only then deletes the target and renames the temp
 * file onto it. A failure before that step leaves any existing target untouched. Both methods
 * report success as a boolean instead of throwing.
 */
package com.quavivex.android.sfreader.net;

import android.text.TextUtils;

import com.quavivex.android.sfreader.util.Constants;
import com.quavivex.android.util.FileUtil;
import com.quavivex.android.util.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadFile {
	private static final String TAG = DownloadFile.class.getSimpleName();
    /**
     * 4 KB chunk size for copying the response stream into the temp file.
     */
    private static final int BUFFER_SIZE = 4*1024;
    /**
     * 下载电子图书文件
     */
	public boolean downloadOnlineFile(String url, String path, String key) {
		// With no SD card, returns false before any directory is created or any request is sent.
		if(!FileUtil.isSDcardExist()){
			LogUtil.v(TAG, "sdcard is not exist!");
			return false;
		}
	    long time = System.currentTimeMillis();
	    FileUtil.createFileDir(Constants.BOOKS_ONLINE);
		StringBuilder fileName = new StringBuilder();
		fileName.append(Constants.BOOKS_ONLINE);
		// Example: path "abc" and key "k" give BOOKS_ONLINE + "abc/k", with the "abc" directory
		// created first; a null or empty path gives BOOKS_ONLINE + "k".
		if(!TextUtils.isEmpty(path)) {
            fileName.append(path).append("/");
            FileUtil.createFileDir(fileName.toString());
        }
		fileName.append(key);
		LogUtil.v("download file", "download online file "+(System.currentTimeMillis()-time));
		return downloadFile(url, fileName.toString());
	}
	/**
	 * 下载文件
	 */
	public boolean downloadFile(String url, String filePath){
		boolean result = false;
	    long time = System.currentTimeMillis();
		// The client comes from AbsConnect, and its connection manager is shut down in the finally
		// block after every call.
		DefaultHttpClient httpClient = AbsConnect.getHttpClient();
		long	currentTime = System.currentTimeMillis();
		LogUtil.v("download file", "download file "+(currentTime-time));
		//临时文件
		String	tempPath = filePath+".temp";
		File	tempFile = new File(tempPath);
		File	saveFile = new File(filePath);
		// Creates missing parent directories so the temp file can be created at an arbitrary
		// nested path.
		if (tempFile.getParentFile() != null && !tempFile.getParentFile().exists()) {
			tempFile.getParentFile().mkdirs();
		}
		try {
            time = System.currentTimeMillis();
            LogUtil.v("download file", "download file 1 "+(time-currentTime));
            HttpGet httpGet = new HttpGet(url);
            currentTime = System.currentTimeMillis();
            LogUtil.v("download file", "download file 2 "+(currentTime-time));
            HttpResponse response = httpClient.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            // Any status other than 200 fails the download; a null status line is not treated as
            // an error.
            if (statusLine != null && statusLine.getStatusCode() != HttpStatus.SC_OK) {
                LogUtil.e("download file", "download file error with status code "+statusLine.getStatusCode()+" :"+url);
                return false;
            }
            time = System.currentTimeMillis();
            LogUtil.v("download file", "download file 3 "+(time-currentTime));
            long total;
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // HttpEntity reports a negative length when the size is unknown, which turns off
                // the size check further down.
                total = entity.getContentLength();
                LogUtil.v(TAG, "http entity is not null "+(System.currentTimeMillis()-time)/1000);
                // An existing temp file is deleted and recreated, so writing starts from an empty
                // file and no bytes from an earlier attempt remain.
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                } else {
                    deleteFile(tempFile);
                    tempFile.createNewFile();
                }
                RandomAccessFile	randomAccessFile = new RandomAccessFile(tempFile, "rw");
                randomAccessFile.seek(0);
                InputStream inputStream = entity.getContent();
                byte[] buffer = new byte[BUFFER_SIZE];
                int readSize = 0;
                while((readSize = inputStream.read(buffer)) != -1){
                    randomAccessFile.write(buffer,0,readSize);
                }
                randomAccessFile.close();
                inputStream.close();
            } else {
                LogUtil.v(TAG, "http entity is null");
                return false;
            }

            //文件下载完成,重命名文件
            if(total > 0 && tempFile.length() != total){
                deleteFile(tempFile);
                return false;
            }
            // The old target is removed only after the new data is complete, right before the
            // rename.
            if(saveFile.exists()){
                deleteFile(saveFile);
            }
            tempFile.renameTo(saveFile);
            result = true;
            return result;
        } catch (Exception e) {
            // Any I/O or HTTP exception deletes the partial temp file and makes the method return
            // false.
            LogUtil.e(TAG, "downlad file Error!", e);
            deleteFile(tempFile);
            result = false;
        } finally{
            if(httpClient != null){
                // Runs on every exit, including the early returns inside the try.
                httpClient.getConnectionManager().shutdown();
            }
        }
		return result;
	}

	//删除文件
	private void deleteFile(File file){
		if(file != null){
			if(file.exists()){
				file.delete();
			}
		}
	}
}

/*
 * Looks up a download task row by id and returns a resumable DownloadInputStream, choosing how to
 * fetch it from the row's stored type. Books get a fresh URL and size from DataSaxParser when
 * either is missing. The URL is then written back to the row, the DRM ticket is requested, and the
 * file is fetched over HTTP with a Range header starting at the bytes already saved. Serialised
 * chapters are fetched as text, encrypted and served from memory, skipping the bytes already
 * saved. Any failure along these paths yields null instead of an exception.
 */
package com.quavivex.android.sfreader.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.download.DownloadAPI;
import com.quavivex.android.download.HttpHandler;
import com.quavivex.android.sfreader.data.ChapterInfo;
import com.quavivex.android.sfreader.data.DownloadInfo;
import com.quavivex.android.sfreader.presenter.DownloadPresenter;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.sfreader.util.Constants;
import com.quavivex.android.sfreader.util.VoiceStreamRecorder;
import com.quavivex.android.util.LogUtil;
import com.quavivex.bookformats.ceb.util.SimpleCrypto;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 功能模块：支持断点续传的下载实现
 * 类说明：具体的实现
 */
public class DownloadHttpEngine extends HttpHandler {
	public static final String TAG="DownloadHttpEngine";
	/**
	 * 对应下载表中的字段信息
	 * */
	public static final String VALUE_DOWNLOAD_TYPE_TEXT_FILE = "VALUE_DOWNLOAD_TYPE_TEXT_FILE";
	/**
	 * getDownloadFileStream only checks for the VOICE and SERIALISE values, so TEXT_FILE, BOOK and
	 * any unknown or null type all take the book path.
	 */
	public static final String VALUE_DOWNLOAD_TYPE_VOICE = "VALUE_DOWNLOAD_TYPE_VOICE";
	public static final String VALUE_DOWNLOAD_TYPE_BOOK = "VALUE_DOWNLOAD_TYPE_BOOK";
	public static final String VALUE_DOWNLOAD_TYPE_SERIALISE = "VALUE_DOWNLOAD_TYPE_SERIALISE";
	
	public static final String VALUE_CACHE_TYPE_MANHUA_SERIES = "VALUE_CACHE_TYPE_MANHUA_SERIES";
	
	/**
	 * Generic column names of the download table, read back by getDownloadInfoById and used in the
	 * update selection of downloadBook.
	 */
	public static final String CONTENT_ID = "data0";
	public static final String URL = "data1";
	public static final String CONTENT_NAME = "data2";
	public static final String AUTHOR_NAME = "data3";
	public static final String CONTENT_TYPE = "data4";
	public static final String TICKET_URL = "data5";
	public static final String ICON_URL = "data6";
	public static final String DOWNLOAD_TYPE = "data7";
	/**
	 * SERIALISE_POSITiON and VOICE_POSITiON both name data11, and VOICE_AUDIO_NAME and
	 * SERIALISE_CHAPTER_TITLE both name data9, so what these columns hold depends on which kind of
	 * row uses them.
	 */
	public static final String SERIALISE_POSITiON = "data11";
	public static final String VOICE_NEXT_TITLE = "data8";
	public static final String VOICE_AUDIO_NAME = "data9";
	public static final String SERIALISE_CHAPTER_TITLE = "data9";
	public static final String VOICE_LENGTH = "data10";
	public static final String VOICE_POSITiON = "data11";

	private Context mContext;
	/**
	 * Creates the book download directory up front so later writes have a target, and takes the
	 * application context from the app singleton.
	 */
	public DownloadHttpEngine() {
		//创建文件夹
		CommonUtil.createFileDir(Constants.BOOKS_DOWNLOAD);
		mContext = ZQReaderApp.getInstance();
	}
	
	@Override
	public DownloadInputStream getDownloadFileStream(String reqUrl, long downloadedByte, long downloadTaskRid) {
		DownloadInfo downloadInfo = getDownloadInfoById(downloadTaskRid);
		if(downloadInfo == null){
			return null;
		}
		if(VALUE_DOWNLOAD_TYPE_VOICE.equals(downloadInfo.mimeType)){
			return downloadVoice(reqUrl, downloadedByte, downloadInfo);
		}else if(VALUE_DOWNLOAD_TYPE_SERIALISE.equals(downloadInfo.mimeType)){
			return downloadSerialise(reqUrl, downloadedByte, downloadInfo);
		}else{
			return downloadBook(reqUrl, downloadedByte, downloadInfo);
		}	
	}
	/**
	 * 说明：下载书籍
	 * @param reqUrl 下载地址
	 * @param downloadedByte 已经下载的字节
	 * */
	private DownloadInputStream downloadBook(String reqUrl, long downloadedByte, DownloadInfo downloadInfo){
		// A missing URL or a stored size of zero triggers a fresh lookup through DataSaxParser,
		// which replaces the whole record.
		if(downloadInfo == null || TextUtils.isEmpty(downloadInfo.url) || downloadInfo.size == 0){
			downloadInfo = DataSaxParser.getInstance(mContext).downloadContent("1", downloadInfo.contentID, 
					downloadInfo.contentName, downloadInfo.authorName);
		}
		if(downloadInfo != null && !TextUtils.isEmpty(downloadInfo.url)){
			ContentValues values = new ContentValues();
			values.put(DownloadHttpEngine.URL, downloadInfo.url);
			// Saves the resolved URL through the non-notifying URI so a later resume can reuse it;
			// the selection matches on content id, so every row with that id is updated.
			mContext.getContentResolver().update(DownloadAPI.CONTENT_URI_NOT_NOTICE, values, DownloadHttpEngine.CONTENT_ID +" ='"+ downloadInfo.contentID+"'", null);
			try {
				// A failed ticket lookup is only logged; the download still proceeds.
				DRMSaxParser.getInstance(mContext).findContentTicket(downloadInfo.contentID);
			} catch (Exception e) {
				LogUtil.e(TAG, "downloadBook", e);
			}
			// The stored size is passed as the fallback total in case the response gives no usable
			// length.
			return onDwnload(downloadInfo.url, downloadedByte, downloadInfo.size, true);
		}
		return null;
	}
		
	@SuppressWarnings("deprecation")
	private DownloadInputStream onDwnloadAgency(String reqUrl, long downloadedByte, long totalbyte,boolean isSupportBeakpoint){
		long contentLenght = 0;
		try {
			URL url = null;
			HttpURLConnection conn = null;
			if(android.net.Proxy.getDefaultHost() != null){
				java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(),android.net.Proxy.getDefaultPort()));
		        url = new URL(reqUrl);
		        conn = (HttpURLConnection) url.openConnection(proxy);
			}else{
				url = new URL(reqUrl);
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setRequestProperty("Range", "bytes=" + downloadedByte +  "-");
			conn.setReadTimeout(5 * 1000);
			conn.connect();
			int status = conn.getResponseCode();
			boolean hasStatus = (status == HttpStatus.SC_OK || status == HttpStatus.SC_PARTIAL_CONTENT);
			String length = conn.getHeaderField("Content-Length");
			contentLenght = -1;
			if(length != null && TextUtils.isDigitsOnly(length)){
				contentLenght = Integer.valueOf(length);
			} 
			// With a Range request the reported length covers only the remaining bytes, so it is
			// added to what is already saved. For example, 1000 saved plus a Content-Length of
			// 4000 gives 5000; a missing, zero or non-numeric length, or another status, keeps the
			// passed total.
			totalbyte = (contentLenght == -1 || contentLenght == 0 || !hasStatus) ? totalbyte : contentLenght + downloadedByte;
			if(hasStatus){
				InputStream is = conn.getInputStream();
				return new DownloadInputStream(new VoiceStreamRecorder.ByteStreamRecorder(mContext,is, "download_stream_"+DownloadHttpEngine.URL),totalbyte,isSupportBeakpoint) ;
			}
		} catch (Exception e) {
			LogUtil.e("DownloadThread", "download err ", e);
		}
		return null;
	}
	
	@SuppressWarnings("deprecation")
	private DownloadInputStream onDwnload(String reqUrl, long downloadedByte, long totalbyte,boolean isSupportBeakpoint){
		long contentLenght = 0;
		try {
			DefaultHttpClient client = AbsConnect.getDefaultHttpClient(mContext);
			HttpGet httpGet = HttpConnect.getHttpGet(reqUrl);
			httpGet.setHeader("x-referred", "10.118.156.56");
			// A fresh download (byte 0) is sent as a plain GET without a Range header.
			if(downloadedByte != 0){
				httpGet.setHeader("Range", "bytes=" + downloadedByte+"-");
			}
			// Request and response headers are logged at verbose level for diagnosing resume
			// behaviour.
			for(Header header : httpGet.getAllHeaders()){
				LogUtil.v(TAG, "reuest header: " + header.getName()+ " value: "+header.getValue());
			}
			
			HttpResponse response = client.execute(httpGet);
			for(Header header : response.getAllHeaders()){
				LogUtil.v(TAG, "respone header: " + header.getName()+ " value: "+header.getValue());
			}
			int code = response.getStatusLine().getStatusCode();
			LogUtil.v(TAG, "status code " + code);
			Header header = response.getFirstHeader("Content-Length");
			boolean hasStatus = (code == HttpStatus.SC_OK
					|| code == HttpStatus.SC_PARTIAL_CONTENT);
			contentLenght = -1;
			if(header != null && header.getValue() != null && TextUtils.isDigitsOnly(header.getValue()) ){
				// A digit-only length too large for an int makes Integer.valueOf throw; the catch
				// below turns that into a null result.
				contentLenght = Integer.valueOf(header.getValue());
			}
			totalbyte = (contentLenght == -1 || contentLenght == 0 || !hasStatus) ? totalbyte
					: contentLenght + downloadedByte;
			LogUtil.v(TAG, "total bytes "+ totalbyte);
			if(hasStatus){
				InputStream is;
				is = response.getEntity().getContent();
				return new DownloadInputStream(new VoiceStreamRecorder.ByteStreamRecorder(mContext,is, "download_stream_"+DownloadHttpEngine.URL),totalbyte,isSupportBeakpoint) ;
			}
		} catch (Exception e) {
			LogUtil.e("DownloadThread", "download err ", e);
		}
		return null;
	}
	
	/**
	 * 说明：音频下载暂不支持，始终返回null
	 * @param reqUrl 下载地址
	 * @param downloadedByte 已经下载的字节
	 * */
	private DownloadInputStream downloadVoice(String reqUrl, long downloadedByte, DownloadInfo downloadInfo){
		return null;
	}

	private DownloadInputStream downloadSerialise(String reqUrl,
			long downloadedByte, DownloadInfo downloadInfo) {
		// Authentication info for this content, position and user is saved before the chapter is
		// requested.
		DownloadPresenter.saveSerialiseAuthenticateInfos(downloadInfo.contentID, downloadInfo.position+"", ClientInfoUtil.getUserID());
		try{
			ChapterInfo chapterInfo = DataSaxParser.getInstance(mContext).getChapterInfo("", downloadInfo.contentID, downloadInfo.position+"", true);
			if(chapterInfo != null && !TextUtils.isEmpty(chapterInfo.content)){
				// The chapter text is encrypted with SimpleCrypto under a fixed key, so the saved
				// file holds the encrypted text, not the plain text.
				String contents = SimpleCrypto.encrypt("online@quavivex", chapterInfo.content);
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(contents.getBytes());
				// Resuming skips the bytes already saved; available() then gives the remaining
				// count. For example, a 3000-byte string with 1000 saved yields a stream reporting
				// 2000.
				byteArrayInputStream.skip(downloadedByte);
				return new DownloadInputStream (byteArrayInputStream, byteArrayInputStream.available(), true);
			}
		}catch(Exception e){
		}
		
		// Reached when the chapter is missing or empty, or when any step threw, since the catch
		// above discards the exception.
		return null;
	}

	/**
	 * Reads the first row matching the id into a DownloadInfo. A missing column makes
	 * getColumnIndexOrThrow throw, which leads to a null result; the cursor is closed in every
	 * case.
	 */
	private DownloadInfo getDownloadInfoById(long downloadTaskRid) {
		Cursor cursor = null;
		try {
			cursor = ZQReaderApp.getInstance().getContentResolver()
					.query(DownloadAPI.CONTENT_URI, null, "id="+downloadTaskRid, null, null);
			if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
				DownloadInfo downloadInfo = new DownloadInfo();
				downloadInfo.contentID=cursor.getString(cursor.getColumnIndexOrThrow(CONTENT_ID));
				downloadInfo.url=cursor.getString(cursor.getColumnIndexOrThrow(URL));
				downloadInfo.contentName = cursor.getString(cursor.getColumnIndexOrThrow(CONTENT_NAME));
				downloadInfo.authorName = cursor.getString(cursor.getColumnIndexOrThrow(AUTHOR_NAME));
				downloadInfo.contentType = cursor.getString(cursor.getColumnIndexOrThrow(CONTENT_TYPE));
				downloadInfo.ticketURL = cursor.getString(cursor.getColumnIndexOrThrow(TICKET_URL));
				downloadInfo.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(DOWNLOAD_TYPE));
				// A size of zero here sends downloadBook back to the server for fresh details.
				downloadInfo.size = cursor.getLong(cursor.getColumnIndexOrThrow("file_byte_size"));
				// Chapter position used by downloadSerialise to pick which chapter to fetch.
				downloadInfo.position = cursor.getInt(cursor.getColumnIndexOrThrow(SERIALISE_POSITiON));

				return downloadInfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return null;
	}
}

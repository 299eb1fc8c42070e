/*
 * Sends a feedback request and returns the response body as a string. The request URL is the fixed
 * feedback host followed by RequestData.sendData, sent as POST or GET according to requestMethod.
 * Only a 200 response with a body produces a result; any other status, a missing entity or any
 * exception returns null. The stream is closed and the client's connection manager is shut down
 * after every call.
 */
package com.quavivex.android.sfreader.net;

import android.content.Context;

import com.quavivex.android.sfreader.net.data.RequestData;
import com.quavivex.android.sfreader.net.feedback.FeedbackConnectInterface;
import com.quavivex.android.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

/**
 * 功能模块： 反馈交流网络模块
 */
public class FeedbackConnect extends AbsConnect implements FeedbackConnectInterface {
	private static final String FEEDBACE_HOST = "http://feedback.example:80/service/";
	/**
	 * Static, so each new instance replaces the context used by all instances.
	 */
	private static Context context;

	public FeedbackConnect(Context context) {
		this.context = context;
	}
	
	@Override
	public String connect(RequestData data) {
		DefaultHttpClient httpClient = null;
		InputStream inputStream = null;
		String json = null;
		try {
			String url = FEEDBACE_HOST+data.sendData;

			LogUtil.v("url: " +url);
			
			httpClient = getDefaultHttpClient(context);
			HttpUriRequest request;
			// Any method other than "POST" is sent as a GET.
			if(data.requestMethod.equals("POST")){
				request = new HttpPost(url);
			}else{
				request = new HttpGet(url);
			}
			HttpResponse httpResponse = httpClient.execute(request);
			int httpCode = httpResponse.getStatusLine().getStatusCode();
			LogUtil.v("http status code "+ httpCode);
			// Any status other than 200, including other 2xx codes, aborts the request and counts
			// as failure.
			if (httpCode != HttpStatus.SC_OK) {
				request.abort();
				return null;
			}

			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity == null) {
				return null;
			}
			inputStream = httpEntity.getContent();
			// available() is only what can be read without blocking, not the body length; the
			// value is used only for logging.
			LogUtil.v("is lenght "+inputStream.available());
			
			byte[] buffer = new byte[BUFFER_SIZE];
			int byteRead;
			ByteArrayBuffer bab = new ByteArrayBuffer(BUFFER_SIZE);
			// Chunks are appended until end of stream, so the whole body is held in memory.
			while((byteRead = inputStream.read(buffer)) != -1){
				bab.append(buffer, 0, byteRead);
				buffer = new byte[BUFFER_SIZE];
			}
			
			LogUtil.v("bab length "+bab.length());
			
			// Decoded with the platform default charset.
			json = new String(bab.toByteArray());
			LogUtil.v("json "+json);
		} catch (Exception e) {
			LogUtil.e("connection errs", e);
		}finally{
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return json;
	}

	/**
	 * Size of each read chunk and the initial capacity of the accumulation buffer.
	 */
	private static final int BUFFER_SIZE = 8192;

}

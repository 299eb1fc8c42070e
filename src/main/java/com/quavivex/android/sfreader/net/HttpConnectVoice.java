/*
 * Sends GET requests to the voice server and returns each response body as a ResponseData holding
 * the raw bytes. connection() re-reads the base address, then postConnection() builds the request
 * through getType() and runs it on a new HttpClient. That client is registered with
 * AsyncTaskManage so the request can be cancelled, and it is shut down when the call ends.
 * feeRequest() is a separate path: it fetches an absolute URL through HttpURLConnection and adds
 * no custom headers. The static context, stored by the constructor, is shared by every instance
 * and used by both paths.
 */
package com.quavivex.android.sfreader.net;

import android.content.Context;
import android.text.TextUtils;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.os.AsyncTaskManage;
import com.quavivex.android.sfreader.cache.DataCache;
import com.quavivex.android.sfreader.net.data.DataConnectInterface;
import com.quavivex.android.sfreader.net.data.RequestData;
import com.quavivex.android.sfreader.net.data.ResponseData;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.UserUtil;
import com.quavivex.android.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

/**
 * 描述：网络链接类
 * 
 */
public class HttpConnectVoice extends AbsConnect implements
		DataConnectInterface {

	private static final String TAG = HttpConnect.class.getSimpleName();

	/**
	 * Base address that getType() prefixes to sendData; the constructor and every connection()
	 * call overwrite it from checkServerUrl().
	 */
	public String URL;
	/**
	 * Static, so the context from the most recently constructed instance serves all instances.
	 */
	private static Context context;

	private static final String HEADER_REQUEST_TEL = "TEL";
	private static final String HEADER_REQUEST_RUID = "ruid";
	private static final String HEADER_REQUEST_USER_NAME = "userName";
	private static final String HEADER_REQUEST_PNO = "PNO";
	private static final String HEADER_REQUEST_VERSION = "V";

	private static final String HEADER_REQUEST_SCREEN_HEIGHT = "height";
	private static final String HEADER_REQUEST_SCREEN_WIDTH = "width";

	private static final String TEST_URL = "http://voice-test.reader.example/";

	/**
	 * Used only when the system property is not set.
	 */
	private static String FORMAL_URL = "http://voice.reader.example/";

	/**
	 * Java system property that, when set, replaces the voice platform's address (for runs and tests
	 * against a server on this machine). FORMAL_URL stays the default.
	 */
	public static final String VOICE_URL_PROPERTY = "sfreader.voice.url";

	/** 设置服务器为测试环境 */
	public static final String TAG_VOICE_TEST_NET_SITE = "voice_test";
	/** 设置服务器为正式环境 */
	public static final String TAG_VOICE_FORMAL_NET_SITE = "voice_formal";
	/** 设置服务器为自定义地址 */
	public static final String TAG_VOICE_SELF_DEFIND_SITE = "voice_self_defind";
	

	/**
	 * 连接类
	 * 
	 * @param context
	 *            上下文引用
	 */
	public HttpConnectVoice(Context context) {
		// The application context is kept because a static field outlives any shorter-lived
		// context passed in.
		HttpConnectVoice.context = context.getApplicationContext();
		URL = checkServerUrl();
	}
	
	/**
	 * 返回当前链接的服务器地址
	 * 
	 * @return
	 */
	private String checkServerUrl() {
		// When the property is unset, System.getProperty returns FORMAL_URL.
		return System.getProperty(VOICE_URL_PROPERTY, FORMAL_URL);
	}

	/**
	 * 数据连接
	 * 
	 * @param requestData
	 *            请求数据
	 * @return 返回数据
	 */
	@Override
	public synchronized ResponseData connection(final RequestData requestData) {

		// A null request returns null before the URL is refreshed or any network work starts.
		if (requestData == null) {
			return null;
		}
		// The URL is re-read on every call.
		URL = checkServerUrl();
		ResponseData responseData = null;

		// The method is synchronized, so requests on one instance run one at a time, and the URL
		// written above is the one getType() reads.
		responseData = postConnection(requestData);

		LogUtil.i("网络请求过程监听", "退出网络请求 id=" + requestData.hashCode());
		return responseData;
	}

	/**
	 * Returns null only when the stream is null; if an exception is thrown, it returns a
	 * ResponseData whose resultContent was never set.
	 */
	public ResponseData feeRequest(String url) {
		ResponseData responseData = new ResponseData();
		InputStream is = null;
		HttpURLConnection httpConn = null;
		try {

			URL uri = new URL(url);
			httpConn = getURLConnection(context, uri);
			httpConn.connect();
			is = httpConn.getInputStream();
			if (is == null)
				return null;

			LogUtil.v(TAG, "is lenght " + is.available());
			int read = -1;
			byte[] buffer = new byte[BUFFER_SIZE];
			ByteArrayBuffer bab = new ByteArrayBuffer(BUFFER_SIZE);
			// The body is read until end of stream, taking at most BUFFER_SIZE bytes per read; for
			// example, a 250 KB body needs at least three reads appended in order.
			while ((read = is.read(buffer)) != -1) {
				bab.append(buffer, 0, read);
				buffer = new byte[BUFFER_SIZE];
			}
			LogUtil.v(TAG, "bab length " + bab.length());
			responseData.resultContent = bab;

		} catch (Exception e) {
			// On any failure a ResponseData without resultContent is returned instead of null.
		} finally {
			// The stream is closed and the connection released on every path, including failures.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					LogUtil.e("close is", ex);
				}
			}
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
		return responseData;

	}

	/**
	 * That is 102400 bytes: the size of each read buffer and the starting capacity of
	 * ByteArrayBuffer, which grows as needed.
	 */
	private static final int BUFFER_SIZE = 100 * 1024;

	/**
	 * GET方式的数据连接
	 * 
	 * @param requestData
	 *            请求数据
	 * @return 返回数据，请求被中断或失败时为null
	 */
	private ResponseData postConnection(final RequestData requestData) {

		LogUtil.v(TAG, "URL " + URL);
		LogUtil.v(TAG, "Request action " + requestData.action);
		LogUtil.v(TAG, "send data " + requestData.sendData);
		ResponseData rd = null;
		DefaultHttpClient client = null;
		InputStream is = null;

		try {
			// A new client is created for each call and shut down in the finally block, so
			// connections are never reused across calls.
			client = getDefaultHttpClient(context);
			final DefaultHttpClient tempHttpClient = client;
			HttpUriRequest httpRequest = getType(requestData);

			LogUtil.i(TAG, "voice connect type: request header start");
			LogUtil.i(TAG, "URL: " + httpRequest.getURI());
			// 打印所有请求头信息
			for (Header h : httpRequest.getAllHeaders()) {
				LogUtil.i(TAG, h.getName() + ": " + h.getValue());
			}
			LogUtil.i(TAG, "voice connect type: request header end");

			/* 注册网络任务，返回值2表示线程已被中断 */
			int taskExecuteState = AsyncTaskManage.getInstance()
					.registerHttpTask(new AsyncTaskManage.IAsyncTask() {
						@Override
						public void onCancel() {
							LogUtil.i("网络请求过程监听", "执行网络中断代码 id="
									+ requestData.hashCode());
							tempHttpClient.getConnectionManager().shutdown();
						}
					});
			LogUtil.i(
					"网络请求过程监听",
					"开始请求网络--> 状态="
							+ (taskExecuteState == AsyncTaskManage.STATE_INTERRUPTED ? "线程被中断"
									: "正常执行") + " id="
							+ requestData.hashCode());
			// If the task was already interrupted, the request is never sent; the finally block
			// still shuts the client down.
			if (taskExecuteState == AsyncTaskManage.STATE_INTERRUPTED) {
				return null;
			}

			HttpResponse response = client.execute(httpRequest);
			int httpStatusCode = response.getStatusLine().getStatusCode();
			LogUtil.v(TAG, "voice http status code " + httpStatusCode);

			// Any status other than 200, including other 2xx codes, aborts the request and returns
			// null.
			if (httpStatusCode != HttpStatus.SC_OK) {
				httpRequest.abort();
				return null;
			}

			Header[] headers = response.getAllHeaders();
			for (Header h : headers) {
				LogUtil.v(TAG, "voice header: " + h.getName() + " value "
						+ h.getValue());
			}
			// rd exists before the entity check, so the results differ: a missing entity gives
			// null, while an exception while reading returns rd without resultContent.
			rd = new ResponseData();

			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return null;
			}

			is = entity.getContent();
			LogUtil.v(TAG, "is lenght " + is.available());
			int read = -1;
			byte[] buffer = new byte[BUFFER_SIZE];
			ByteArrayBuffer bab = new ByteArrayBuffer(BUFFER_SIZE);
			while ((read = is.read(buffer)) != -1) {
				bab.append(buffer, 0, read);
				buffer = new byte[BUFFER_SIZE];
			}
			LogUtil.v(TAG, "bab length " + bab.length());
			rd.resultContent = bab;

		} catch (Exception e) {
			LogUtil.e(TAG, "connection errs", e);

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					LogUtil.e("close is", ex);
				}
			}
			// This runs on every exit, including the early returns above.
			if (client != null) {
				// 关闭连接管理器,释放占用的资源
				client.getConnectionManager().shutdown();
			}
		}

		return rd;
	}

	/**
	 * 组装GET请求及请求头
	 * 
	 * @param requestData
	 *            请求数据
	 * @return GET请求
	 */
	private HttpGet getType(final RequestData requestData) {

		StringBuilder urlString = new StringBuilder();
		// For order requests, requestURL is used verbatim, and both the base URL and sendData are
		// ignored.
		if (requestData.isOrder) {
			urlString.append(requestData.requestURL);
		} else {
			urlString.append(URL);
			if (!TextUtils.isEmpty(requestData.sendData)) {
				urlString.append(requestData.sendData);
			}
		}

		HttpGet httpGet = getHttpGet(urlString.toString());

		// 手机号
		PreferencesUtil preferencesUtil = PreferencesUtil
				.getInstance(ZQReaderApp.getInstance());
		String phoneNum = preferencesUtil.getPhoneNum();
		if (!TextUtils.isEmpty(phoneNum)) {
			String userLogType = UserUtil.getUserType(phoneNum);
			// The TEL header is sent only when UserUtil reports type "1" for the stored number.
			if (userLogType.equals("1")) {
				httpGet.setHeader(HEADER_REQUEST_TEL, phoneNum);
			}
		}
		httpGet.setHeader("Connection", "keep-alive");
		String ruid = DataCache.getInstance().getUserID();
		// The ruid and userName headers both require that the client is not a guest.
		if (!TextUtils.isEmpty(ruid) && !ClientInfoUtil.isGuest(false)) {
			httpGet.setHeader(HEADER_REQUEST_RUID, ruid);
		}
		if (!TextUtils.isEmpty(phoneNum) && !ClientInfoUtil.isGuest(false)) {
			httpGet.setHeader(HEADER_REQUEST_USER_NAME, phoneNum);
		}
		// Screen size is sent only when both dimensions are positive; 0×800 sends neither.
		if (ClientInfoUtil.screenWidth > 0 && ClientInfoUtil.screenHeight > 0) {
			httpGet.setHeader(HEADER_REQUEST_SCREEN_WIDTH,
					ClientInfoUtil.screenWidth + "");
			httpGet.setHeader(HEADER_REQUEST_SCREEN_HEIGHT,
					ClientInfoUtil.screenHeight + "");
		}

		LogUtil.i(TAG, "http get url: " + httpGet.getURI());
		return httpGet;
	}

	/**
	 * The HttpGet constructor throws IllegalArgumentException for a malformed URI; in
	 * postConnection that is caught before rd exists, so null is returned.
	 */
	public static HttpGet getHttpGet(String url) {
		HttpGet httpGet = null;
		httpGet = new HttpGet(url);
		return httpGet;
	}

}

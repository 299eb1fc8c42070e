/*
 * Base for every request. Each instance is a Runnable whose run just calls the subclass's doHttp.
 * Subclasses open the connection with openGet, which takes its headers from getHeader, then read
 * the body with readAll, report outcomes through their own callbacks or HTTPERROR, and finish with
 * release. release clears the header map, calls dispose and drops listener and context, so an
 * instance serves a single request. The HttpClient params and the connection share one 15-second
 * timeout.
 */
package com.brarovan.httpsdk.http.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 所有接口请求的基类：在线程池中执行 run，由子类的 doHttp 完成请求，
 * 结果经 doResponseXml 或 listener 返回，网络失败经 HTTPERROR 返回
 */
public abstract class AbstractHttpBase implements Runnable {
	/** 连接与读取超时（毫秒） */
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * Can be null; every use below checks for that, and release sets it to null.
	 */
	protected Context context;
	protected ActionListener listener;
	/** 请求头：默认头在 getHeader 中加入，子类在 doRequestHeader 中增改 */
	protected HashMap<String, String> header_map = new HashMap<String, String>();
	/** HttpClient 连接参数 */
	protected HttpParams params;

	/**
	 * May be null, in which case getHeader sends no Action header.
	 */
	private final String action;
	/**
	 * Starts true; cancelShowSysNetErrorToast turns it off for this instance, and nothing turns it
	 * back on.
	 */
	private boolean showSysNetErrorToast = true;

	public AbstractHttpBase(Context context, String action, ActionListener listener) {
		this.context = context;
		this.action = action;
		this.listener = listener;
		// params carries the timeout for code that uses the HttpClient API; openGet sets the same
		// limit separately on each HttpURLConnection.
		params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
	}

	@Override
	public void run() {
		// Runs on whichever thread executes this Runnable, and every callback made from doHttp
		// runs on that same thread.
		doHttp();
	}

	/** 执行请求 */
	protected abstract void doHttp();

	/** 设置本接口的请求头 */
	protected abstract void doRequestHeader(HashMap<String, String> header_map);

	/** 释放本接口的资源 */
	public abstract void dispose();

	/**
	 * 请求头：接口名、用户、客户端信息，再由子类增改
	 */
	protected HashMap<String, String> getHeader() {
		// Later puts overwrite earlier ones, and doRequestHeader runs last, so a subclass can
		// replace or remove any default header.
		if (action != null) {
			header_map.put("Action", action);
		}
		header_map.put("Accept", "*/*");
		header_map.put("User-Agent", ActionConstant.User_Agent);
		if (context != null) {
			header_map.put("Client-Agent", ActionConstant.getClientAgent(context));
		}
		// Sent even before login, as 0 and an empty string.
		header_map.put("user-id", String.valueOf(ActionConstant.user_id));
		header_map.put("x-up-calling-line-id", String.valueOf(ActionConstant.phone_number));
		doRequestHeader(header_map);
		return header_map;
	}

	/**
	 * 网络失败、响应无法处理或 HTTP 状态码非 200：code 为 HTTP 状态码，异常时为 -3；
	 * 网络异常时弹出系统的网络错误提示
	 */
	protected void HTTPERROR(int code, Exception e) {
		println("HTTPERROR code:" + code + (e == null ? "" : " " + e));
		// Only an IOException shows the toast. A non-200 status (e is null) or any other
		// exception, such as one from response parsing, reaches the listener without a toast.
		if (showSysNetErrorToast && e instanceof IOException && context != null) {
			// The application context is preferred so the posted toast keeps no reference to the
			// calling context; the fallback covers a null application context.
			final Context ctx = context.getApplicationContext() == null ? context : context.getApplicationContext();
			// Posted to the main looper because doHttp runs off the UI thread and a Toast must be
			// shown from the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, "网络未连接，请检查网络设置！", Toast.LENGTH_SHORT).show();
				}
			});
		}
		// The GET subclasses call this before release nulls listener, so the callback still
		// reaches it.
		if (listener != null) {
			listener.HTTPERROR(code);
		}
	}

	/** 不弹出系统的网络错误提示 */
	protected void cancelShowSysNetErrorToast() {
		showSysNetErrorToast = false;
	}

	/** 客户端摘要：UTF-8 字节的 MD5，32 位小写十六进制 */
	protected String clientHash(String content) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255, so -1 prints as ff and not ffffffff;
				// %02x pads 10 to 0a, giving exactly 32 characters for the 16-byte digest.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// Every Java platform must provide MD5 and UTF-8, so these checked exceptions are
			// rethrown unchecked instead of being declared.
			throw new IllegalStateException(e);
		}
	}

	/** 请求摘要（同 clientHash），content 已含密钥 */
	protected String clientHashToSelf(String content) {
		// Produces the same output as clientHash for the same input.
		return clientHash(content);
	}

	protected void println(String msg) {
		// String.valueOf makes a null message log as "null" instead of failing.
		Log.d(getClass().getSimpleName(), String.valueOf(msg));
	}

	/**
	 * 拼接 GET 参数：url?k1=v1&k2=v2，值按 UTF-8 编码
	 */
	protected static String appendQuery(String url, HashMap<String, String> parameters) throws UnsupportedEncodingException {
		// A null or empty map returns the url untouched, with no ? added.
		if (parameters == null || parameters.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// Uses & when the url already has a query. Example: url a?x=1 with {p="q r"} gives
		// a?x=1&p=q+r. Only values are encoded; keys go in as given, and HashMap order decides
		// parameter order.
		sb.append(url.indexOf('?') < 0 ? '?' : '&');
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			// A null value is sent as the text "null".
			sb.append(entry.getKey()).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append('&');
		}
		// Drops the trailing & left by the last entry.
		sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * 打开 GET 连接并带上 getHeader 的请求头
	 */
	protected HttpURLConnection openGet(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("GET");
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		// Caching is turned off, so every call reaches the server.
		connection.setUseCaches(false);
		// getHeader is called here, so headers are rebuilt once per connection; entries with null
		// values are not sent.
		for (Map.Entry<String, String> entry : getHeader().entrySet()) {
			if (entry.getValue() != null) {
				connection.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
		return connection;
	}

	/** 读出全部响应内容 */
	protected static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		try {
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/** 按 UTF-8 读出全部响应内容 */
	protected String convertStreamToString(InputStream in) throws IOException {
		return new String(readAll(in), "UTF-8");
	}

	/** 结果码响应头 result-code，缺失时为 defaultCode */
	protected static int resultCodeOf(HttpURLConnection connection, int defaultCode) {
		String value = connection.getHeaderField("result-code");
		try {
			// Surrounding spaces are trimmed. Example: " 7 " gives 7, while a missing or
			// non-numeric header such as "abc" gives defaultCode.
			return value == null ? defaultCode : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultCode;
		}
	}

	/** 请求结束后释放 */
	protected void release(HttpURLConnection connection) {
		// Order: disconnect, clear headers, let the subclass dispose, then drop callbacks. After
		// this, HTTPERROR neither shows a toast nor calls back.
		if (connection != null) {
			connection.disconnect();
		}
		if (header_map != null) {
			header_map.clear();
		}
		dispose();
		listener = null;
		context = null;
	}
}

/*
 * Runs one HTTP GET or POST described by a BasicInfo task, parses an XML reply with SAX through
 * the task's element callbacks, and reports the outcome to the task on the main thread. The
 * constructor gathers the query parameters, headers and POST body once. run() waits while the
 * loader is paused, builds the URL, chooses a cached or valid-time request, sends it, checks the
 * status and result codes, and then parses the body. Status, result code and description are
 * written into the shared task object on the worker thread. The task's onSuccess or onError
 * callback reads them later on the main looper.
 */
package com.pelrotra.sfreader.http.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norsavik.android.sfreader.R;
import com.norsavik.android.sfreader.ZQReaderApp;
import com.github.ignition.support.http.IgnitedHttp;
import com.github.ignition.support.http.IgnitedHttpRequest;
import com.github.ignition.support.http.IgnitedHttpResponse;
import com.quavivex.android.sfreader.cache.DataCache;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.UserUtil;
import com.pelrotra.sfreader.analysis.OfflineRecord;
import com.pelrotra.sfreader.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class HttpRunnable implements Runnable {
	protected static final String KEY_SERVER_TIME = "TimeStamp";
	protected static final String KEY_RESULT_CODE = "result-code";
	/**
	 * These only need to differ from each other; MyRunnable switches on them to pick the callback.
	 */
	private static final int MSG_SUCCESS = 0x10000;
	private static final int MSG_ERROR = MSG_SUCCESS + 1;
	/**
	 * Values run() and parseResponse write into mResultCode; a 200 response otherwise keeps the
	 * server's own result code.
	 */
	public static final int SUCCESS = 0;				//成功
	public static final int CONNECTION_ERROR = -1;		//连接错误
	public static final int INTERFACE_ERROR = -2;		//接口出错
	public static final int PARSE_ERROR = -3;			//解析错误
	
	/**
	 * mLogParam holds the query string, or the POST body for POST; mLogTimestamp marks the start
	 * so the interface log can record the duration.
	 */
	private String mLogAction, mLogParam;
	private long mLogTimestamp;
	private Handler mCallbackHandler;
	private BasicInfo mTaskInfo;
	private HashMap<String, String> mParamMap, mHeaderMap;
	private String mUrl;
	private HttpMethod mMethod;
	private PostData mPostData;
	/**
	 * Cleared in init when the task reports needUpdate; only used when the valid-time request
	 * overloads are not chosen.
	 */
	private boolean mReadCached = true;
	private long mValidTime = 0;
	
	public static enum HttpMethod {
		GET,
		POST,
	}

	public static class PostData {
		public String data;
	}
	
	public HttpRunnable(BasicInfo info) {
		init(info);
	}
	
	/**
	 * Common values are filled before the task's, so a task key overwrites a common one.
	 * Parameters are encoded once, after both sources have filled them. The POST body is requested
	 * only for POST; otherwise mPostData.data stays unset and getHttpEntity returns null.
	 */
	private void init(BasicInfo info) {
		mCallbackHandler = new Handler(Looper.getMainLooper());
		mTaskInfo = info;
		mUrl = mTaskInfo.mUrlElements.url;
		mMethod = mTaskInfo.mUrlElements.method;
		mValidTime = mTaskInfo.mValidTime;
		
		mParamMap = new HashMap<String, String>();
		fillInCommonParams(mParamMap);
		mTaskInfo.fillInParams(mParamMap);
		Utils.encodeValue(mParamMap);
		
		mHeaderMap = new HashMap<String, String>();
		fillInCommonHeaders(mHeaderMap);
		mTaskInfo.fillInHeaders(mHeaderMap);
		
		mPostData = new PostData();
		if (mMethod == HttpMethod.POST) {
			mTaskInfo.fillInPostData(mPostData);
		}
		
		if (mTaskInfo.needUpdate()) {
			setReadCached(false);
		}
	}
	
	private void fillInCommonParams(HashMap<String, String> params) {
		
	}
	
	private void fillInCommonHeaders(HashMap<String, String> headerMap){
		headerMap.put("Client-Agent", HttpConst.VALUE_CLIENT_AGENT);
		
		Utils.UniqueInfo uniqueInfo = Utils.getUniqueInfo(ZQReaderApp.getInstance());
		// The IMEI and IMSI headers are added only when non-empty.
		if (uniqueInfo != null) {
			// 依设备唯一信息
			if (!TextUtils.isEmpty(uniqueInfo.imei)) {
				headerMap.put("client-imei", uniqueInfo.imei);
			}
			if (!TextUtils.isEmpty(uniqueInfo.imsi)) {
				headerMap.put("client-imsi", uniqueInfo.imsi);
			}
		}
		headerMap.put("Content-Type", "*/*");
		String phoneNum = PreferencesUtil.getInstance(ZQReaderApp
				.getInstance()).getPhoneNum();
		if (!TextUtils.isEmpty(phoneNum)) {
			//手机号
			if (!ClientInfoUtil.isGuest(false)) {
				headerMap.put("phone-number", phoneNum);
				String userType = UserUtil.getUserType(phoneNum);
				//不是普通用户时 userType 标识不是1
				if(!userType.equals("1")){
					headerMap.put("userType", userType);
				}
			}
		}

		if (TextUtils.isEmpty(headerMap.get("user-id"))) {
			//用户id
			String userId = DataCache.getInstance().getUserID();
			if (!TextUtils.isEmpty(userId) && !ClientInfoUtil.isGuest(false)) {
				headerMap.put("user-id", userId);
			}
			
			//游客id
			if (ClientInfoUtil.isGuest(false)) {
				userId = DataCache.getInstance().getGuestID();
				if (!TextUtils.isEmpty(userId)) {
					headerMap.put("guest-id", userId);
				}
			}
		}
		
		//cookie依据
		String cookie = DataCache.getInstance().getCookie();
		if(!TextUtils.isEmpty(cookie)){
			headerMap.put("Cookie", cookie);
		}
		headerMap.put("x-referred", "10.118.156.56");
		headerMap.put("Accept-Charset", "utf-8");
		
		// 接口版本号
		headerMap.put("APIVersion", "1.0.0");
		
		String qdid = "";
		if (!TextUtils.isEmpty(qdid)) {
			headerMap.put("qdid", qdid);
		}
	}
	
	/**
	 * sb arrives holding the host, and mUrl is appended to it. Only GET carries the parameters in
	 * the URL. Each non-empty value is added as "&key=value", then "?&" is collapsed. For example,
	 * "/a" with {b=1, c=""} gives "/a?&b=1" and then "/a?b=1". If the URL already contains "?x=1",
	 * the result is "/a?x=1&b=1". HashMap iteration leaves the parameter order unspecified.
	 */
	private String buildURL(StringBuilder sb) {
		sb.append(mUrl);
		String url = sb.toString();
		
		if (mMethod != HttpMethod.GET) {
			return url;
		}
		
		if (mParamMap != null && !mParamMap.isEmpty()) {
			if (url.indexOf("?") < 0) {
				url += "?";
			}
			for (String key : mParamMap.keySet()) {
				String value = mParamMap.get(key);
				if (TextUtils.isEmpty(value)) {
					continue;
				}
				url += "&" + key + "=" + value;
			}
			url = url.replace("?&", "?");
		}
		
		return url;
	}
	
	/**
	 * Returns null for GET or an empty body, and also when the entity cannot be built. run() then
	 * picks the post overload without an entity.
	 */
	private HttpEntity getHttpEntity() {
		if (mMethod != HttpMethod.POST || TextUtils.isEmpty(mPostData.data)) {
			return null;
		}
		
		StringEntity se = null;
		try {
			se = new StringEntity(mPostData.data, "utf-8");
			se.setContentType("application/xml");
		} catch (Exception e) {
			// UnsupportedEncodingException with the platform's HTTP classes, an unchecked
			// UnsupportedCharsetException with httpcore 4.4.
			e.printStackTrace();
		}
		return se;
	}
	
	public void setReadCached(boolean readCached) {
		mReadCached = readCached;
	}
	
	@Override
	public void run() {
		// 检测是否暂停
		if (waitIfPaused()) {
			return;
		}
		
		String host = null;
		if(mTaskInfo.getHost()!=null){
			host = mTaskInfo.getHost();
		}
		
		// 拼接出最终的http请求url
		mLogTimestamp = System.currentTimeMillis();
		String url = buildURL(new StringBuilder(host));
		// The logged parameter keeps the leading "?". For POST it is replaced below by the body,
		// when the body is non-empty.
		if (!TextUtils.isEmpty(url) && url.indexOf("?") > 0) {
			mLogParam = url.substring(url.indexOf("?"));
		}
		
		// 发送http请求
		final IgnitedHttpRequest request;
		if (mMethod == HttpMethod.GET) {
			IgnitedHttp ignitedHttp = HttpLoader.getInstance().getIgnitedHttp();
			// A positive valid time is used only while the device is online. Offline, or with no
			// valid time, the request uses the read-cached flag instead.
			if (mValidTime > 0 && Utils.getNetworkState(ZQReaderApp.getInstance()) != Utils.NETWORK_STATE.OFFLINE){
				request = ignitedHttp.get(url, mHeaderMap, mValidTime);
			} else {
				request = ignitedHttp.get(url, mHeaderMap, mReadCached);
			}
		} else {
			IgnitedHttp ignitedHttpPost = HttpLoader.getInstance().getIgnitedHttpPost();
			HttpEntity httpEntity = getHttpEntity();
			if(mPostData != null && !TextUtils.isEmpty(mPostData.data)) {
				mLogParam = mPostData.data;
			}
			if (mValidTime > 0 && Utils.getNetworkState(ZQReaderApp.getInstance()) != Utils.NETWORK_STATE.OFFLINE){
				request = httpEntity == null ? ignitedHttpPost.post(url, mHeaderMap, mValidTime) : ignitedHttpPost.post(url, httpEntity, mHeaderMap, mValidTime);
			} else {
				request = httpEntity == null ? ignitedHttpPost.post(url, mHeaderMap, mReadCached) : ignitedHttpPost.post(url, httpEntity, mHeaderMap, mReadCached);
			}
		}

		try {
			IgnitedHttpResponse response = request.send();
			
			// 运营商出错
			mTaskInfo.mStatusCode = response.getStatusCode();
			mTaskInfo.mResultCode = response.getResultCode();
			// For a non-200 status the server result code is overwritten with INTERFACE_ERROR. For
			// a 200 status with a nonzero result code, the server's code is kept and only the
			// error callback is posted.
			if(mTaskInfo.mStatusCode != 200){
				mTaskInfo.mResultCode = INTERFACE_ERROR;
				mTaskInfo.mRespDescription = ZQReaderApp.getInstance().getString(R.string.http_status_err);
				error();
				return;
			} else if (mTaskInfo.mResultCode != 0) {
				error();
				return;
			}
			
			// 运营商接口成功，解析各自项目自己的数据
			parseResponse(response);
		} catch (Exception e) {
			// Falls back to a resource message when the exception carries no message.
			String reason = e.getMessage();
			if(TextUtils.isEmpty(reason)){
				reason = ZQReaderApp.getInstance().getString(R.string.http_connect_err);
			}
			// 请求失败
			mTaskInfo.mStatusCode = CONNECTION_ERROR;
			mTaskInfo.mResultCode = CONNECTION_ERROR;
			mTaskInfo.mRespDescription = reason;
			error();
		} finally {
			// 退出前上报服务器接口日志
			OfflineRecord.onInterface(mHeaderMap.get("Action"), mLogParam, String.valueOf(mTaskInfo.mResultCode), System.currentTimeMillis() - mLogTimestamp);
		}
	}
	
	/**
	 * Posted to the main looper, so the task callbacks run on the UI thread, after this point and
	 * possibly after run() has returned.
	 */
	private void error() {
		mCallbackHandler.post(new MyRunnable(MSG_ERROR));
	}
	private void success() {
		mCallbackHandler.post(new MyRunnable(MSG_SUCCESS));
	}
	
	private class MyRunnable implements Runnable {
		int what;
		
		public MyRunnable(int what) {
			this.what = what;
		}
		
		@Override
		public void run() {
			switch(what){
			case MSG_SUCCESS:
				mTaskInfo.onSuccess(mTaskInfo);
				break;
			case MSG_ERROR:
				mTaskInfo.onError(mTaskInfo);
				break;
			}
		}
	}
	
	/**
	 * On entry mResultCode is 0, because run() returns earlier otherwise. A JSON response breaks
	 * out without posting any callback. An unknown format posts an error.
	 */
	private void parseResponse(IgnitedHttpResponse response) {
		boolean success = false;
		
		// 解析运营商的原始数据
		switch (response.getResponseFormat()) {
		case HttpConst.FORMAT_JSON_INT:
			// TODO 暂时只有Xml，没有Json
			break;
		case HttpConst.FORMAT_XML_INT:
			try {
				success = parseXml(response.getResponseBody());
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			} finally {
				// A failed parse turns a still-successful code into PARSE_ERROR but keeps any
				// other code and any existing description. A successful parse whose result code
				// changed during parsing is still reported as an error.
				if (!success) {
					if(mTaskInfo.mResultCode == SUCCESS){
						mTaskInfo.mResultCode = PARSE_ERROR;
					}
					if(TextUtils.isEmpty(mTaskInfo.mRespDescription)){
						mTaskInfo.mRespDescription = ZQReaderApp.getInstance().getString(R.string.http_data_err);
					}
					error();
				} else if (mTaskInfo.mResultCode != SUCCESS) {
					error();
				} else {
					success();
				}
			}
			break;
		default:
			// UNKNOWN
			error();
			break;
		}
	}
	
	/**
	 * Returns true without parsing when the stream is null or the task asks to skip the body. Only
	 * the listed checked exceptions and NumberFormatException turn into false. The stream is
	 * closed in every case, whether or not it was parsed.
	 */
	private boolean parseXml(InputStream is) {
		boolean success = false;
		
		try {
			if (is != null && !mTaskInfo.mDoNotParseResponseBody) {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// The tasks match elements by localName, which a parser fills only when it
				// processes namespaces (Android's does by default, the JVM's only when asked).
				spf.setNamespaceAware(true);
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// 不解析外部实体
				xr.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				ContentHandler myXmlHandler = new ContentHandler();
				xr.setContentHandler(myXmlHandler);
				xr.parse(new InputSource(is));
			}
			success = true;
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return success;
	}
	
	/**
	 * Forwards each SAX event unchanged to the task. Per SAX, a text node may arrive in several
	 * characters() calls, so the task has to join the pieces itself.
	 */
	private class ContentHandler extends DefaultHandler {
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			mTaskInfo.onStartElement(uri, localName, qName, attributes);
		}
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			mTaskInfo.onEndElement(uri, localName, qName);
		}
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			mTaskInfo.onCharacters(ch, start, length);
		}
	}
	
	/**
	 * The loader's AtomicBoolean serves both as the pause flag and as the monitor that is notified
	 * to resume. The flag is checked once, so a single wake lets the request continue without
	 * checking it again.
	 */
	private boolean waitIfPaused() {
		AtomicBoolean pause = HttpLoader.getInstance().getPause();
		synchronized (pause) {
			if (pause.get()) {
				try {
					pause.wait();
				} catch (InterruptedException e) {
					return true;
				}
			}
		}
		
		return false;
	}
}

/*
 * Sends the app's portal requests over Apache HttpClient and returns the body as a ResponseData.
 * connection picks the server base address, calls postConnection, records the result code and
 * elapsed time with OfflineRecord, and on an exception retries once against the formal address.
 * postConnection builds a GET or POST through getType or postType, which both apply
 * setCoommonHeader for identity, device and cookie headers, then runs it on a fresh client that is
 * shut down afterwards. The Set-Cookie value stored in DataCache from one response is sent back as
 * Cookie by setCoommonHeader on the next, so requests share that state.
 */
package com.quavivex.android.sfreader.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.os.AsyncTaskManage;
import com.quavivex.android.sfreader.cache.DataCache;
import com.quavivex.android.sfreader.net.data.DataConnectInterface;
import com.quavivex.android.sfreader.net.data.RequestData;
import com.quavivex.android.sfreader.net.data.ResponseData;
import com.quavivex.android.sfreader.util.ClientInfoUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.quavivex.android.sfreader.util.UserUtil;
import com.quavivex.android.util.ApnUtil;
import com.quavivex.android.util.DeviceUtil;
import com.quavivex.android.util.FileUtil;
import com.quavivex.android.util.IMSIUtil;
import com.quavivex.android.util.LogUtil;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.util.NetUtil;
import com.brarovan.httpsdk.util.Util;
import com.pelrotra.sfreader.analysis.OfflineRecord;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.zip.GZIPInputStream;

import logic.shared.local.data.NoFormateConsts;
import logic.util.AppConfig;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.ByteArrayBuffer;

/**
 * 网络交互类
 */
public final class HttpConnect extends AbsConnect implements
		DataConnectInterface{
	
	/***公网测试环境*/
	private static final String TEST_URL = "http://203.0.113.10:8110";
	/***公网测试环境*/
	private static final String SCF_TEST_URL = "http://203.0.113.10:8110";
	/***内部正式环境：新送测*/
	private static final String SCF_URL = "http://203.0.113.20:9411";
	/*** 内部定时发布环境：新发布 */
	private static final String SCHEDULE_PUBLISH_URL = "http://203.0.113.20:9401";
	/*** 外网正式 **/
	private static final String FORMAL_URL = "http://client.books.example:8080";
	/*** 电信正式 **/
	private static final String DIFFERENT_NETWORK_URL = "http://client.books-alt.example:8080";
	/*** 验证进入SP */
	public static final String EMP_QUERY_STRING = "/portalapi/enable";
	/*** 验证服务器连接是否成功，主要用来登录 */
	public static final String AUTH_QUERY_STRING = "/portalapi/authentication";
	/*** 请求数据 */
	public static final String QUERY_STRING = "/portalapi/portalapi";
	
	private static final String TAG = HttpConnect.class.getSimpleName();
	/** 缓冲区大小 */
	private static final int BUFFER_SIZE = 1024 * 15;
	
	/***外网正式环境*/
	public static final String TAG_READ_FORMAL_NET_SITE = "read_formal";
	/***外网测试环境*/
	public static final String TAG_READ_TEST_NET_SITE = "read_test";
	/***内部正式环境：新送测*/
	public static final String TAG_READ_SCF_SITE = "read_un_name_site";
	/*** 内部定时发布环境：新发布 */
	public static final String TAG_READ_SCHEDULE_PUBLISH_SITE = "read_schedule_publish";
	/**自定义测试站点**/
	public static final String TAG_READ_SELF_DEFIND_SITE = "tag_read_self_defind_site";
	/***公网测试环境*/
	public static final String TAG_READ_SCF_TEST_SITE = "tag_read_scf__test_site";
	
	/**
	 * The context argument is not used; wherever a Context is needed, the code takes it from
	 * ZQReaderApp.getInstance().
	 */
	public HttpConnect(Context context) {
	}

	/**
	 * Java system property that, when set, replaces the platform address (for runs and tests
	 * against a server on this machine). The addresses above stay the defaults.
	 */
	public static final String PLATFORM_URL_PROPERTY = "sfreader.platform.url";

	/** The address set in PLATFORM_URL_PROPERTY, or defaultUrl when it is not set. */
	private static String platformUrl(String defaultUrl) {
		// An empty property counts as unset, so both null and "" fall back to defaultUrl; when the
		// property is set, it replaces the base for every environment, including the alternate one
		// chosen in checkServerUrl.
		String url = System.getProperty(PLATFORM_URL_PROPERTY);
		return TextUtils.isEmpty(url) ? defaultUrl : url;
	}

	public static String checkServerUrl() {
		// Uses the alternate base when ApnUtil reports a different network, otherwise the formal
		// base; PLATFORM_URL_PROPERTY can override either one.
		if(ApnUtil.isDifferentNetwork(ZQReaderApp.getInstance())){
			return platformUrl(DIFFERENT_NETWORK_URL);
		}
		
		 return platformUrl(FORMAL_URL);
	}
	
	/**
	 * Returns null for a null request, when postConnection returns null (interrupted task, non-200
	 * status, no body), or when both attempts throw. Only an exception triggers the second
	 * attempt; a null result is returned as is.
	 */
	@Override
	public ResponseData connection(RequestData connectData) {
		if (connectData == null) {
			return null;
		}
		String urlStr = checkServerUrl();
		ResponseData responseData = null;
		try {
			long startTime = System.currentTimeMillis();
			responseData = postConnection(connectData, urlStr);
			
			String recordCode = getLoggableResult(responseData);
			OfflineRecord.onInterface(connectData.action, connectData.sendData, recordCode, System.currentTimeMillis()- startTime);
		} catch (Exception e) {
			// The retry always goes to the formal base, so when the first attempt already used it,
			// the same address is simply tried again.
			try {
				//首选地址请求失败，尝试直连外网正式
				long startTime = System.currentTimeMillis();
				responseData = postConnection(connectData,
						platformUrl(FORMAL_URL));
				
				// A failure while recording is swallowed here so it cannot discard the response
				// already obtained.
				try {
					String recordCode = getLoggableResult(responseData);
					OfflineRecord.onInterface(connectData.action, connectData.sendData, recordCode, System.currentTimeMillis()- startTime);
				} catch (Exception recordEx) {
				}
			} catch (Exception ex) {
			}
		}
		LogUtil.i("网络请求过程监听", "退出网络请求"+" id="+connectData.hashCode());
		return responseData;
	}
	
	/**
	 * 获取网络交互的返回码，当发生异常时，返回-1，正常情况下，返回返回码
	 * @return
	 */
	private String getLoggableResult(ResponseData responseData) {
		// Example: a null response, or a resultCode of null or "", gives "-1"; a result-code
		// header of "0" gives "0".
		String resultString = "-1";
		if(responseData != null){
			resultString = responseData.resultCode;
		}
		return TextUtils.isEmpty(resultString)?"-1":resultString;
	}

	/** Cookie类请求头的值不写入日志 */
	private static boolean isSensitiveHeader(Header header) {
		// Names are compared case-insensitively, so "cookie" is masked too; used when logging both
		// request and response headers.
		return "Cookie".equalsIgnoreCase(header.getName())
				|| "Set-Cookie".equalsIgnoreCase(header.getName());
	}

	/**
	 * 真正的请求数据的方法
	 * @param connectData 请求数据
	 * @param url 请求路径
	 * @return 返回数据
	 */
	private ResponseData postConnection(final RequestData connectData, final String url)
			throws Exception {
		// Sends one request and reads the whole body into memory. Returns null for an interrupted
		// task, a status other than 200, or a response without an entity, and rethrows any
		// exception after logging it so that connection can retry. The finally block always closes
		// the body stream and shuts down the client's connection manager, so no client or
		// connection outlives a call.
		LogUtil.i(TAG, "URL " + url);
		LogUtil.i(TAG, "Request action " + connectData.action);
		LogUtil.i(TAG, "send data " + connectData.sendData);
		LogUtil.i(TAG, "use gzip " + connectData.useGzip);
		
		DefaultHttpClient client = null;
		InputStream inputStream = null;
		try {
			//初始化DefaultHttpClient
			client = getDefaultHttpClient(ZQReaderApp.getInstance());
			HttpUriRequest req = null;
			if (connectData.requestMethod.equals("POST")) {
				req = postType(connectData, url);
			} else {
				req = getType(connectData, url);
			}
			//添加参数
			if(!TextUtils.isEmpty(connectData.path)){
				req.setHeader("from_tag", connectData.path);
			}
			if(!TextUtils.isEmpty(connectData.pathRecord)){
				req.setHeader(HEADER_REQUEST_PATH_RECORD, connectData.pathRecord);
			}
			
			LogUtil.i(TAG, "connect type: request header start");
			LogUtil.i(TAG, "URL: "+String.valueOf(req.getURI()));
			Header[] headers = req.getAllHeaders();
			for (Header header : headers) {
				LogUtil.i(TAG, header.getName()+": "+(isSensitiveHeader(header) ? "***" : header.getValue()));
			}
			LogUtil.i(TAG, "connect type: request header end");
			final DefaultHttpClient tempHttpClient = client;
			// Registering lets AsyncTaskManage cancel this request later: onCancel shuts down this
			// client's connection manager, which makes a running execute fail with an exception.
			// The returned state is checked at once, so a task that is already interrupted never
			// sends the request.
			int state = AsyncTaskManage.getInstance().registerHttpTask(new AsyncTaskManage.IAsyncTask() {
				
				@Override
				public void onCancel() {
					LogUtil.i("网络请求过程监听", "执行网络中断代码 id="+connectData.hashCode());
					tempHttpClient.getConnectionManager().shutdown();
				}
			});
			// 状态2表示任务已被中断
			LogUtil.i("网络请求过程监听", "开始请求网络--> 状态="+(state== AsyncTaskManage.STATE_INTERRUPTED?"线程被中断":"正常执行")+" id="+connectData.hashCode());
			if(state == AsyncTaskManage.STATE_INTERRUPTED){
				return null;
			}
			// Asks the server for gzip through a custom header; whether the reply is actually
			// compressed is decided only by the Tyyd-Content-Encoding response header read below.
			if (connectData.useGzip) {
				req.addHeader("Tyyd-Accept-Encoding", "gzip");
			}
			//发起请求
			HttpResponse rsp = client.execute(req);
			int httpCode = rsp.getStatusLine().getStatusCode();
			
			if ("authentication".equals(connectData.action)) {
				Log.d("V", "Verified:" + httpCode);
			}
			LogUtil.i(TAG, "http status code " + httpCode);
			// Any status other than 200 aborts the request, which releases its connection, and
			// yields null; connection treats that as a result rather than an error, so no retry
			// happens.
			if (httpCode != HttpStatus.SC_OK) {
				req.abort();
				return null;
			}

			ResponseData data = new ResponseData();
			data.statusCode = httpCode;

			rsp.getFirstHeader("APIVersion");
			
			// 获取服务器返回码
			Header resultCodeHeader = rsp.getFirstHeader("result-code");
			if (null != resultCodeHeader) {
				LogUtil.i(TAG, "header: " + resultCodeHeader.getName() + " value "
								+ resultCodeHeader.getValue());
				data.resultCode = resultCodeHeader.getValue();
			}
			
			// The cookie is kept in DataCache and sent back as the Cookie header by
			// setCoommonHeader on later requests; only the first Set-Cookie header is stored.
			Header setCookieHeader = rsp.getFirstHeader("Set-Cookie");
			if (null != setCookieHeader) {
				LogUtil.i(TAG, "header: " + setCookieHeader.getName() + " value ***");
				DataCache.getInstance().setCookie(setCookieHeader.getValue());
			}

			boolean useGzip = false;
			Header[] allHeaders = rsp.getAllHeaders();
			for (Header header : allHeaders) {
				LogUtil.i(TAG, "header: " + header.getName() + " value "
								+ (isSensitiveHeader(header) ? "***" : header.getValue()));
				if ("Tyyd-Content-Encoding".equalsIgnoreCase(header
						.getName())) {
					if ("gzip".equalsIgnoreCase(header.getValue()))
						useGzip = true;
				}
			}
			HttpEntity entity = rsp.getEntity();
			if (entity != null) {
				inputStream = entity.getContent();
				//解析返回数据
				if (useGzip) {
					// The compressed body is read as UTF-8 characters and handed to decompress,
					// which turns each character back into one byte with ISO-8859-1 before
					// inflating it.
					InputStreamReader inn = new InputStreamReader(inputStream,
							"utf-8");
					BufferedReader bb = new BufferedReader(inn);
					StringBuilder bab = new StringBuilder();
					char[] b = new char[1024 * 10];
					int sect = 0;
					while ((sect = bb.read(b)) != -1) {
						bab.append(b, 0, sect);
					}
					String sb = bab.toString();
					LogUtil.i(TAG, "gzip length " + sb.getBytes().length);
					data.resultContent = decompress(sb, "utf-8");
					LogUtil.i(TAG, "bab length "
									+ data.resultContent.length());
				} else {
					// Uncompressed bodies are copied as raw bytes in chunks of 15360 bytes into a
					// buffer that grows as needed, and the buffer itself becomes resultContent.
					byte[] buf = new byte[BUFFER_SIZE];
					int numRead = 0;
					ByteArrayBuffer bab = new ByteArrayBuffer(BUFFER_SIZE);
					while ((numRead = inputStream.read(buf)) != -1) {
						bab.append(buf, 0, numRead);
					}
					LogUtil.i(TAG, "bab length " + bab.length());
					data.resultContent = bab;
				}
				return data;
			}
		}catch(Exception e){
			LogUtil.w("postConnection ", e);
			throw e;
		}  finally {
			
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
					LogUtil.e("close is", e);
				}
			}
			
			if (null != client) {
				
				client.getConnectionManager().shutdown();
				
			}
		}
		
		// Reached only when the response had no entity.
		return null;
	}

	/**
	 *  POST方式
	 * @param connectData 请求数据
	 * @param url 请求地址
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private HttpPost postType(RequestData connectData, String url)
			throws UnsupportedEncodingException {
		// Path choice: no action gives EMP_QUERY_STRING; otherwise QUERY_STRING followed by
		// searchWord and, for byte uploads with a non-empty sendData, by sendData as well.
		// Example: action "list" with searchWord "?id=5" gives the base plus
		// "/portalapi/portalapi?id=5".
		StringBuilder sbURL = new StringBuilder();
		sbURL.append(url);
		if(TextUtils.isEmpty(connectData.action)){
			sbURL.append(EMP_QUERY_STRING);
		}else{
			sbURL.append(QUERY_STRING);
			if(!TextUtils.isEmpty(connectData.searchWord)){
				sbURL.append(connectData.searchWord);
			}
			if(connectData.isUploadData&&connectData.uploadData!=null&&!TextUtils.isEmpty(connectData.sendData))
				sbURL.append(connectData.sendData);
		}
		String urlString = sbURL.toString();
		
		HttpPost httppost = null;
		if (PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getConnectType() == 1) {
			String hostname = "";
			String requrl = "";
			int httpLen = "http://".length();
			int hostIndex = urlString.indexOf("http://");
			if (hostIndex > -1) {
				int requrlIndex = urlString.indexOf("/", hostIndex + httpLen);
				if (requrlIndex > 0) {
					hostname = urlString.substring(hostIndex + httpLen, requrlIndex);
					requrl = urlString.substring(requrlIndex);
				}
			}
			LogUtil.i(TAG, "host name: " + hostname + "; " + "url: " + requrl);
			
			if (!TextUtils.isEmpty(hostname) && !TextUtils.isEmpty(requrl)) {
				httppost = new HttpPost("http://10.0.0.200:80" + requrl);
				httppost.setHeader("X-Online-Host", hostname);
			} else {
				httppost = new HttpPost(urlString);
			}
		} else {
			httppost = new HttpPost(urlString);
		}
		
		// Common headers come first, so the Action header and the entity chosen below are applied
		// on top of them.
		setCoommonHeader(httppost, connectData.action);
		httppost.setHeader("Action", connectData.action);		
		// Body choice, first match wins: in-memory uploadData as an octet stream; then, when
		// isUpLoadFile is set and sendData names an existing file, that file; otherwise sendData
		// encoded as UTF-8, so sendData must not be null on that path.
		if(connectData.isUploadData&&connectData.uploadData!=null){
			try {
				ByteArrayInputStream byteInputStream = new ByteArrayInputStream(connectData.uploadData);
				InputStreamEntity isReqEntity = new InputStreamEntity(byteInputStream, connectData.uploadData.length);
				isReqEntity.setContentType("application/octet-stream");
				httppost.setEntity(isReqEntity);
			} catch (Exception e) {
			}
		}else if(connectData.isUpLoadFile&&FileUtil.isFileExists(connectData.sendData)){
			if (connectData.contentType == 1) {
				File file = new File(connectData.sendData);
				try {
					FileInputStream fileInputStream = new FileInputStream(file);
					InputStreamEntity isReqEntity = new InputStreamEntity(
							fileInputStream, file.length());
					isReqEntity.setContentType("binary/octet-stream");
					httppost.setEntity(isReqEntity);
				} catch (Exception e) {
				}
				return httppost;
			} else if (connectData.contentType == 2) {
				File file = new File(connectData.sendData);
				httppost.removeHeaders("Content-Type");
				MultipartEntity reqEntity;
				FileBody fileBody = new FileBody(file);
				reqEntity = new MultipartEntity();
				reqEntity.addPart("file", fileBody);
				httppost.setEntity(reqEntity);
				
				return httppost;
			}
		}else{
			byte[] data = connectData.sendData.getBytes("UTF-8");
			ByteArrayEntity reqEntity = new ByteArrayEntity(data);
			httppost.setEntity(reqEntity);
		}
		return httppost;
	}

	/**
	 * get方式
	 * @param connectData
	 * @param url
	 * @return
	 */
	private HttpGet getType(RequestData connectData, String url) {
		// Unlike postType, sendData is always appended to the URL when not empty, so for GET it
		// carries the query string; action "authentication" uses AUTH_QUERY_STRING instead of
		// QUERY_STRING.
		StringBuilder sbURL = new StringBuilder();
		sbURL.append(url);
		if(TextUtils.isEmpty(connectData.action)){
			sbURL.append(EMP_QUERY_STRING);
		}else{
			if(!"authentication".equals(connectData.action)){
				sbURL.append(QUERY_STRING);
			}else{
				sbURL.append(AUTH_QUERY_STRING);
			}
		}
		if (!TextUtils.isEmpty(connectData.sendData)) {
			sbURL.append(connectData.sendData);
		}
		String urlString = sbURL.toString();

		HttpGet httpget = getHttpGet(urlString, connectData.action);
		
		httpget.setHeader("Action", connectData.action);
		
		return httpget;
	}
	
	/** 通过URLString获取HttpGet **/
	public static HttpGet getHttpGet(String urlString) {
		// Passes a null action, so setCoommonHeader applies its ordinary-request rules: no stored
		// user-id fallback and no stripping of the phone number.
		return getHttpGet(urlString, null);
	}
	
	/** 通过URLString获取HttpGet **/
	private static HttpGet getHttpGet(String urlString, String action) {
		HttpGet httpGet = null;
		// Same host rewrite as in postType when the connect type is 1.
		if (PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getConnectType() == 1) {
			String hostname = "";
			String requrl = "";
			int httpLen = "http://".length();
			int hostIndex = urlString.indexOf("http://");
			if (hostIndex > -1) {
				int requrlIndex = urlString.indexOf("/", hostIndex + httpLen);
				if (requrlIndex > 0) {
					hostname = urlString.substring(hostIndex + httpLen, requrlIndex);
					requrl = urlString.substring(requrlIndex);
				}
			}
			LogUtil.i(TAG, "host name: " + hostname + "; " + "url: " + requrl);

			if (!TextUtils.isEmpty(hostname) && !TextUtils.isEmpty(requrl)) {
				httpGet = new HttpGet("http://10.0.0.200:80" + requrl);
				httpGet.setHeader("X-Online-Host", hostname);
			} else {
				httpGet = new HttpGet(urlString);
			}
		} else {
			httpGet = new HttpGet(urlString);
		}
		
		setCoommonHeader(httpGet, action);
		 
		return httpGet;
	}

	/**
	 * 设置HttpRequest中通用的请求参数<br/>
	 * 统一处理公用参数
	 * @param httprequest
	 */
	private static void setCoommonHeader(HttpUriRequest httprequest,String action) {
		// setHeader replaces any existing header of the same name, so where a name is set twice
		// the later value wins: User-Agent and Client-Agent end with the ActionConstant values,
		// client-imei always ends with the NetUtil value, and client-imsi ends with the NetUtil
		// value only when a SIM is present.
		httprequest.setHeader("Client-Agent", ClientInfoUtil.CLIENT_AGENT);
		
		String userId = DataCache.getInstance().getUserID();
		String phoneNum = PreferencesUtil.getInstance(
				ZQReaderApp.getInstance()).getPhoneNum();
		// Guests send no user-id except for authenticate, and authenticate and register send no
		// phone number.
		if(!"authenticate".equals(action) && ClientInfoUtil.isGuest(false)){
			//如果是访客不设置userId
			userId = "";
		}
		if("authenticate".equals(action) || "register".equals(action)){
			//如果是登录或注册接口不设置手机号码
			phoneNum = "";
		}
		if (!TextUtils.isEmpty(userId)) {
			httprequest.setHeader("user-id", userId);
		}else {
			// With no user-id, the two authenticate actions fall back to the last stored user id
			// and then to the IMSI-linked one; every other action sends an empty user-id header.
			if ("authenticateByIsmi".equals(action)||"authenticate".equals(action)) {
				String sinkUserId = PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getLastUserId();
				if(TextUtils.isEmpty(sinkUserId)){
					sinkUserId = PreferencesUtil.getInstance(ZQReaderApp.getInstance()).getUserIdIMSI();
				}
				httprequest.setHeader("user-id",sinkUserId);
			}else{
				httprequest.setHeader("user-id","");
			}
		}
		
		if(ClientInfoUtil.isGuest(false)){
			String guestId = DataCache.getInstance().getGuestID();
			if(!TextUtils.isEmpty(guestId)) {
				httprequest.setHeader("guest-id", guestId);
			}
		}
		// userType is sent here only for a signed-in user with a phone number and a type other
		// than "1"; otherwise the default "1" is set further down, so the header is always
		// present.
		if (!TextUtils.isEmpty(phoneNum)&&!ClientInfoUtil.isGuest(false)) {
			httprequest.setHeader("phone-number", phoneNum);
			String userType = UserUtil.getUserType(phoneNum);
			if(!userType.equals("1")){
				httprequest.setHeader("userType", userType);
			}
		}
		String imsi = IMSIUtil.getIMSI(ZQReaderApp.getInstance());
		if (!TextUtils.isEmpty(imsi)) {
			httprequest.setHeader("client-imsi", imsi);
		}
		String imei = DeviceUtil.getIMEI(ZQReaderApp.getInstance());
		if (!TextUtils.isEmpty(imei)) {
			httprequest.setHeader("client-imei", imei);
		}
		String cookie = DataCache.getInstance().getCookie();
		if (!TextUtils.isEmpty(cookie)) {
			httprequest.setHeader("Cookie", cookie);
		}
		
		httprequest.setHeader("User-Agent", "Openwave");
		httprequest.setHeader("Content-Type", "*/*");
		httprequest.setHeader("x-referred", "10.118.156.56");
		httprequest.setHeader("Accept-Charset", "utf-8");
		httprequest.setHeader("Connection", "Keep-Alive");
		httprequest.setHeader("Chartset", "UTF-8");
		httprequest.setHeader("Cache-Control", "no-cache");	
		httprequest.setHeader("Accept-Language", "zh-CN,en-US");
		
		httprequest.setHeader("User-Agent",ActionConstant.User_Agent);
		httprequest.setHeader("Client-Agent",ActionConstant.getClientAgent(ZQReaderApp.getInstance()));  
		if (!httprequest.containsHeader("userType")) {
			httprequest.setHeader("userType","1");
		}
		httprequest.setHeader("APIVersion","2.2");  
		httprequest.setHeader("Account-Type","");  
		
		if(NetUtil.checkSimExists(ZQReaderApp.getInstance())){
			httprequest.setHeader("client-imsi",Util.isEmpty(ActionConstant.imsi)?NetUtil.getImsi(ZQReaderApp.getInstance()):ActionConstant.imsi);
		}
		httprequest.setHeader("client-imei", NetUtil.getImei(ZQReaderApp.getInstance()));
		httprequest.setHeader("user-ip", NetUtil.getPsdnIp());
		
		// qdid carries the channel string built by getQDID.
		httprequest.setHeader(HEADER_REQUEST_QD_ID, getQDID());
		
		httprequest.setHeader("COOP_CHNL_ID:ZQ17", AppConfig.getEnterpriseId());
	}
	
	/**
	 * 获取渠道QDID
	 * @return
	 */
	private static String getQDID(){
		// Example: an enterprise_num value of X gives "ZQ17;X".
		StringBuffer sb = new StringBuffer();
		sb.append("ZQ17");
		sb.append(";");
		sb.append(NoFormateConsts.enterprise_num);
		return sb.toString();
	}
	

	/** 获取重定向后的地址 */
	public static URI getRedirectUri(String urlString, Context context)
			throws Exception {
		// The client follows redirects while executing, and afterwards the context's
		// "http.request" attribute holds the last request sent, whose URI is returned. Any failure
		// is logged and gives null, the client is shut down either way, and the response body is
		// never read.
		DefaultHttpClient httpClient = getDefaultHttpClient(context);
		HttpContext httpContext = new BasicHttpContext();
		URI currentUri = null;
		
		HttpGet httpGet = getHttpGet(urlString);
		try {
			httpClient.execute(httpGet, httpContext);
			HttpUriRequest currentReq = (HttpUriRequest) httpContext
					.getAttribute("http.request");
			currentUri = currentReq.getURI();
		} catch (Exception e) {
			LogUtil.e("getRedirectUri", e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return currentUri;
	}
	

	/**
	 * 解压缩使用gzip压缩的文本
	 * 
	 * @param inputStr
	 *            压缩过的文本
	 * @return
	 * @throws IOException
	 */
	public static ByteArrayBuffer decompress(String inputStr, String encoding)
			throws IOException {
		// Null or blank input yields an empty buffer rather than an exception.
		if (inputStr == null || inputStr.trim().length() <= 0) {
			ByteArrayBuffer empty = new ByteArrayBuffer(8);
			byte[] emptyBytes = "".getBytes();
			empty.append(emptyBytes, 0, emptyBytes.length);
			return empty;
		}
		encoding = (encoding == null || encoding.trim().length() <= 0) ? "utf-8"
				: encoding;

		ByteArrayBuffer bab = new ByteArrayBuffer(1024);
		// ISO-8859-1 maps each char from 0 to 255 to the single byte of the same value, so the
		// string's characters become the gzip bytes in their original order.
		byte[] src = inputStr.getBytes("ISO-8859-1");

		ByteArrayInputStream bais = new ByteArrayInputStream(src);
		GZIPInputStream gzin = new GZIPInputStream(bais);
		byte[] buf = new byte[1024];
		int num = -1;
		// GZIPInputStream throws IOException when the bytes are not valid gzip; that reaches
		// postConnection, which rethrows it so that connection retries.
		while ((num = gzin.read(buf)) >= 0) {
			bab.append(buf, 0, num);
		}
		return bab;
	}
	
	// 时间戳
	public static final String HEADER_REQUEST_TIMESTAMP = "time";
	// 安全令牌
	public static final String HEADER_REQUEST_TOKEN = "token";
	// 渠道标致
	public static final String HEADER_REQUEST_QD_ID = "qdid";
	// 统计路径
	public static final String HEADER_REQUEST_PATH_RECORD = "path_record";
}

/*
 * GET flow for text replies. It collects parameters, appends them to getUrl (the portal address
 * unless overridden), and sends them with the common headers. On 200 it passes the result-code
 * header, the TimeStamp header and the UTF-8 body to doResponseXml; any other status, or any
 * exception, goes to HTTPERROR.
 */
package com.brarovan.httpsdk.http.base;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * GET 请求：参数拼在地址后，结果码取自响应头 result-code，时间戳取自 TimeStamp
 */
public abstract class AbstractHttpGet extends AbstractHttpBase {

	/**
	 * Filled by getParameter at the start of each doHttp and cleared in finally.
	 */
	private HashMap<String, String> parameter_map = new HashMap<String, String>();

	public AbstractHttpGet(Context context, String action, ActionListener listener) {
		super(context, action, listener);
	}

	/** 获取需要提交的参数 */
	public abstract void getParameter(HashMap<String, String> parameter_map);

	/** 服务端返回信息 */
	public abstract void doResponseXml(int resultCode, String timeStamp, String xml);

	/** 提交地址 */
	protected String getUrl() {
		// Subclasses override this to send to another server; the parameters are appended either
		// way.
		return ActionConstant.getPortalUrl();
	}

	@Override
	protected void doHttp() {
		HttpURLConnection connection = null;
		try {
			getParameter(parameter_map);
			connection = openGet(appendQuery(getUrl(), parameter_map));
			// The request is actually sent here, so network failures surface at this point and end
			// in the catch as -3.
			int code = connection.getResponseCode();
			println("code:" + code);
			if (code == HttpURLConnection.HTTP_OK) {
				String xml = new String(readAll(connection.getInputStream()), "UTF-8");
				// A missing or non-numeric result-code gives -1; a missing TimeStamp header passes
				// null.
				doResponseXml(resultCodeOf(connection, -1), connection.getHeaderField("TimeStamp"), xml);
			} else {
				HTTPERROR(code, null);
			}
		} catch (Exception e) {
			// Also catches exceptions thrown from doResponseXml, so a failing parser is reported
			// as code -3.
			HTTPERROR(-3, e);
		} finally {
			parameter_map.clear();
			// Runs on every path, so the instance cannot be reused after one request.
			release(connection);
		}
	}
}

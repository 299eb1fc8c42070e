/*
 * GET flow where the answer lies in the response headers, not the body. On 200 it copies each
 * named header's first value into a map, drains the body, and passes the map to doResponseXml.
 * Other statuses and exceptions go to HTTPERROR, and release always runs last.
 */
package com.brarovan.httpsdk.http.base;

import android.content.Context;

import com.brarovan.httpsdk.http.callback.ActionListener;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GET 请求，结果在响应头中：把响应头交给 doResponseXml
 */
public abstract class AbstractHttpGetToHeader extends AbstractHttpBase {

	private HashMap<String, String> parameter_map = new HashMap<String, String>();

	public AbstractHttpGetToHeader(Context context, String action, ActionListener listener) {
		super(context, action, listener);
	}

	/** 请求地址 */
	protected abstract String getUrl();

	/** 获取需要提交的参数 */
	public abstract void getParameter(HashMap<String, String> parameter_map);

	/** 服务端返回的响应头 */
	public abstract void doResponseXml(HashMap<String, String> head);

	@Override
	protected void doHttp() {
		HttpURLConnection connection = null;
		try {
			getParameter(parameter_map);
			connection = openGet(appendQuery(getUrl(), parameter_map));
			int code = connection.getResponseCode();
			println("code:" + code);
			if (code == HttpURLConnection.HTTP_OK) {
				HashMap<String, String> head = new HashMap<String, String>();
				// getHeaderFields lists the status line under a null key, which is skipped. For a
				// repeated header only the value at index 0 is kept, and keys keep the case the
				// connection reports.
				for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
					if (entry.getKey() != null && !entry.getValue().isEmpty()) {
						head.put(entry.getKey(), entry.getValue().get(0));
					}
				}
				// The body is read and discarded so the response is fully consumed before release
				// disconnects.
				readAll(connection.getInputStream());
				doResponseXml(head);
			} else {
				HTTPERROR(code, null);
			}
		} catch (Exception e) {
			// Exceptions thrown by doResponseXml are also reported as -3.
			HTTPERROR(-3, e);
		} finally {
			parameter_map.clear();
			release(connection);
		}
	}
}

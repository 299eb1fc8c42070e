/*
 * GET flow for binary replies. The address comes from the subclass (there is no default), and the
 * body is handed over as raw bytes without decoding. Success also passes the HTTP status text, and
 * failures go to HTTPERROR as in AbstractHttpGet.
 */
package com.brarovan.httpsdk.http.base;

import android.content.Context;

import com.brarovan.httpsdk.http.callback.ActionListener;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * GET 请求，响应内容按字节返回：结果码取自响应头 result-code（缺失时为 0），并带上状态说明
 */
public abstract class AbstractHttpGetToByte extends AbstractHttpBase {

	private HashMap<String, String> parameter_map = new HashMap<String, String>();

	public AbstractHttpGetToByte(Context context, String action, ActionListener listener) {
		super(context, action, listener);
	}

	/** 请求地址 */
	protected abstract String getUrl();

	/** 获取需要提交的参数 */
	public abstract void getParameter(HashMap<String, String> parameter_map);

	/** 服务端返回内容 */
	public abstract void doResponseXml(int resultCode, String reasonPhrase, byte[] bytes);

	@Override
	protected void doHttp() {
		HttpURLConnection connection = null;
		try {
			getParameter(parameter_map);
			connection = openGet(appendQuery(getUrl(), parameter_map));
			int code = connection.getResponseCode();
			println("code:" + code);
			if (code == HttpURLConnection.HTTP_OK) {
				// Raw bytes with no charset applied, which suits files and images.
				byte[] bytes = readAll(connection.getInputStream());
				// The result code defaults to 0 here, not -1 as in AbstractHttpGet; the status
				// text can be null when the server sends none.
				doResponseXml(resultCodeOf(connection, 0), connection.getResponseMessage(), bytes);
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

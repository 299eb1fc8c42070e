/*
 * Outcome callbacks for a request; the base classes shown here call only HTTPERROR directly.
 */
package com.brarovan.httpsdk.http.callback;

/**
 * 接口请求回调：OK 成功（解析后的结果），ERROR 服务器返回错误码，HTTPERROR 网络或 HTTP 失败
 */
public interface ActionListener {

	void OK(Object obj);

	void ERROR(int errorCode, String msg);

	void HTTPERROR(int httpCode);
}

/*
 * Posts an XML request under "recommendedService" that carries an msisdn and a message, both
 * escaped. The reply is only logged, and the listener is never called.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.http.base.AbstractHttpURLPost;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

/**
 * @classpath com.brarovan.httpsdk.http.face
 * @class RecommendedServiceAction
 * @desc 发送短信推荐
 * 
 */
public class RecommendedServiceAction extends AbstractHttpURLPost {
	private String msisdn;
	private String message;

	public RecommendedServiceAction(Context context, String msisdn,String message, ActionListener listener) {
		super(context, "recommendedService", listener);
		this.msisdn = msisdn;
		this.message = message;
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> param) {

	}

	@Override
	protected void doRequestXml(StringBuffer sb) {
		sb.append("<RecommendedServiceReq>");
		sb.append("<msisdn>" + escapeXml(msisdn) + "</msisdn>");
		sb.append("<message>" + escapeXml(message) + "</message>");
		sb.append("</RecommendedServiceReq>");
	}

	// 转义XML特殊字符，避免内容破坏请求结构
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// & is replaced first so the entities made by the later replacements are not escaped
		// again. For example, "a<b&c" becomes "a&lt;b&amp;c". A null value returns null, which is
		// appended as the text "null".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public void doResponseXml(int resultCode, String reqID, String xml) {
		// The response is only printed, so callers get no success or error callback.
		println("resultCode:" + resultCode + " xml:" + xml);
	}

	@Override
	public void dispose() {
	}
}

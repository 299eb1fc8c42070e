/*
 * Sends a user's correction report for a book chapter as a POST whose XML body is built from four
 * strings, and does not parse the response body. The constructor sets the method and parsing mode,
 * fillInHeaders adds the submitUserCorrect action, and fillInPostData takes its body from
 * getPostData.
 */
package com.pelrotra.sfreader.http;

import android.text.TextUtils;

import com.pelrotra.sfreader.http.common.BasicInfo;
import com.pelrotra.sfreader.http.common.HttpConst;
import com.pelrotra.sfreader.http.common.HttpRunnable;

import java.util.HashMap;

public class SubmitUserCorrect extends BasicInfo {
	private String mBookName;
	private String mChapterName;
	private String mContentMsg;
	private String mComment;

	public SubmitUserCorrect(String bookName, String chapterName, String contentMsg, String comment) {
		super();
		setDoNotParseResponseBody(true);//不解析响应体
		setMethod(HttpRunnable.HttpMethod.POST);//发送post请求
		mBookName = bookName;
		mChapterName = chapterName;
		mContentMsg = contentMsg;
		mComment = comment;
	}

	@Override
	protected void onSuccess(BasicInfo basicInfo) {}

	@Override
	protected void onError(BasicInfo basicInfo) {}
	
	/**
	 * Post 内容
	 */
	@Override
	public void fillInPostData(HttpRunnable.PostData postData) {
		postData.data = getPostData();
	}

	@Override
	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put(HttpConst.KEY_ACTION, HttpConst.VALUE_ACTION_SUBMITUSERCORRECT);
	}
	
	/**
	 * Each field passes through escapeXml before it is wrapped, so a book name like "A<B" becomes
	 * "A&lt;B" and cannot break the element structure. request() then adds the XML header and
	 * wraps the whole body in a Request element.
	 */
	public String getPostData() {
		StringBuilder sb = new StringBuilder();
		sb.append("<SubmitUserCorrectReq>");
		sb.append("<bookName>").append(escapeXml(mBookName)).append("</bookName>");
		sb.append("<chapterName>").append(escapeXml(mChapterName)).append("</chapterName>");
		sb.append("<contentMsg>").append(escapeXml(mContentMsg)).append("</contentMsg>");
		sb.append("<comment>").append(escapeXml(mComment)).append("</comment>");
		sb.append("</SubmitUserCorrectReq>");
		return request(sb);
	}

	// 转义xml特殊字符，null保持原样
	private static String escapeXml(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}
}

/*
 * Posts the text typed into a search box as an XML body with the Action header
 * getSearchSuggestions, then collects the suggestions in the reply. Parsing uses the inherited
 * state and sb fields. Each result start tag opens a fresh buffer, and characters are appended
 * while state is STATE_CONTENT. The result end tag adds the text to suggests if it is non-empty.
 */
package com.pelrotra.sfreader.http;

import android.text.TextUtils;

import com.pelrotra.sfreader.http.common.BasicInfo;
import com.pelrotra.sfreader.http.common.HttpRunnable;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * 获得搜索框智能提示信息
 * 
 */
public class GetSearchSuggestionsInfo extends BasicInfo {

	/**
	 * Filled during parsing, and nothing here clears it, so parsing a second reply on the same
	 * instance appends to the earlier suggestions.
	 */
	public ArrayList<String> suggests = new ArrayList<String>();

	private static final String TAG_RESULT = "result";

	private String content;

	public GetSearchSuggestionsInfo(String content) {
		setMethod(HttpRunnable.HttpMethod.POST);
		this.content = content;
	}

	@Override
	public void fillInPostData(HttpRunnable.PostData postData) {
		// 搜索内容需转义，避免破坏请求的XML结构
		String escaped = content == null ? null : TextUtils.htmlEncode(content);
		postData.data = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<Request><GetSearchSuggestionsReq><content>" + escaped
				+ "</content></GetSearchSuggestionsReq></Request>";
	}

	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put("Action", "getSearchSuggestions");
	}

	@Override
	protected void onError(BasicInfo info) {

	}

	@Override
	protected void onSuccess(BasicInfo info) {

	}

	@Override
	protected void onStartElement(String uri, String localName, String name,
			Attributes attributes) throws NumberFormatException {
		if (localName.equalsIgnoreCase(TAG_RESULT)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}

	@Override
	protected void onEndElement(String uri, String localName, String name)
			throws NumberFormatException {
		if (localName.equalsIgnoreCase(TAG_RESULT)) {
			if (!TextUtils.isEmpty(sb)) {
				suggests.add(sb.toString());
			}
		}
		// Reset on every end tag, so characters outside a result element are ignored.
		state = STATE_NO;
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws NumberFormatException {
		if (state == STATE_CONTENT) {
			sb.append(ch, start, length);
		}
	}
}

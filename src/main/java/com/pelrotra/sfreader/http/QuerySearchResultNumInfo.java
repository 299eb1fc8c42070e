/*
 * Asks the server which result categories a search of a given type and text would produce. The
 * request is a POST with Action querySearchResultNum, and fillInPostData builds its XML from
 * searchType and the escaped searchContent. While parsing, a result element resets the shared
 * buffer and onCharacters collects its text. onEndElement then splits that text into category
 * names and appends them to mSearchCatagorys.
 */
package com.pelrotra.sfreader.http;

import android.text.TextUtils;

import com.pelrotra.sfreader.http.common.BasicInfo;
import com.pelrotra.sfreader.http.common.HttpRunnable;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

public class QuerySearchResultNumInfo extends BasicInfo {

	private static final String TAG_RESULT = "result";
	
	/** 搜索结果种类列表 */
	public ArrayList<String> mSearchCatagorys;
	
	/** 搜索类型，取值见 TYPE_BOOK_* */
	private String searchType ;
	/** 搜索内容 */
	private String searchContent ;

	/** 搜索类型 type：书名搜索 */
	public static final String TYPE_BOOK_NAME = "1" ;
	/** 搜索类型 type：作者搜索 */
	public static final String TYPE_BOOK_AUTHOR = "2" ;
	/** 搜索类型 type：标签搜索 */
	public static final String TYPE_BOOK_KEYWORD = "3" ;
	/** 搜索类型 type：全部搜索 */
	public static final String TYPE_BOOK_MIX = "6" ;
	
	public QuerySearchResultNumInfo(String type , String content) {
		setMethod(HttpRunnable.HttpMethod.POST);
		this.searchType = type ;
		this.searchContent = content ;
		mSearchCatagorys = new ArrayList<String>();
	}
	
	@Override
	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put("Action", "querySearchResultNum");
	}
	
	/** 转义XML特殊字符，null 保持不变 */
	private static String escapeXml(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}
	
	@Override
	public void fillInPostData(HttpRunnable.PostData postData) {
		StringBuilder sb = new StringBuilder();
		
		//startXML标签
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		//startRequest标签
		sb.append("<");
		sb.append("Request");
		sb.append(">");
		
		//查询搜索结果标签
		sb.append("<");
		sb.append("QuerySearchResultNumReq");
		sb.append(">");
		
		//搜索类型
		sb.append("<").append("searchType").append(">");
		// searchType goes in as given; the TYPE_BOOK_* constants are the expected values.
		sb.append(searchType);
		sb.append("</").append("searchType").append(">");
		
		//搜索内容，例如 标签名和作者名称
		
		sb.append("<").append("searchContent").append(">");
		sb.append(escapeXml(searchContent));
		sb.append("</").append("searchContent").append(">");

		//结束查询搜索结果标签
		sb.append("</");
		sb.append("QuerySearchResultNumReq");
		sb.append(">");
		

		//end Request标签
		sb.append("</");
		sb.append("Request");
		sb.append(">");

		//以字符串形式
		postData.data = sb.toString();
	}

	@Override
	protected void onError(BasicInfo resultObj) {

	}

	@Override
	protected void onSuccess(BasicInfo resultObj) {

	}

	@Override
	protected void onCharacters(char[] ch, int start,int length) throws NumberFormatException {
		if (state == STATE_CONTENT) {
			sb.append(ch, start, length);
		}
	}

	@Override
	protected void onEndElement(String uri, String localName, String qName) throws NumberFormatException {
		if (localName.equalsIgnoreCase(TAG_RESULT)) {
			if (!TextUtils.isEmpty(sb)) {
				String str = sb.toString();
				if (!TextUtils.isEmpty(str)) {
					// E.g. name(12), author(3) splits into name(12) and " author(3)", which become
					// name and author after cutting at the parenthesis and trimming.
					String[] strs = str.split(",");
					int index = -1 ;
					for (String s : strs) {
						// 去掉 "(" 之后的部分，只保留种类名
						index = s.indexOf("(") ;
						// With no parenthesis (index -1) or one at position 0 the whole piece is
						// kept, so (5) is added as (5) and an empty piece adds an empty name.
						if (index <= 0) {
							index = s.length() ;
						}
						String ss = s.substring(0, index).trim() ;
						mSearchCatagorys.add(ss) ;
					}
				}
			}
		}
		state = STATE_NO;
	}

	@Override
	protected void onStartElement(String uri, String localName, String qName,Attributes attributes) throws NumberFormatException {
		if (localName.equalsIgnoreCase(TAG_RESULT)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}

}

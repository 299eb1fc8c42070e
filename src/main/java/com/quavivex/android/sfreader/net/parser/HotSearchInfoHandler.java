/*
 * Parses hot-search lists with SAX into HotSearchItem objects, each tagged with the section it
 * came from. HotContentSearch and HotAuthorSearch set the current type when they open and clear it
 * when they close. Each searchContent element creates an item whose value is the text gathered
 * between its tags; at its close the item receives the current type and joins itemList.
 */
package com.quavivex.android.sfreader.net.parser;

import com.quavivex.android.sfreader.data.HotSearchItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HotSearchInfoHandler extends DefaultHandler {
//	数据格式：
//	<HotContentSearch>
//	<searchContent>数据</searchContent>
//	<searchContent>数据</searchContent>
//	</HotContentSearch>
//	<HotAuthorSearch>
//	<searchContent>数据</searchContent>
//	<searchContent>数据</searchContent>
//	</HotAuthorSearch>
	public static final String TAG_HOTCONTENTSEARCH = "HotContentSearch";
	public static final String TAG_HOTAUTHORSEARCH = "HotAuthorSearch";
	private static final String TAG_SEARCHCONTENT = "searchContent";

	// 当前状态： 默认状态为：STATE_NO表示内容无用的节点
	private static final byte STATE_NO = 0;

	// STATE_CONTENT表示中间值，是要获取的数据
	private static final byte STATE_CONTENT = 1;
	// 当前状态
	private byte state = STATE_NO;

	//热门搜索和作者类型
	private String type = "";
	ArrayList<HotSearchItem> itemList = null;
	HotSearchItem item = null;
	/**
	 * Text accumulator for the open searchContent; it is null until the first text chunk arrives.
	 */
	String value = null;
	
	public HotSearchInfoHandler() {
		itemList = new ArrayList<HotSearchItem>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_HOTCONTENTSEARCH)){
			type = TAG_HOTCONTENTSEARCH;
		}else if(localName.equalsIgnoreCase(TAG_HOTAUTHORSEARCH)){
			type = TAG_HOTAUTHORSEARCH;
		}else if(localName.equalsIgnoreCase(TAG_SEARCHCONTENT)){
			state = STATE_CONTENT;
			item = new HotSearchItem();
		}
		
		
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (state == STATE_CONTENT) {// 说明是STATE_CONTENT，中间可能多次执行，所以要拼接数据。
			if (value == null) {
				value = new String(ch, start, length);
			} else {
				// SAX may split one text node across several calls, so the chunks are joined; e.g.
				// "hot" and "book" give "hotbook".
				value += new String(ch, start, length);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if(localName.equalsIgnoreCase(TAG_HOTCONTENTSEARCH)||localName.equalsIgnoreCase(TAG_HOTAUTHORSEARCH)){
			type = "";
		}else if(localName.equalsIgnoreCase(TAG_SEARCHCONTENT)){
			if(item != null){
				item.type = type;
				// An empty searchContent leaves value null, so the item is still added but with a
				// null value.
				item.value = value;
				itemList.add(item);
			}
			
			// value is reset only here, so each item starts from null text.
			value = null;
		}
		state = STATE_NO;
	}

	/**
	 * @return the itemList
	 */
	public ArrayList<HotSearchItem> getList() {
		return itemList;
	}

}

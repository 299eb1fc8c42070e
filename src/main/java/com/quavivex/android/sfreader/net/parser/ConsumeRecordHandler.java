/*
 * Parses a consume-history XML response with SAX into a ConsumeHistory holding totals and a list
 * of ConsumeRecordItem records. startElement creates the history, its record list and one item per
 * ConsumeRecord, and opens a text buffer for each known leaf tag. characters fills that buffer.
 * endElement copies the text into the current item or, for the three total tags, into the history,
 * then clears the buffer. Records join the list only when their ConsumeRecord tag closes.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ConsumeHistory;
import com.quavivex.android.sfreader.data.ConsumeRecordItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** 花费记录列表信息 */
public class ConsumeRecordHandler extends DefaultHandler{
	
	private static final String TAG_CONSUMERCORD = "ConsumeRecord";//单条花费记录
	private static final String TAG_CONSUMERCORDLIST = "ConsumeRecordList";
	private static final String TAG_GET_CONSUME_HISTORY_LIST_RSP = "GetConsumeHistoryListRsp";//花费记录响应
	private static final String TAG_CHAREMODE = "chargemode";//资费方式
	private static final String TAG_CATALOGID = "catalogID";//书籍目录id
	private static final String TAG_CONTENT_ID = "contentID";//书籍内容id
	private static final String TAG_CONTENT_NAME = "contentName";//书籍名称
	private static final String TAG_CHARGE_CHANNEL = "chargeChannel";//渠道
	private static final String TAG_FEE = "fee";//书籍价格
	private static final String TAG_SCORE = "score";//评分
	private static final String TAG_READ_POINT = "readPoint";//花费阅点数
	private static final String TAG_TIME = "time";//花费时间
	private static final String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";//总记录数
	private static final String TAG_TOTAL_PRICE = "totalPrice";//总价格
	private static final String TAG_TOTAL_READ_POINT = "totalReadPoint";//总阅点
	private static final String TAG_SERIESID = "seriesId";//系列id
	private static final String TAG_SERIESNAME = "seriesName";//系列名
	private static final String TAG_EXPIRYDATE = "expiryDate";//失效日期
	private static final String TAG_SERIESTYPE = "seriesType";//系列类型
	

	/**
	 * Holds only the text of the leaf tag being read; it is set to null at each end tag.
	 */
	private StringBuilder sb;
	// 正常状态
	private final static byte STATE_NO = 0;
	// 内容
	private static final byte STATE_CONTENT = 1;
	private byte state;
	private ConsumeHistory consumeHistory;
	/**
	 * The record currently being filled; it stays referenced after being added to the list, until
	 * the next ConsumeRecord start replaces it.
	 */
	private ConsumeRecordItem item;

	/**
	 * Null until a GetConsumeHistoryListRsp start tag has been seen.
	 */
	public ConsumeHistory getConsumeHistory(){
		return consumeHistory;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Names are compared by localName ignoring case, so "CONSUMERECORD" matches too.
		if (localName.equalsIgnoreCase(TAG_CONSUMERCORD)) {
			item = new ConsumeRecordItem();
		}else if (localName.equalsIgnoreCase(TAG_CHAREMODE) || localName.equalsIgnoreCase(TAG_CATALOGID) 
					|| localName.equalsIgnoreCase(TAG_CONTENT_ID) || localName.equalsIgnoreCase(TAG_CONTENT_NAME) 
					|| localName.equalsIgnoreCase(TAG_CHARGE_CHANNEL)  || localName.equalsIgnoreCase(TAG_FEE) 
					|| localName.equalsIgnoreCase(TAG_SCORE) || localName.equalsIgnoreCase(TAG_READ_POINT) || 
					localName.equalsIgnoreCase(TAG_TIME) || localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT) || 
					localName.equalsIgnoreCase(TAG_TOTAL_PRICE) || localName.equalsIgnoreCase(TAG_TOTAL_READ_POINT) ||
					localName.equalsIgnoreCase(TAG_SERIESID) || localName.equalsIgnoreCase(TAG_SERIESNAME) ||
					localName.equalsIgnoreCase(TAG_EXPIRYDATE) || localName.equalsIgnoreCase(TAG_SERIESTYPE)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
		else if (localName.equalsIgnoreCase(TAG_GET_CONSUME_HISTORY_LIST_RSP)) {
			consumeHistory = new ConsumeHistory();
		}
		else if (localName.equalsIgnoreCase(TAG_CONSUMERCORDLIST)) {
			// Needs consumeHistory from the response start tag, so this list tag must come inside
			// that response.
			consumeHistory.consumeRecordList = new ArrayList<ConsumeRecordItem>();
		}
		
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text may arrive in several chunks for one element, so it is appended.
		if (state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_CONSUMERCORD)) {
			if (item != null) {
				// Depends on the ConsumeRecordList start tag having already created the list.
				consumeHistory.consumeRecordList.add(item);
			}
		}
		else if (localName.equalsIgnoreCase(TAG_CATALOGID)) {
			// String fields are set only for non-empty text, so an empty tag leaves the item's
			// previous value.
			if(sb != null && sb.length() > 0 && item != null)
			{
				item.catalogID = sb.toString();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_CHAREMODE)) {
			if(sb != null && sb.length() > 0 && item != null)
			{
				item.chargemode = sb.toString();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			if(sb != null && sb.length() > 0 && item != null)
			{
				item.contentID = sb.toString();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_CONTENT_NAME)) {
			if(sb != null && sb.length() > 0 && item != null)
			{
				item.contentName = sb.toString();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_CHARGE_CHANNEL)) {
			if(sb != null && sb.length() > 0 && item != null)
			{
				try {
					// The text is trimmed before parsing, so " 3 " gives 3; non-numeric text is
					// ignored and chargeChannel keeps its value.
					item.chargeChannel = Integer.parseInt(sb.toString().trim());
				} catch (Exception e) {
				}
			}
		}
		else if (localName.equalsIgnoreCase(TAG_FEE)) {
			if(sb != null && sb.length() > 0 && item != null)
			{
				// fee, score and readPoint are kept as raw, untrimmed strings, while time and the
				// series fields below are trimmed.
				item.fee = sb.toString();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_SCORE)) {
			if(sb != null && sb.length() > 0 && item != null)
			{
				item.score = sb.toString();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_READ_POINT)) {
			if(sb != null && sb.length() > 0 && item != null)
			{
				item.readPoint = sb.toString();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_TIME)) {
			if(sb != null && sb.length() > 0 && item != null)
			{
				item.time = sb.toString().trim();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_SERIESID)) {
			if(sb != null && sb.length() > 0 && item != null)
			{
				item.seriesId = sb.toString().trim();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_SERIESNAME)) {
			if(sb != null && sb.length() > 0 && item != null)
			{
				item.seriesName = sb.toString().trim();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_SERIESTYPE)) {
			if(sb != null && sb.length() > 0 && item != null)
			{
				item.seriesType = sb.toString().trim();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_EXPIRYDATE)) {
			if(sb != null && sb.length() > 0 && item != null)
			{
				item.expiryDate = sb.toString().trim();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
			if(!TextUtils.isEmpty(sb) && consumeHistory != null){
				try {
					// Integer.valueOf does not trim, so "120" stores 120, but " 120" is rejected
					// and the total keeps its previous value.
					consumeHistory.totalRecordCount = Integer.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}
		else if (localName.equalsIgnoreCase(TAG_TOTAL_PRICE)) {
			if(!TextUtils.isEmpty(sb) && consumeHistory != null){
				try {
					consumeHistory.totalPrice = Integer.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}
		else if (localName.equalsIgnoreCase(TAG_TOTAL_READ_POINT)) {
			if(!TextUtils.isEmpty(sb) && consumeHistory != null){
				try {
					consumeHistory.totalReadPoint = Integer.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}
		// Cleared after every end tag, containers included, so stray text between tags never
		// reaches a field.
		sb = null;
		state = STATE_NO;
	}
}

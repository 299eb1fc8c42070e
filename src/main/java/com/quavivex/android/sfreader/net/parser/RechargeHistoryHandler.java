/*
 * Builds a RechargeHistory from a SAX parse of a recharge-history response. startElement creates
 * the root object, its record list and one RechargeRecordInfo per record, and opens a fresh buffer
 * for each leaf field. characters fills that buffer, and endElement copies the text into the
 * current record or into the totals. The three callbacks share the buffer, the state flag and the
 * current record, so they rely on the parser's start, text, end order for each element.
 * getRechargeHistory returns null if GetRechargeHistoryListRsp never appeared.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.RechargeHistory;
import com.quavivex.android.sfreader.data.RechargeRecordInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 充值记录查询	Handler
 */
public class RechargeHistoryHandler extends DefaultHandler{
	
	private static final String TAG_GET_RECHARGE_HISTORY_LIST_RSP 	= "GetRechargeHistoryListRsp";
	private static final String TAG_TOTAL_RECORD_COUNT 				= "totalRecordCount";
	private static final String TAG_TOTAL 							= "total";
	private static final String TAG_TICKET_TOTAL 					= "ticketTotal";
	private static final String TAG_OTHER_TOTAL 					= "otherTotal";
	private static final String TAG_RECHARGE_RECORD_LIST 			= "RechargeRecordList";
	private static final String TAG_RECHARGE_RECORD 				= "RechargeRecord";
	private static final String TAG_RECHARGE_WAY 					= "rechargeWay";
	private static final String TAG_RECHARGE_TOTAL 					= "rechargeTotal";
	private static final String TAG_RECHARGE_PRODUCT_NAME 			= "productName";
	private static final String TAG_RECHARGE_TIME 					= "rechargeTime";
	private static final String TAG_USER_ID 						= "UserID";
	private StringBuilder sb;
	/**
	 * STATE_CONTENT holds only between the start and end tags of a recognized leaf field. Every
	 * end tag drops back to STATE_NO, so whitespace between container tags is never buffered.
	 */
	private byte state = STATE_NO;
	private RechargeHistory rechargeHistory;
	private RechargeRecordInfo rechargeRecordItem;
	
	private static final byte STATE_NO 		= 0;
	private static final byte STATE_CONTENT = 1;

	public RechargeHistory getRechargeHistory(){
		return rechargeHistory;
	}
	
	/**
	 * The parser may split one field's text over several calls, so each chunk is appended rather
	 * than replacing the buffer. The new String covers exactly length chars from start.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		int len = length + start;
		String str = new String(ch, start, len - start);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(str);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Until the root object exists, every end tag only resets the buffer, so fields that come
		// before GetRechargeHistoryListRsp are dropped.
		if(rechargeHistory == null){
			sb = null;
			state = STATE_NO;
			return;
		}
		if(localName.equalsIgnoreCase(TAG_RECHARGE_RECORD)){
			// A record is added only at its end tag, after all its fields are set. If
			// RechargeRecordList never opened, the list is null and records are dropped.
			if(rechargeHistory.rechargeRecordList != null && rechargeRecordItem != null){
				rechargeHistory.rechargeRecordList.add(rechargeRecordItem);
			}
		}else if(localName.equalsIgnoreCase(TAG_RECHARGE_WAY)){
			// Record fields accept an empty buffer, so <rechargeWay/> stores "". The totals below
			// need non-empty text and otherwise keep their earlier value.
			if(rechargeRecordItem != null && sb != null){
				rechargeRecordItem.rechargeWay = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_RECHARGE_TOTAL)){
			if(rechargeRecordItem != null && sb != null){
				rechargeRecordItem.rechargeTotal = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_RECHARGE_PRODUCT_NAME)){
			if(rechargeRecordItem != null && sb != null){
				rechargeRecordItem.productName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_RECHARGE_TIME)){
			if(rechargeRecordItem != null && sb != null){
				rechargeRecordItem.rechargeTime = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_USER_ID)){
			if(rechargeRecordItem != null && sb != null){
				rechargeRecordItem.userID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)){
			if(rechargeHistory != null && !TextUtils.isEmpty(sb)){
				rechargeHistory.totalRecordCount = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_TOTAL)){
			if(rechargeHistory != null && !TextUtils.isEmpty(sb)){
				rechargeHistory.total = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_TICKET_TOTAL)){
			if(rechargeHistory != null && !TextUtils.isEmpty(sb)){
				rechargeHistory.ticketTotal = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_OTHER_TOTAL)){
			if(rechargeHistory != null && !TextUtils.isEmpty(sb)){
				rechargeHistory.otherTotal = sb.toString();
			}
		}
		// Clearing here after every end tag means the next field always starts from an empty
		// buffer.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_RECHARGE_RECORD)){
			// A new object per record keeps later fields from overwriting entries already in the
			// list.
			rechargeRecordItem = new RechargeRecordInfo();
		}else if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)
				|| localName.equalsIgnoreCase(TAG_TOTAL) 				
				|| localName.equalsIgnoreCase(TAG_TICKET_TOTAL)
				|| localName.equalsIgnoreCase(TAG_OTHER_TOTAL)
				|| localName.equalsIgnoreCase(TAG_RECHARGE_WAY)
				|| localName.equalsIgnoreCase(TAG_RECHARGE_TOTAL)
				|| localName.equalsIgnoreCase(TAG_RECHARGE_PRODUCT_NAME)
				|| localName.equalsIgnoreCase(TAG_RECHARGE_TIME)
				|| localName.equalsIgnoreCase(TAG_USER_ID)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_GET_RECHARGE_HISTORY_LIST_RSP)){
			rechargeHistory = new RechargeHistory();
		}else if(localName.equalsIgnoreCase(TAG_RECHARGE_RECORD_LIST)){
			// This writes into the root object, so GetRechargeHistoryListRsp must open before
			// RechargeRecordList.
			rechargeHistory.rechargeRecordList = new ArrayList<RechargeRecordInfo>();
		}
	}

}

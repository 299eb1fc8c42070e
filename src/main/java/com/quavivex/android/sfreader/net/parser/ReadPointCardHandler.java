/*
 * Parses a read-point-card record-list response into one ReadPointCard with a total count and a
 * list of ReadPointCardItem records. The root element creates the result, the record-list element
 * gives it a new list, and each record element starts a new item. Leaf elements open a buffer
 * whose text is copied into the current item when the leaf closes, and each item is appended when
 * its record closes. getReadPointCard returns null if the root element never appeared.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ReadPointCard;
import com.quavivex.android.sfreader.data.ReadPointCardItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReadPointCardHandler extends DefaultHandler{

	private static final String TAG_GET_READ_POINT_CARD_LIST_RSP = "GetReadPointCardListRsp";
	
	private static final String TAG_READ_POINT_CARD_RECORD_LIST = "ReadPointCardRecordList";
	private static final String TAG_READ_POINT_CARD_RECORD = "ReadPointCardRecord";
	private static final String TAG_RECHARGE_WAY = "rechargeWay";
	private static final String TAG_RECHARGE_TOTAL = "rechargeTotal";
	private static final String TAG_RECHARGE_TIME = "rechargeTime";
	private static final String TAG_USER_ID = "UserID";
	private static final String TAG_CARD_NUMBER = "cardNumber";
	private static final String TAG_PASSWORD = "password";
	private static final String TAG_CARDID = "cardID";
	private static final String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";
	
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	private StringBuilder sb;

	private byte state;
	/**解析结果*/
	private ReadPointCard readPointCard;

	/**
	 * This is the record being filled; it is replaced at each record start and still refers to the
	 * last record after that record closes.
	 */
	private ReadPointCardItem readPointCardItem;
	
	public ReadPointCard getReadPointCard(){
		return readPointCard;
	}
	
	public void characters(char[] ch, int start, int length) throws SAXException {
		String content = new String(ch, start, length);
		if (state == STATE_CONTENT && sb != null) {
			sb.append(content);
		} 
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Before the root element opens, end tags only clear the buffer and state.
		if(readPointCard == null){
			sb = null;
			state = STATE_NO;
			return;
		}
		if(localName.equalsIgnoreCase(TAG_READ_POINT_CARD_RECORD)){
			// A record is dropped if no record-list element opened before it, since the list is
			// then null.
			if(readPointCard.readPointCardList != null && readPointCardItem != null){
				readPointCard.readPointCardList.add(readPointCardItem);
			}
		}else if(localName.equalsIgnoreCase(TAG_RECHARGE_WAY)){
			// Unlike the count, these fields test sb only for null, so an empty cardNumber element
			// stores an empty string rather than leaving the field unset.
			if(readPointCardItem != null && sb != null){
				readPointCardItem.rechargeWay = sb.toString();
				
			}
		}else if(localName.equalsIgnoreCase(TAG_RECHARGE_TOTAL)){
			if(readPointCardItem != null && sb != null){
				readPointCardItem.rechargeTotal = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_RECHARGE_TIME)){
			if(readPointCardItem != null && sb != null){
				readPointCardItem.rechargeTime = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_USER_ID)){
			if(readPointCardItem != null && sb != null){
				readPointCardItem.userID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CARD_NUMBER)){
			if(readPointCardItem != null && sb != null){
				readPointCardItem.cardNumber = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_PASSWORD)){
			if(readPointCardItem != null && sb != null){
				readPointCardItem.password = sb.toString();
				
			}
		}else if(localName.equalsIgnoreCase(TAG_CARDID)){
			if(readPointCardItem != null && sb != null){
				readPointCardItem.cardID = sb.toString();
				
			}
		}else if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)){
			
			// For example, "42" gives 42. Text that Integer.valueOf cannot parse throws, is
			// caught, and leaves the count unchanged.
			if(!TextUtils.isEmpty(sb)){
				try {
					if(readPointCard != null)
						readPointCard.totalRecordCount = Integer.valueOf(sb.toString());
				}catch (Exception e){}
			}
		}
		// The buffer and state are reset on every end tag, so text between elements is never
		// collected.
		sb = null;
		state = STATE_NO;
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_READ_POINT_CARD_RECORD)){
			readPointCardItem = new ReadPointCardItem();
		}else if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT) || localName.equalsIgnoreCase(TAG_RECHARGE_WAY) 
				|| localName.equalsIgnoreCase(TAG_RECHARGE_TOTAL)
		|| localName.equalsIgnoreCase(TAG_RECHARGE_TIME)
		|| localName.equalsIgnoreCase(TAG_USER_ID)
		|| localName.equalsIgnoreCase(TAG_CARD_NUMBER)
		|| localName.equalsIgnoreCase(TAG_PASSWORD)
		|| localName.equalsIgnoreCase(TAG_CARDID)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if (localName.equalsIgnoreCase(TAG_GET_READ_POINT_CARD_LIST_RSP)) {
			readPointCard = new ReadPointCard();
		} else if(localName.equalsIgnoreCase(TAG_READ_POINT_CARD_RECORD_LIST)) {
			// Assumes the root element opened first, since readPointCard is dereferenced here
			// without a null check.
			readPointCard.readPointCardList = new ArrayList<ReadPointCardItem>();
		}
	}

}

/*
 * Parses an XML list of activities into ActiveInfo objects using SAX callbacks. startElement
 * creates the list when ActiveInfoList opens, creates a new ActiveInfo when ActiveInfo opens, and
 * opens a fresh text buffer for each known field element. characters appends text only while a
 * field is open. endElement copies the buffered text into the current ActiveInfo and appends that
 * object to the list when its ActiveInfo element closes. getActiveInfoList returns null until an
 * ActiveInfoList element has been seen.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetActiveiteInfoHandler extends DefaultHandler {

	private static final String TAG_ACTIVEINFOLIST = "ActiveInfoList";
	private static final String TAG_ACTIVEINFO = "ActiveInfo";

	private static final String TAG_ACTIVEID = "activeId";
	private static final String TAG_ACTIVENAME = "activeName";
	private static final String TAG_ACTIVETYPE = "activeType";
	private static final String TAG_READCURRENCYTICKETRULEID = "readCurrencyTicketRuleId";
	private static final String TAG_READCURRENCYTICKETPRICE = "readCurrencyTicketPrice";
	private static final String TAG_READCURRENCYTICKETNAME = "readCurrencyTicketName";
	private static final String TAG_ACTIVEBEGINTIME = "activeBeginTime";
	private static final String TAG_ACTIVEENDTIME = "activeEndTime";

	// 状态
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	/**
	 * Set to STATE_CONTENT only between a field's start and end tags, so whitespace between
	 * structural tags is never buffered.
	 */
	private byte state = STATE_NO;
	/**
	 * The entry being filled. It is replaced at each ActiveInfo start and stays referenced from
	 * the list after it is added.
	 */
	private ActiveInfo mActiveInfo;
	private ArrayList<ActiveInfo> mActiveInfoList;
	/**
	 * Recreated at each field start and not cleared at end tags; only the state check keeps later
	 * text out of it.
	 */
	private StringBuilder sb;

	public ArrayList<ActiveInfo> getActiveInfoList() {
		return mActiveInfoList;
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		String result = new String(ch, start, length);
		// SAX may split one element's text across several characters calls, so chunks are appended
		// rather than assigned.
		if (STATE_CONTENT == state && sb != null) {
			sb.append(result);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Until ActiveInfoList has opened, every closing tag is ignored, so field elements outside
		// the list never reach an ActiveInfo.
		if (mActiveInfoList == null) {
			state = STATE_NO;
			return;
		}
		if (localName.equalsIgnoreCase(TAG_ACTIVEINFO)) {
			if (mActiveInfo != null && mActiveInfoList != null) {
				mActiveInfoList.add(mActiveInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_ACTIVEID)) {
			// TextUtils.isEmpty treats null and zero length alike, so an empty element leaves the
			// field at its previous value, which is null for a new entry.
			if (!TextUtils.isEmpty(sb) && mActiveInfo != null) {
				mActiveInfo.activeId = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_ACTIVENAME)) {
			if (!TextUtils.isEmpty(sb) && mActiveInfo != null) {
				mActiveInfo.activeName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_ACTIVETYPE)) {
			if (!TextUtils.isEmpty(sb) && mActiveInfo != null) {
				mActiveInfo.activeType = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_READCURRENCYTICKETRULEID)) {
			if (!TextUtils.isEmpty(sb) && mActiveInfo != null) {
				mActiveInfo.readCurrencyTicketRuleId = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_READCURRENCYTICKETPRICE)) {
			if (!TextUtils.isEmpty(sb) && mActiveInfo != null) {
				mActiveInfo.readCurrencyTicketPrice = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_READCURRENCYTICKETNAME)) {
			if (!TextUtils.isEmpty(sb) && mActiveInfo != null) {
				mActiveInfo.readCurrencyTicketName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_ACTIVEBEGINTIME)) {
			if (!TextUtils.isEmpty(sb) && mActiveInfo != null) {
				mActiveInfo.activeBeginTime = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_ACTIVEENDTIME)) {
			if (!TextUtils.isEmpty(sb) && mActiveInfo != null) {
				mActiveInfo.activeEndTime = sb.toString();
			}
		}
		// Leaving content state at any end tag stops text after this element from being appended
		// to the old buffer.
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_ACTIVEINFOLIST)) {
			mActiveInfoList = new ArrayList<ActiveInfo>();
		} else if (localName.equalsIgnoreCase(TAG_ACTIVEINFO)) {
			mActiveInfo = new ActiveInfo();
		} else if (localName.equalsIgnoreCase(TAG_ACTIVEID)
				|| localName.equalsIgnoreCase(TAG_ACTIVENAME)
				|| localName.equalsIgnoreCase(TAG_ACTIVETYPE)
				|| localName.equalsIgnoreCase(TAG_READCURRENCYTICKETRULEID)
				|| localName.equalsIgnoreCase(TAG_READCURRENCYTICKETPRICE)
				|| localName.equalsIgnoreCase(TAG_READCURRENCYTICKETNAME)
				|| localName.equalsIgnoreCase(TAG_ACTIVEBEGINTIME)
				|| localName.equalsIgnoreCase(TAG_ACTIVEENDTIME)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}

	public static class ActiveInfo {
		public String activeId;
		public String activeName;
		public String activeType;
		public String readCurrencyTicketRuleId;
		public String readCurrencyTicketPrice;
		public String readCurrencyTicketName;
		public String activeBeginTime;
		public String activeEndTime;

		@Override
		public String toString() {
			// Joins all eight fields with & after Object's class name and hash code; unset fields
			// print as null, for example ...&null&....
			return super.toString() + activeId + "&" + activeName + "&"
					+ activeType + "&" + readCurrencyTicketRuleId + "&"
					+ readCurrencyTicketPrice + "&" + readCurrencyTicketName
					+ "&" + activeBeginTime + "&" + activeEndTime;
		}
	}

}

/*
 * Collects BoundInfo entries from an XML response, filling nickname, channel, secret, token and
 * uid from child elements. A BoundInfo is created and added to the list as soon as its element
 * opens. Each later field element writes into that most recent entry. getBoundInfos returns the
 * list, which is empty rather than null when no BoundInfo appears.
 */
package com.quavivex.android.sfreader.net.parser;

import com.quavivex.android.sfreader.data.BoundInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetBoundsByUserIdHandler extends DefaultHandler {

	private static final String TAG_GET_FREE_CONTENT_RSP = "GetBoundsByUserIdRsp";

	private static final String TAG_CONTENT_INFO_LIST = "BoundInfos";

	private static final String TAG_BOUND_INFO = "BoundInfo";

	private static final String TAG_NICK_NAME = "nickname";

	private static final String TAG_SECRET = "secret";

	private static final String TAG_UID = "uid";

	private static final String TAG_TOKEN = "token";

	private static final String TAG_CHANNEL = "channel";
	// 状态
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	private byte state = STATE_NO;


	private StringBuilder sb;

	/**
	 * Created with the handler, so a second parse with the same handler appends to the same list.
	 */
	private ArrayList<BoundInfo> boundInfos = new ArrayList<BoundInfo>();
	private BoundInfo boundInfo;
	public ArrayList<BoundInfo> getBoundInfos() {
		return boundInfos;
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		String result = new String(ch, start, length);
		if (STATE_CONTENT == state && sb != null) {
			// Text chunks for one field are joined, because SAX may split them across calls.
			sb.append(result);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_NICK_NAME)) {
			// An empty element stores the empty string, since only a null buffer is skipped.
			if (sb != null && boundInfo != null) {
				boundInfo.nickName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CHANNEL)) {
			if (sb != null && boundInfo != null) {
				boundInfo.channel = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_SECRET)) {
			if (sb != null && boundInfo != null) {
				boundInfo.secret = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_TOKEN)) {
			if (sb != null && boundInfo != null) {
				boundInfo.token = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_UID)) {
			if (sb != null && boundInfo != null) {
				boundInfo.uid = sb.toString();
			}
		}
		
		// Resetting at every end tag keeps the text of container elements out of the fields.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_NICK_NAME)
				|| localName.equalsIgnoreCase(TAG_SECRET)||localName.equalsIgnoreCase(TAG_TOKEN)||localName.equalsIgnoreCase(TAG_UID)||
			localName.equalsIgnoreCase(TAG_CHANNEL)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		 }else if (localName.equalsIgnoreCase(TAG_BOUND_INFO)) {
			 boundInfo= new BoundInfo();
			 // Added before its fields arrive; the fields are then filled in place through
			 // boundInfo, so the list order follows the order of opening BoundInfo tags.
			 boundInfos.add(boundInfo);
		}
	}

}

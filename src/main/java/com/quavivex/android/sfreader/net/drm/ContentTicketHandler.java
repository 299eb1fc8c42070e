/*
 * Builds a ContentTicket from ticket XML as a SAX handler. The ContentTicket start tag creates the
 * object, and the text of each action, cid, drmcontentid, KeyValue and pid element is buffered and
 * written into it on that element's end tag. Field elements must appear inside a ContentTicket
 * element, because the object is made only there. A later ContentTicket element replaces the
 * earlier object.
 */
package com.quavivex.android.sfreader.net.drm;

import com.quavivex.android.sfreader.data.drm.ContentTicket;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ContentTicketHandler extends DefaultHandler {
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	private byte state;
	private StringBuilder sb;
	/**
	 * Null until a ContentTicket start tag is seen, so getContentTicket returns null for XML
	 * without one.
	 */
	private ContentTicket contentTicket; 
	
	
	public ContentTicket getContentTicket(){
		return contentTicket;
	}
	
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String tmpStr = new String(ch, start, length);
		if(state == STATE_CONTENT && sb != null){
			sb.append(tmpStr);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equalsIgnoreCase(TAG_ACTION)){
			// An empty element stores an empty string here, since only a null buffer is skipped.
			if(sb != null) contentTicket.action = sb.toString();
		} else if(localName.equalsIgnoreCase(TAG_CID)){
			if(sb != null) contentTicket.cid = sb.toString();
		} else if(localName.equalsIgnoreCase(TAG_DRM_CONTENT_ID)){
			if(sb != null) contentTicket.drmcontentid = sb.toString();
		} else if(localName.equalsIgnoreCase(TAG_KEY_VALUE)){
			if(sb != null) contentTicket.keyValue = sb.toString();
		} else if(localName.equalsIgnoreCase(TAG_PID)){
			if(sb != null) contentTicket.pid = sb.toString();
		}
		sb = null;
		state = STATE_NO;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_ACTION) ||
				localName.equalsIgnoreCase(TAG_CID)||
				localName.equalsIgnoreCase(TAG_DRM_CONTENT_ID) ||
				localName.equalsIgnoreCase(TAG_KEY_VALUE) ||
				localName.equalsIgnoreCase(TAG_PID)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_TICKET)) {
			contentTicket = new ContentTicket();
		}
	}
	
	private static final String TAG_CONTENT_TICKET = "ContentTicket";
	private static final String TAG_ACTION = "action";
	private static final String TAG_CID = "cid";
	private static final String TAG_DRM_CONTENT_ID = "drmcontentid";
	private static final String TAG_KEY_VALUE = "KeyValue";
	private static final String TAG_PID = "pid";
}

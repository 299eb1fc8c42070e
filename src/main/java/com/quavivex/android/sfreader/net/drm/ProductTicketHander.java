/*
 * Builds a ProductTicket from ticket XML as a SAX handler. The ProductTicket start tag creates the
 * object, and the text of the action, start, end and pid elements is buffered and copied into it
 * when each element closes. The start and end text is stored as raw strings, with no date parsing.
 * Field elements must sit inside a ProductTicket element, since the object is created only there.
 */
package com.quavivex.android.sfreader.net.drm;

import com.quavivex.android.sfreader.data.drm.ProductTicket;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProductTicketHander extends DefaultHandler {
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	private byte state;
	private StringBuilder sb;
	private ProductTicket productTicket;
	
	public ProductTicket getProductTicket(){
		return productTicket;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String tmpStr = new String(ch, start, length);
		// Text is kept only between a recognised start tag and the next end tag, and chunks are
		// joined because SAX may split one element's text.
		if(state == STATE_CONTENT && sb != null){
			sb.append(tmpStr);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equalsIgnoreCase(TAG_ACTION)){
			if(sb != null) productTicket.action=sb.toString();
		} else if(localName.equalsIgnoreCase(TAG_START)){
			if(sb != null) productTicket.datetimeStart=sb.toString();
		} else if(localName.equalsIgnoreCase(TAG_END)){
			if(sb != null) productTicket.datetimeEnd=sb.toString();
		} else if(localName.equalsIgnoreCase(TAG_PID)){
			if(sb != null) productTicket.pid=sb.toString();
		}
		// Reset after every end tag so that text from following elements is not appended to the
		// last field.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_ACTION) ||
				localName.equalsIgnoreCase(TAG_START)||
				localName.equalsIgnoreCase(TAG_END) ||
				localName.equalsIgnoreCase(TAG_PID)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_PRODUCT_TICKET)){
			productTicket = new ProductTicket();
		}
	}
	
	private static final String TAG_PRODUCT_TICKET = "ProductTicket";
	private static final String TAG_ACTION = "action";
	private static final String TAG_START = "start";
	private static final String TAG_END = "end";
	private static final String TAG_PID = "pid";
	
	
}

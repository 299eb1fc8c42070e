/*
 * Pulls one value from a SAX parse: the href attribute of a go element, read back through getGo.
 * Text and end tags are ignored.
 */
package com.quavivex.android.sfreader.net.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RedirectOrderHandler extends DefaultHandler {

	private static final String TAG_GO = "go";
	private static final String A_HREF = "href";
	private String goStr;
	
	public String getGo(){
		return goStr;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Each go element overwrites goStr, so the last one wins. goStr becomes null if that
		// element has no href.
		if (localName.equalsIgnoreCase(TAG_GO)) {
			goStr = attributes.getValue(A_HREF);
		}
	}

}

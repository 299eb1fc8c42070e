/*
 * SAX handler that turns each Key element into a HotSearchItem with keywordType 2 holding the
 * element's text, and appends it, in document order, to the list that getList returns.
 * startElement opens capture, characters gathers text and endElement stores it.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.data.HotSearchItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class KeyWordHandler extends DefaultHandler {

	private static final String TAG_KEY = "Key";
	
	private byte state;
	private ArrayList<HotSearchItem> itemList = null; 
	private HotSearchItem item = null;
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	private String value = null;
	
	public KeyWordHandler() {
		super();
		state = STATE_NO;
		itemList = new ArrayList<HotSearchItem>();
		item = null;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_KEY)){
			state = STATE_CONTENT;
			item = new  HotSearchItem();
			item.keywordType = 2;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(state == STATE_CONTENT){
			// Pieces are joined because SAX may split one text node over several calls; value is
			// cleared after each Key, and an empty Key gives a null value.
			value = (value == null) ? new String(ch,start,length) : value + new String(ch,start,length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equalsIgnoreCase(TAG_KEY)){
			if(item != null){
				item.value = value;
				itemList.add(item);
			}
			value = null;
		}
		state = STATE_NO;
	}
	
	public ArrayList<HotSearchItem> getList(){
		return itemList;
	}
}

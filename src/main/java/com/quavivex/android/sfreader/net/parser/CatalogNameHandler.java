/*
 * Collects every non-empty catalogName text into a list and keeps the last totalRecordCount value.
 * The buffer is opened only for these two tags, and endElement consumes and clears it.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CatalogNameHandler extends DefaultHandler{
	private static final String TAG_CATALOG_NAME = "catalogName";
	private static final String TAG_CATALOG_RECORD_COUNT = "totalRecordCount";
	private StringBuilder sb;
	private byte state;
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	private int catalogRecordCount;
	/**
	 * Created once per handler, so reusing the handler for a second parse appends to the earlier
	 * names.
	 */
	private ArrayList<String> catalogNameList = new ArrayList<String>();
	
	public int getCatalogRecordCount(){
		return catalogRecordCount;
	}
	
	public ArrayList<String> getCatalogNameList(){
		return catalogNameList;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String str = new String(ch, start, length);
		if(state == STATE_CONTENT && sb != null){
			sb.append(str);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if(localName.equalsIgnoreCase(TAG_CATALOG_RECORD_COUNT)){
			if(!TextUtils.isEmpty(sb)){
				try{
					// "25" gives 25; unparsable text leaves the earlier value, 0 if none was
					// parsed.
					catalogRecordCount = Integer.valueOf(sb.toString());
				}catch(Exception e){
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_CATALOG_NAME)){
			// Empty names are skipped, but duplicates are kept in document order.
			if(!TextUtils.isEmpty(sb)){
				catalogNameList.add(sb.toString());
			}
		}
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_CATALOG_NAME) || localName.equalsIgnoreCase(TAG_CATALOG_RECORD_COUNT)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}

}

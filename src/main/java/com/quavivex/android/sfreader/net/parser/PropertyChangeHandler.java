/*
 * Collects the propertyId, msg and isForceShow values of a PropertyChange element into one
 * PropertyChange object created with the handler. A flag set when PropertyChange opens and cleared
 * when it closes limits buffering and storing to its children. The getter runs processRawData
 * before returning the object.
 */
package com.quavivex.android.sfreader.net.parser;

import com.pelrotra.sfreader.utils.PropertyChange;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 属性发生变化请求后服务器返回消息的解析类
 *
 */
public class PropertyChangeHandler extends DefaultHandler{
	
	//Tags
	private final static String TAG_PROPERTY_CHANGE = "PropertyChange";
	private final static String TAG_PROPERTY_ID = "propertyId";
	private final static String TAG_PROPERTY_MSG = "msg";
	private final static String TAG_PROPERTY_FORCE_SHOW = "isForceShow";
	
	//Data
	private PropertyChange propertyChange;
	
	private StringBuilder sb;
	
	//Parsing state
	private boolean parsingPropertyChange;
	
	public PropertyChangeHandler(){
		//Init values
		propertyChange = new PropertyChange();
	}

	/**
	 * processRawData runs on every call to this getter, not once per parse.
	 */
	public PropertyChange getProptertyChange() {
		propertyChange.processRawData();
		return propertyChange;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// With no state flag here, appending depends only on sb, which is non-null only between
		// the start and end of a tracked child.
		if(sb != null){
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// The flag is cleared before the check below, so the PropertyChange closing tag itself is
		// never handled as a field.
		if(TAG_PROPERTY_CHANGE.equalsIgnoreCase(localName)){
			//End of parsing PropertyChange
			parsingPropertyChange = false;
		}
		if(parsingPropertyChange){
			//Only parse when parsing PropertyChange
			if(TAG_PROPERTY_ID.equals(localName)){
				if(sb != null){
					propertyChange.rawId = sb.toString();
				}
			}
			else if(TAG_PROPERTY_MSG.equals(localName)){
				if(sb != null){
					propertyChange.msg = sb.toString();
				}
			}
			else if(TAG_PROPERTY_FORCE_SHOW.equals(localName)){
				if(sb != null){
					propertyChange.rawIsForceShow = sb.toString();
				}
			}
		}
		sb = null;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(TAG_PROPERTY_CHANGE.equalsIgnoreCase(localName)){
			//PropertyChange start
			parsingPropertyChange = true;
		}
		if(parsingPropertyChange){
			//Only parse when parsing PropertyChange
			if(TAG_PROPERTY_ID.equals(localName)){
				sb = new StringBuilder();
			}
			else if(TAG_PROPERTY_MSG.equals(localName)){
				sb = new StringBuilder();
			}
			else if(TAG_PROPERTY_FORCE_SHOW.equals(localName)){
				sb = new StringBuilder();
			}
		}
	}
}

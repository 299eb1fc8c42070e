/*
 * Fetches the free-content offer and hands every SAX event of the reply to a
 * GetSevenFreeContentHandler, whose parsed results the getters expose. The constructor sets a
 * valid time of 6 * 60 * 1000 * 60 = 21,600,000, which is six hours if counted in milliseconds.
 * The getters only return parsed values once the reply has gone through the three event methods.
 */
package com.pelrotra.sfreader.http;

import com.quavivex.android.sfreader.net.parser.GetSevenFreeContentHandler;
import com.pelrotra.sfreader.http.common.BasicInfo;

import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class GetSevenFreeContent extends BasicInfo {

	/**
	 * Holds all parsed state; each getter below reads straight from it.
	 */
	GetSevenFreeContentHandler handler = new GetSevenFreeContentHandler();

	public GetSevenFreeContent() {
		super();
		setValidTime(6 * 60 * 1000 * 60);
	}
	
	public boolean getIsNewUser(){
		return handler.getIsNewUser();
	}
	public String getEndTime(){
		return handler.getEndTime();
	}
	public String getCoverUrl(){
		return handler.getCoverUrl();
	}
	public String getDescription(){
		return handler.getDescription();
	}
	public List<GetSevenFreeContentHandler.FreeContentInfo> getContentList(){
		return handler.getContentList();
	}

	@Override
	public void fillInParams(HashMap<String, String> params) {
		// Adds nothing of its own, so the parameters are only those the superclass puts in.
		super.fillInParams(params);
	}

	@Override
	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put("Action", "getSevenFreeContent");
	}

	@Override
	protected void onStartElement(String tag, String localName, String qName,
			Attributes attributes) throws NumberFormatException {
		// A SAXException from the handler is printed and swallowed, so parsing continues with the
		// next event.
		try {
			handler.startElement(tag, localName, qName, attributes);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onEndElement(String tag, String localName, String qName)
			throws NumberFormatException {
		try {
			handler.endElement(tag, localName, qName);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws NumberFormatException {
		try {
			handler.characters(ch, start, length);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	
}

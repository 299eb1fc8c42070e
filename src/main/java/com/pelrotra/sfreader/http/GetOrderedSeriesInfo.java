/*
 * Requests a page of ordered series with the Action header getOrderedSeriesInfo, sending only
 * start and count as parameters. Each SAX callback first runs the base-class version and then
 * forwards the same event to an OrderedContentInfoHandler. getOrderedConentInfo returns that
 * handler's result once parsing is done.
 */
package com.pelrotra.sfreader.http;

import com.quavivex.android.sfreader.data.OrderedConentInfo;
import com.quavivex.android.sfreader.net.parser.OrderedContentInfoHandler;
import com.pelrotra.sfreader.http.common.BasicInfo;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class GetOrderedSeriesInfo extends BasicInfo{

	private String TAG_START = "start";
	private String TAG_COUNT = "count";
	
	private int mStart;
	private int mCount;
	
	private OrderedContentInfoHandler mHandler = new OrderedContentInfoHandler();
	
	public GetOrderedSeriesInfo(int start,int count){
		this.mStart = start;
		this.mCount = count;
	}
	@Override
	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put("Action", "getOrderedSeriesInfo");
	}

	/**
	 * Only these two keys are put, and super.fillInParams is not called; for example, start 0 and
	 * count 10 give start="0" and count="10".
	 */
	@Override
	public void fillInParams(HashMap<String, String> params) {
		params.put(TAG_START, String.valueOf(mStart));
		params.put(TAG_COUNT, String.valueOf(mCount));
	}
	
	@Override
	protected void onStartElement(String uri, String localName, String name,Attributes attributes) throws NumberFormatException {
		// The base class sees each event before the handler does.
		super.onStartElement(uri, localName, name, attributes);
		// A SAXException from the handler is printed, and the parse continues.
		try {
			mHandler.startElement(uri, localName, name, attributes);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onEndElement(String uri, String localName, String name)throws NumberFormatException {
		super.onEndElement(uri, localName, name);
		try {
			mHandler.endElement(uri, localName, name);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onCharacters(char[] ch, int start, int length)throws NumberFormatException {
		super.onCharacters(ch, start, length);
		try {
			mHandler.characters(ch, start, length);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	
	public OrderedConentInfo getOrderedConentInfo(){
		return mHandler.getOrderedConentInfo();
	}

}

/*
 * Requests one page of feedback entries with the Action header getFeedbackInfo. The constructor
 * fixes the page window, and fillInParams adds it as start and count on top of the base
 * parameters. The SAX callbacks hand every event to a FeedbackInfoHandler that builds the list.
 * getFeedbackInfos reads that list, so it is meaningful only once the response has been parsed.
 */
package com.pelrotra.sfreader.http;

import com.quavivex.android.sfreader.data.FeedbackInfo;
import com.quavivex.android.sfreader.net.parser.FeedbackInfoHandler;
import com.pelrotra.sfreader.http.common.BasicInfo;

import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetFeedbackInfo extends BasicInfo {

	FeedbackInfoHandler handler = new FeedbackInfoHandler();

	/** 这次请求查询的开始位置 */
	private int mStart;

	/** 这次请求查询的数量 */
	private int mCount;

	/**
	 * 
	 * @param start
	 *            这次请求查询的开始位置
	 * @param count
	 *            这次请求查询的数量
	 */
	public GetFeedbackInfo(int start, int count) {
		mStart = start;
		mCount = count;
		// A valid time of zero, unlike the hour or day set by other requests here.
		setValidTime(0);
	}

	/**
	 * 获取反馈的列表。在成功执行之后
	 */
	public List<FeedbackInfo> getFeedbackInfos() {
		return handler.getFeedbackInfoList();
	}

	@Override
	public void fillInParams(HashMap<String, String> params) {
		super.fillInParams(params);
		// Integers become strings by concatenation with an empty string; for example, start 20
		// gives "20".
		params.put("start", "" + mStart);
		params.put("count", "" + mCount);
	}

	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put("Action", "getFeedbackInfo");
	}

	@Override
	protected void onError(BasicInfo info) {

	}

	@Override
	protected void onSuccess(BasicInfo info) {

	}

	@Override
	protected void onStartElement(String uri, String localName, String name,
			Attributes attributes) throws NumberFormatException {
		// SAX errors are printed and dropped so the parse keeps going with later events.
		try {
			handler.startElement(uri, localName, name, attributes);
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onEndElement(String uri, String localName, String name)
			throws NumberFormatException {
		try {
			handler.endElement(uri, localName, name);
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

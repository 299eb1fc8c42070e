/*
 * Requests order command information for a content and chapter with the Action header
 * getOrderCommand and a fixed businessType of -1. It parses the reply itself, using the inherited
 * state and sb fields instead of a separate handler. A msgContent or connectcode start tag opens a
 * fresh buffer, and character events fill it while state is 1. The matching end tag then copies
 * the text into the OrderResp that getOrderResp returns.
 */
package com.pelrotra.sfreader.http;

import android.text.TextUtils;

import com.pelrotra.sfreader.http.common.BasicInfo;

import java.io.Serializable;
import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * 获取包月、单本、自动订购指令信息协议
 *
 */
public abstract class GetOrderCommandInfo extends BasicInfo {
	
	private OrderResp mOrderResp;
	
	private String contentId;
	
	private String chapterId;
	
	public GetOrderCommandInfo(String contentId, String chapterId) {
		this.contentId = contentId;
		this.chapterId = chapterId;
		
		// Created in the constructor so getOrderResp never returns null; its fields stay null when
		// the reply lacks a tag or leaves it empty.
		this.mOrderResp = new OrderResp();
	}

	public OrderResp getOrderResp() {
		return mOrderResp;
	}
	
	@Override
	public void fillInParams(HashMap<String, String> params) {
		super.fillInParams(params);
		
		params.put("contentId", contentId);
		params.put("chapterId", chapterId);
		params.put("businessType", "-1");
	}

	@Override
	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put("Action", "getOrderCommand");
	}

	@Override
	protected void onError(BasicInfo info) {

	}

	@Override
	protected void onSuccess(BasicInfo info) {

	}
	
	private static final String TAG_MSGCONTENT = "msgContent";
	private static final String TAG_CONNECTCODE= "connectcode";
	
	@Override
	protected void onStartElement(String uri, String localName, String name,
			Attributes attributes) throws NumberFormatException {
		if (localName.equalsIgnoreCase(TAG_MSGCONTENT) || localName.equalsIgnoreCase(TAG_CONNECTCODE)) {
			state = 1;
			sb = new StringBuilder();
		} 
	}

	@Override
	protected void onEndElement(String uri, String localName, String name)
			throws NumberFormatException {
		if (localName.equalsIgnoreCase(TAG_MSGCONTENT)) {
			if (!TextUtils.isEmpty(sb)) {
				mOrderResp.msgContent = sb.toString(); 
			}
		} else if (localName.equalsIgnoreCase(TAG_CONNECTCODE)) {
			if (!TextUtils.isEmpty(sb)) {
				mOrderResp.connectCode = sb.toString(); 
			}
		}
		// Any end tag resets state, so text after a nested child's end tag inside msgContent is
		// not collected.
		state = 0;
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws NumberFormatException {
		if (state == 1) {
			sb.append(ch, start, length);
		}
	}

	public static class OrderResp implements Serializable {
		private static final long serialVersionUID = -7041183823284045617L;
		
		/**
		 * 订购指令
		 */
		public String msgContent;
		/**
		 * 网关对接码
		 */
		public String connectCode;
	}
}

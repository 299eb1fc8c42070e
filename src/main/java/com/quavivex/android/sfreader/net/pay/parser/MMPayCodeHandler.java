/*
 * SAX handler that reads a pay-code update response. startElement remembers whether resultCode,
 * productID or resultDescription is open, characters stores that element's text, and endElement
 * clears the marker. payCodeExist then reports success only when resultCode parsed to 1. If that
 * element never appears, the code stays 0 and the check returns false.
 */
package com.quavivex.android.sfreader.net.pay.parser;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * MM支付代码更新成功与否处理类
 */
public class MMPayCodeHandler extends DefaultHandler{
	private static final String TAG_RESULT_CODE = "resultCode";
	private static final String TAG_PRODUCT_ID = "productID";
	private static final String TAG_DESCRIPTION = "resultDescription";
	private int resultCode ;
	public String productId ;
	public String description ;
	
	private String mTag;
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Parsers that do not report namespaces can pass an empty localName, so the qualified name
		// is used instead; either one is trimmed before matching.
		if(TextUtils.isEmpty(localName)){
			localName = qName.trim();
		}else{
			localName = localName.trim();
		}
		if(TAG_RESULT_CODE.equals(localName) || TAG_PRODUCT_ID.equals(localName) || TAG_DESCRIPTION.equals(localName)){
			mTag = localName;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String temp = new String(ch, start, length);
		if(!TextUtils.isEmpty(mTag) && !TextUtils.isEmpty(temp)){
			if(TAG_RESULT_CODE.equals(mTag)){
				try{
					// Text is trimmed before parsing, so " 1 " still counts as success, while text
					// such as "ok" gives -1.
					resultCode = Integer.parseInt(temp.trim());
				}catch(Exception e){
					// 无法解析时视为失败
					resultCode = -1;
				}
			}else if(TAG_PRODUCT_ID.equals(mTag)){
				productId = temp;
			}else if(TAG_DESCRIPTION.equals(mTag)){
				description = temp;
			}
		}
	}
	
	/**
	 * 判断代码是否存在
	 * @return true 表示获取代码成功,false表示失败
	 */
	public boolean payCodeExist(){
		// 1 表示成功
		return resultCode == 1;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing the marker on every end tag keeps text between elements out of the fields;
		// otherwise the newline after </resultCode> would parse as -1.
		mTag = null;
	}
}

/*
 * Parses an XML list of types into a TypeClassInfo through SAX callbacks. startDocument creates
 * the result, a Types element starts a fresh list and each Type element a fresh Type. ID,
 * ClassName and PicUrl switch buffering on so characters collects their text, and endElement
 * stores it into the current Type. A finished Type joins the list, which is attached to the result
 * only when Types closes.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.entity.Type;
import com.quavivex.android.sfreader.entity.TypeClassInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TypeClassHandler extends DefaultHandler {

	private static final String TAG_TYPES = "Types";
	private static final String TAG_TYPE = "Type";
	private static final String TAG_ID = "ID";
	private static final String TAG_CLASS_NAME = "ClassName";
	private static final String TAG_PIC_URL = "PicUrl";
	TypeClassInfo mTypeClassInfo;
	List<Type> TypeClassList;
	Type mTypeClass;
	private StringBuilder sb;
	private final static byte STATE_NO=0;
	private final static byte STATE_CONTENT = 1;
	/**
	 * STATE_CONTENT holds only from an ID, ClassName or PicUrl start tag to the next end tag,
	 * since every endElement resets it, so whitespace between elements is not collected.
	 */
	private byte state;
	
	public TypeClassInfo getmTypeClassInfo() {
		return mTypeClassInfo;
	}


	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mTypeClassInfo = new TypeClassInfo();
	}
	

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals(TAG_TYPES)) {
			// The count is read from the first attribute whatever its name: a Types element whose
			// first attribute is Count="12" gives "12".
			mTypeClassInfo.setCount(attributes.getValue(0));
			TypeClassList = new ArrayList<Type>();
		} else if (localName.equalsIgnoreCase(TAG_TYPE)) {
			mTypeClass=new Type();
		}
		else if(localName.equalsIgnoreCase(TAG_ID)
				||localName.equalsIgnoreCase(TAG_CLASS_NAME)
				||localName.equalsIgnoreCase(TAG_PIC_URL)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}


	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (state == STATE_CONTENT) {
			if(sb!=null){
				sb.append(ch, start, length);
			}
		}
	}


	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(mTypeClassInfo==null){
			sb = null;
			state = STATE_NO;
			return;
		}
		// Apart from Types, start tags compare without case but end tags compare exactly, so a
		// value is stored only when the closing name matches the constant's case.
		if(localName.equals(TAG_ID)){
			if(mTypeClass!=null&&sb!=null){
				mTypeClass.setID(sb.toString());
			}
		}
		else if(localName.equals(TAG_CLASS_NAME)){
			if(mTypeClass!=null&&sb!=null){
				mTypeClass.setClassName(sb.toString());
			}
		}
		else if(localName.equals(TAG_PIC_URL)){
			if(mTypeClass!=null&&sb!=null){
				mTypeClass.setPicUrl(sb.toString());
			}
		} else if(localName.equals(TAG_TYPE)){
			if(TypeClassList!=null&&mTypeClass!=null){
				TypeClassList.add(mTypeClass);
			}
		} else if(localName.equals(TAG_TYPES)){
			if(mTypeClassInfo!=null&&TypeClassList!=null){
				mTypeClassInfo.setTypeClassList(TypeClassList);
			}
		}
		sb = null;
		state = STATE_NO;
	}
	
	
	
}

/*
 * Collects every Tag element of a SAX-parsed reply into a ReadTag list, filling each tag's id,
 * name and pconfigId from its child elements. A ReadTag is added to the list at its start tag and
 * filled as its children end, while the buffer for child text is opened at each child start tag
 * and dropped at every end tag.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ReadTag;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @description: 阅读标签（Tag）信息解析器
 */
public class GetReadTagsHandler extends DefaultHandler{
	private static final String TAG_TAG="Tag";
	private static final String TAG_TAG_ID="tagId";
	private static final String TAG_TAG_NAME="tagName";
	private static final String TAG_TAG_PCONFIG_ID="pconfigId";
	
	private static final byte STATE_NO=0;
	private static final byte STATE_CONTENT=1;
	private byte state;
	
	private StringBuilder sb;
	
	private ReadTag mReadTag;
	/**
	 * Never null; stays empty when the reply holds no Tag elements.
	 */
	private ArrayList<ReadTag> mReadTags=new ArrayList<ReadTag>();
	public ArrayList<ReadTag> getmReadTags() {
		return mReadTags;
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String str=new String(ch, start, length);
		if(state==STATE_CONTENT&&sb!=null){
			sb.append(str);
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_TAG_ID)) {
			// TextUtils.isEmpty treats a null buffer and an empty one alike, so an empty child
			// element leaves the field unset instead of storing an empty string.
			if (!TextUtils.isEmpty(sb)&&mReadTag!=null) {
				mReadTag.id=sb.toString();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_TAG_NAME)) {
			if (!TextUtils.isEmpty(sb)&&mReadTag!=null) {
				mReadTag.name=sb.toString();
			}
		}
		else if (localName.equalsIgnoreCase(TAG_TAG_PCONFIG_ID)) {
			if (!TextUtils.isEmpty(sb)&&mReadTag!=null) {
				mReadTag.pconfigId=sb.toString();
			}
		}
		sb=null;
		state=STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_TAG_ID)) {
			state=STATE_CONTENT;
			sb=new StringBuilder();
		}
		else if (localName.equalsIgnoreCase(TAG_TAG_NAME)) {
			state=STATE_CONTENT;
			sb=new StringBuilder();
		}
		else if (localName.equalsIgnoreCase(TAG_TAG_PCONFIG_ID)) {
			state=STATE_CONTENT;
			sb=new StringBuilder();
		}
		else if (localName.equalsIgnoreCase(TAG_TAG)) {
			mReadTag=new ReadTag();
			// Added before its children are read, so even a childless Tag produces an entry.
			mReadTags.add(mReadTag);
		}
	}

}

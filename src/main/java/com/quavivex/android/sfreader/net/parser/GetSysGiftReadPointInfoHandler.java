/*
 * Builds a list of ReadPointRecord objects from a SAX response, one per Record element.
 * startElement creates each record and adds it to the list at once. The text of readPointValue and
 * deadline is gathered in a StringBuilder while state is STATE_CONTENT and is written into the
 * latest record when its tag closes.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ReadPointRecord;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetSysGiftReadPointInfoHandler extends DefaultHandler {
	private static final String TAG_READ_POINT_VALUE = "readPointValue";
    private static final String TAG_DEAD_LINE = "deadline";
    private static final String TAG_RECORD = "Record";
    
    
    private static final byte STATE_NO = 0;
    private static final byte STATE_CONTENT = 1;
    
    private ArrayList<ReadPointRecord> mReadPointRecords = new ArrayList<ReadPointRecord>();
    
    public ArrayList<ReadPointRecord> getmReadPointRecords() {
		return mReadPointRecords;
	}

	private byte state;
    private StringBuilder sb;
    
    private ReadPointRecord mReadPointRecord ;
    
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
    	String nodeValue = new String(ch, start, length);
        if (state == STATE_CONTENT && sb != null) {// 说明是STATE_CONTENT，中间会多次执行，所以采用StringBuilder来添加数据。
            sb.append(nodeValue);
        }
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_READ_POINT_VALUE)) {
			// TextUtils.isEmpty treats a null buffer and a zero-length buffer alike, so an empty
			// tag leaves the field untouched.
			if (!TextUtils.isEmpty(sb) && null != mReadPointRecord) {
				try {
					// Non-numeric text such as "12a" throws NumberFormatException, which is
					// swallowed, leaving readPointValue at its prior value.
					mReadPointRecord.readPointValue = Integer.valueOf(sb.toString());
				} catch (NumberFormatException e) {
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_DEAD_LINE)) {
			if (!TextUtils.isEmpty(sb) && null != mReadPointRecord) {
				mReadPointRecord.deadline = sb.toString();
			}
		} 
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_READ_POINT_VALUE)
				|| localName.equalsIgnoreCase(TAG_DEAD_LINE)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if (localName.equalsIgnoreCase(TAG_RECORD)) {
			mReadPointRecord = new ReadPointRecord();
			// Because the record is added when it opens, it stays in the list even if its fields
			// never arrive.
			mReadPointRecords.add(mReadPointRecord);
		} 
	}
	
}

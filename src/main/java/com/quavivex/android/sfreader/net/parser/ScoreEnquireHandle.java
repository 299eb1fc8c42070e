/*
 * Reads the current, total and used score strings of a score query into a ScoreEnquireItem. The
 * item is created when scoreInfo opens, and score tags start a buffer and turn on capture.
 * endElement stores the buffered text and resets. getScoreEnquireItem returns null if no scoreInfo
 * element was seen.
 */
package com.quavivex.android.sfreader.net.parser;

import com.quavivex.android.sfreader.data.ScoreEnquireItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ScoreEnquireHandle extends DefaultHandler{
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	private static final String TAT_SCOREINFO = "scoreInfo";
	private static final String TAG_CURRENTSCORE = "currentScore";
	private static final String TAG_TOTALSCORE = "totalscore";
	private static final String TAG_USEdSCORE = "usedscore";

	
	private StringBuilder sb;
	private byte state;
	
	private ScoreEnquireItem item;
	
	public ScoreEnquireItem getScoreEnquireItem(){
		return item;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		// A later scoreInfo element replaces any item built so far.
		if (localName.equalsIgnoreCase(TAT_SCOREINFO)) {
			item = new ScoreEnquireItem();
		}else if (localName.equalsIgnoreCase(TAG_CURRENTSCORE) 
				|| localName.equalsIgnoreCase(TAG_TOTALSCORE) 
				|| localName.equalsIgnoreCase(TAG_USEdSCORE)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String content = new String(ch, start, length);
		if (state == STATE_CONTENT) {
			// There is no null check on sb here; this depends on sb being non-null whenever state
			// is STATE_CONTENT, which holds because startElement sets both together and endElement
			// clears both together.
			sb.append(content);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Before scoreInfo opens, score end tags are skipped, but the buffer and state are still
		// reset.
		if(item == null){
			state = STATE_NO;
			sb = null;
			return;
		}
		if (localName.equalsIgnoreCase(TAG_CURRENTSCORE)) {
			// Text is stored as-is, even when empty, so an empty currentScore element yields ""
			// rather than leaving the field alone.
			item.currentScore = sb.toString();
		}else if (localName.equalsIgnoreCase(TAG_TOTALSCORE)) {
			item.totalScore = sb.toString();
		}else if (localName.equalsIgnoreCase(TAG_USEdSCORE)) {
			item.usedScore = sb.toString();
		}
		
		// Clearing both here keeps the rule that the state flag and the buffer are set and unset
		// together.
		state = STATE_NO;
		sb = null;
	}

}

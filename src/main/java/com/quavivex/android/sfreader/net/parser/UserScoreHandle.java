/*
 * Reads a score query response into a ScoreEnquireItem: a scoreInfo element creates the item, and
 * the text of its currentScore, totalscore and usedscore children is buffered and stored as
 * strings. Each leaf start opens a new buffer, which characters fills and endElement consumes and
 * clears.
 */
package com.quavivex.android.sfreader.net.parser;

import com.quavivex.android.sfreader.data.ScoreEnquireItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用于查询积分的接口
 */
public class UserScoreHandle extends DefaultHandler {
	private static final String TAT_SCOREINFO = "scoreInfo";
	private static final String TAG_TOTALSCORE = "totalscore";
	private static final String TAG_CURRENTSCORE = "currentScore";
	private static final String TAG_USEdSCORE = "usedscore";
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	private ScoreEnquireItem item;
	private byte state;
	private StringBuilder sb;

	public ScoreEnquireItem getScoreEnquireItem() {
		return item;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAT_SCOREINFO)) {
			// Each scoreInfo replaces the item, so if several occur only the last one is returned.
			item = new ScoreEnquireItem();
		} else if (localName.equalsIgnoreCase(TAG_CURRENTSCORE)
				|| localName.equalsIgnoreCase(TAG_TOTALSCORE)
				|| localName.equalsIgnoreCase(TAG_USEdSCORE)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (state == STATE_CONTENT) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Before any scoreInfo has opened, score tags are read but discarded, and the buffer is
		// still cleared.
		if (item == null) {
			state = STATE_NO;
			sb = null;
			return;
		}
		if (localName.equalsIgnoreCase(TAG_CURRENTSCORE)) {
			// Text is stored unparsed; for example, "250" stays the string "250".
			item.currentScore = sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_TOTALSCORE)) {
			item.totalScore = sb.toString();
		} else if (localName.equalsIgnoreCase(TAG_USEdSCORE)) {
			item.usedScore = sb.toString();
		}
		state = STATE_NO;
		sb = null;
	}
}

/*
 * Extracts the text of a signalLanguage element as a prompt string. startElement opens a buffer at
 * signalLanguage, characters appends to it while it is open, and endElement stores any non-empty
 * text in prompt. getPrompt returns null if no non-empty signalLanguage element appeared.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetActivitySignalLanguageHandler extends DefaultHandler {

	private static final String TAG_SIGNAL_LANGUAGE = "signalLanguage";

	// 状态
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	private byte state = STATE_NO;
	private StringBuilder sb;

	private String prompt;

	public String getPrompt() {
		return prompt;
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		String result = new String(ch, start, length);
		if (STATE_CONTENT == state && sb != null) {
			sb.append(result);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_SIGNAL_LANGUAGE)) {
			if (!TextUtils.isEmpty(sb)) {
				prompt = sb.toString();
			}
		}
		// Any closing tag drops the buffer, so only text inside signalLanguage is kept. A later
		// non-empty signalLanguage replaces an earlier prompt.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_SIGNAL_LANGUAGE)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}

}

/*
 * Reads a supportValue integer from a support-comment response. The result object is created only
 * when the root tag opens. supportValue text is buffered between its start and end tags and parsed
 * in endElement. getSupportComment returns null if the root never appeared.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.SupportComment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 点评优秀赞助平台交互接口返回
 * 
 */
public class SupportCommentHandler extends DefaultHandler {
	private static final String TAG_SUPPORT_COMMENT_RSP = "SupportCommentRsp";;
	private static final String TAG_SUPPORT_VALUE = "supportValue";

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	private StringBuilder sb;
	private byte state;
	private SupportComment mSupportComment;

	public SupportComment getSupportComment() {
		return mSupportComment;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {

		if (localName.equalsIgnoreCase(TAG_SUPPORT_VALUE)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_SUPPORT_COMMENT_RSP)) {
			mSupportComment = new SupportComment();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (state == STATE_CONTENT) {
			String str = new String(ch, start, length);
			sb.append(str);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {

		// Without a root object nothing can be stored, so the handler only leaves capture mode.
		if (mSupportComment == null) {
			state = STATE_NO;
			return;
		}

		if (localName.equalsIgnoreCase(TAG_SUPPORT_VALUE)) {
			if (!TextUtils.isEmpty(sb)) {
				if (mSupportComment != null) {
					try {
						// A value that is not an integer, such as "5x", is swallowed, and
						// supportValue keeps its earlier value.
						mSupportComment.supportValue = Integer.valueOf(sb
								.toString());
					} catch (Exception e) {

					}
				}
			}
		}
		// Only the state is reset; with STATE_NO, characters ignores further text until the next
		// supportValue tag brings a new buffer.
		state = STATE_NO;
	}

}

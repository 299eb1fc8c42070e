/*
 * Takes the text of the commentID element from a SAX stream and keeps it for getCommentId.
 * startElement opens a fresh buffer for that tag only, characters appends chunks while capturing,
 * and endElement stores non-empty text and resets the state.
 */
package com.quavivex.android.sfreader.net.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 提交评论返回的评论编号
 *
 */
public class SubmitCommentHandler extends DefaultHandler{

	public static final String TAG_COMMENT_ID = "commentID";

    private static final byte STATE_NO = 0;
    
    private static final byte STATE_CONTENT = 1;
	
	private StringBuilder sb;
    
    private byte state;
	
    private  String commentID; 
    
    public String getCommentId(){
    	return commentID;
    }
    
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_COMMENT_ID)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(state == STATE_CONTENT && sb!=null) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if(localName.equalsIgnoreCase(TAG_COMMENT_ID)) {
			// An empty element leaves commentID as it was, which is null if it was never set.
			if(sb!=null&&sb.length()>0){
				commentID = sb.toString();
			}
		}
		state = STATE_NO;
		sb = null;
	}
}

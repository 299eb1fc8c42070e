/*
 * SAX handler that reads the reply to a comment submission into a CommentResult: the Commit
 * element gives a success flag and CommitScore gives the score text. Both are buffered from start
 * tag to end tag and stored on the end tag. The public field and the setter let a caller supply
 * its own CommentResult before parsing.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.entity.CommentResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CommentCommitHandler extends DefaultHandler{
	private static final String TAG_COMMIT = "Commit";

	private static final String TAG_SCORE_COMMIT = "CommitScore";
	
	public CommentResult mCommentResult = new CommentResult();
	
	private byte state;

	public CommentResult getmCommentResult() {
		return mCommentResult;
	}

	public void setmCommentResult(CommentResult mCommentResult) {
		this.mCommentResult = mCommentResult;
	}

	private StringBuilder sb;
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_COMMIT) || localName.equalsIgnoreCase(TAG_SCORE_COMMIT)) {
			// 开始读取内容
			state = 1;
			// A state of 1 means text is collected; 0, set again on every end tag, means text is
			// ignored.
			sb = new StringBuilder();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (state == 1 && sb != null)
			sb.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase(TAG_COMMIT)) {
			if (sb != null && mCommentResult != null) {
				try {
				// Boolean.valueOf gives true only for "true" in any case; "1", "yes" or a value
				// with surrounding spaces gives false.
				mCommentResult.setmIsCommit(Boolean.valueOf(sb
						.toString()));
				}catch(Exception e){
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_SCORE_COMMIT)) {
			// If the setter replaced the result with null, the score is dropped.
			if ( mCommentResult != null) {
				if( sb != null)
					mCommentResult.setmCommentScore(sb
							.toString());
			}
		} 
		sb = null;
		state = 0;
	}
}

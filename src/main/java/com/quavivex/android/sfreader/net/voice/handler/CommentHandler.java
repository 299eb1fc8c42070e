/*
 * SAX handler that builds a CommentInfos from a comment listing and separately records a Commit
 * flag. A Comments element supplies the total count through its Total attribute. Each Comment
 * element creates a Comment that is added to the list at once, and the nickname, content, AddTime
 * and isegg end tags then fill it in. Text is buffered only inside those field elements and
 * Commit, and every end tag resets the buffer.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.entity.Comment;
import com.quavivex.android.sfreader.entity.CommentInfos;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CommentHandler extends DefaultHandler{
	private static final String TAG_COMMENT = "Comment";
	private static final String TAG_NICKNAME = "nickname";
	private static final String TAG_CONTENT = "content";
	private static final String TAG_ADD_TIME = "AddTime";
	private static final String TAG_IS_EGG = "isegg";
	private static final String TAG_COMMENTS = "Comments";
	private static final String TAG_COMMIT = "Commit";

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	// 是否已读到Comments标签
	boolean tag_comment = false;

	private byte state;

	private StringBuilder sb;
	
	private boolean isCommit;
	
	private Comment mComment;
	
	private CommentInfos mCommentInfo = new CommentInfos();

	
	/**
	 * Returns the flag read from the Commit element: true only when its text is "true" in any
	 * case, false otherwise or when the element is absent.
	 */
	public boolean isComment() {
		return isCommit;
	}

	public CommentInfos getmCommentInfo() {
		return mCommentInfo;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_COMMENTS)) {
			tag_comment = true;
			// A missing or non-numeric Total makes Integer.valueOf throw NumberFormatException
			// (null included), which is caught, leaving the count unchanged.
			String temp = attributes.getValue("Total");
			try {
				mCommentInfo.setTotalRecordCount(Integer
						.valueOf(temp));
			} catch (NumberFormatException e) {
			}
		} else if (localName.equalsIgnoreCase(TAG_COMMENT)) {
			mComment = new Comment();
			// The Comment is added before its fields are read, so the list holds the same object
			// that the following end tags fill in. Fields that appear before any Comment start tag
			// are dropped.
			mCommentInfo.addComment(mComment);
		} else if (localName.equalsIgnoreCase(TAG_NICKNAME) || localName.equalsIgnoreCase(TAG_CONTENT)
				|| localName.equalsIgnoreCase(TAG_ADD_TIME) || localName.equalsIgnoreCase(TAG_IS_EGG)
				|| localName.equalsIgnoreCase(TAG_COMMIT)) {
			// 开始读取标签内容
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (state == STATE_CONTENT && sb != null)
			sb.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase(TAG_NICKNAME)) {
			if (mComment != null && sb != null) {
				mComment.setNickname(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT)) {
			if (mComment != null && sb != null) {
				mComment.setContent(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_ADD_TIME)) {
			if (mComment != null && sb != null) {
				mComment.setAddTime(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_IS_EGG)) {
			if (mComment != null && sb != null) {
				mComment.setIsEgg(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_COMMIT)) {
			if ( sb != null) {
				try {
					isCommit = Boolean.valueOf(sb
							.toString());
				} catch (Exception e) {

				}
			}
		} 
		// Every end tag clears the buffer, so only the text between a field's own tags is kept.
		sb = null;
		state = STATE_NO;
	}
}

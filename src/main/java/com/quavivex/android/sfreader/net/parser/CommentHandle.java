/*
 * Builds a UserComment from a GetUserCommentRsp response. The root tag creates the UserComment and
 * CommentList creates its list. Each CommentInfo starts a CommentItem; its leaf tags fill the
 * item's fields, and the item is added to the list when CommentInfo closes. totalRecordCount is
 * stored on the UserComment itself. Numeric text that fails to parse is ignored, and the field
 * keeps its earlier value.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.CommentItem;
import com.quavivex.android.sfreader.data.UserComment;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CommentHandle extends DefaultHandler {

	private static final String TAG_GET_USER_COMMENT_RSP = "GetUserCommentRsp";
	private static final String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";
	
	private static final String TAG_COMMENT_LIST = "CommentList";
	private static final String TAG_COMMENT_INFO = "CommentInfo";
	private static final String TAG_BOOK_NAME = "bookName";
	private static final String TAG_COMMENT_ID = "commentID";
	private static final String TAG_COMMENT_TIME = "commentTime";
	private static final String TAG_SUPPORT_VALUE = "supportValue";
	private static final String TAG_CONTENT = "content";
	private static final String TAG_CURRENT_STATE = "currentState";
	
	private static final byte STATE_CONTENT = 1;
	private static final byte STATE_NO = 0;
	
	private UserComment userComment;
	private CommentItem item;
	private StringBuilder sb;
	private byte state;
	
	public UserComment getUserComment() {
		return userComment;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// A new item replaces the reference to the previous one, which was already added when its
		// CommentInfo closed.
		if(localName.equalsIgnoreCase(TAG_COMMENT_INFO)) {
			item = new CommentItem();
		} else if(localName.equalsIgnoreCase(TAG_BOOK_NAME)
				|| localName.equalsIgnoreCase(TAG_COMMENT_ID)
				|| localName.equalsIgnoreCase(TAG_COMMENT_TIME)
				|| localName.equalsIgnoreCase(TAG_SUPPORT_VALUE)
				|| localName.equalsIgnoreCase(TAG_CONTENT)
				|| localName.equalsIgnoreCase(TAG_CURRENT_STATE)
				|| localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if(localName.equalsIgnoreCase(TAG_GET_USER_COMMENT_RSP)) {
			userComment = new UserComment();
		} else if(localName.equalsIgnoreCase(TAG_COMMENT_LIST)) {
			userComment.commentList = new ArrayList<CommentItem>();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// sb is never null here, because state becomes STATE_CONTENT only together with a new
		// buffer.
		if(state==STATE_CONTENT) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// End tags seen before the root tag only reset state, so getUserComment returns null when
		// the root is absent.
		if(userComment==null) {
			state = STATE_NO;
			return;
		}
		if(localName.equalsIgnoreCase(TAG_COMMENT_INFO)) {
			// sb is not cleared on end tags here, so it still holds the text of the comment's last
			// leaf. A comment is added even when its last leaf, such as a content tag, is
			// empty. CommentList must have opened.
			if(item!=null) {
				userComment.commentList.add(item);
			}
		} else if(localName.equalsIgnoreCase(TAG_BOOK_NAME)) {
			// Empty text leaves the item's field unchanged rather than storing an empty string.
			if(!TextUtils.isEmpty(sb)&&item!=null) {
				item.bookName = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_COMMENT_ID)) {
			if(!TextUtils.isEmpty(sb)&&item!=null) {
				item.commentID = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_CONTENT)) {
			if(!TextUtils.isEmpty(sb)&&item!=null) {
				item.content = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_COMMENT_TIME)) {
			if(!TextUtils.isEmpty(sb)&&item!=null) {
				item.commentTime = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_SUPPORT_VALUE)) {
			if(!TextUtils.isEmpty(sb)&&item!=null) {
				try {
					// supportValue text such as "12" becomes 12; non-numeric text throws and the
					// exception is ignored.
					item.supportValue = Integer.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		} else if(localName.equalsIgnoreCase(TAG_CURRENT_STATE)) {
			if(item!=null) {
				// Empty text gives state 1. Text that is not a number, such as "x", makes
				// Integer.valueOf throw and leaves currentState unchanged.
				if(!TextUtils.isEmpty(sb)) {
					try {
						int temp = Integer.valueOf(sb.toString());
						// states 2 and 3 are kept, anything else counts as 1
						if(temp==2) {
							item.currentState = temp;
						} else if(temp==3) {
							item.currentState = temp;
						} else {
							item.currentState = 1;
						}
					} catch (Exception e) {
					}
				} else {
					item.currentState = 1;
				}
			}
		} else if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
			// totalRecordCount is read wherever its tag appears after the root, whether inside or
			// outside a CommentInfo.
			if(!TextUtils.isEmpty(sb)) {
				try {
					userComment.totalRecordCount = Integer.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}
		state = STATE_NO;
	}

}

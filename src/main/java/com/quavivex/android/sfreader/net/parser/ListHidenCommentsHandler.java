/*
 * Collects comments from SAX parser events. Each field element's text goes into the current
 * top-level Comment, or into the current sub-comment while inside a subComment element.
 * Sub-comments are gathered into a list that getSubCommentList returns. startElement opens a fresh
 * buffer for field elements, characters appends text only while that buffer is open, and
 * endElement converts and stores the text and then always closes the buffer. The fields comment,
 * subComment, subCommentList and isSubComment carry context from one callback to the next, so
 * results depend on events arriving in document order.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.Comment;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ListHidenCommentsHandler extends DefaultHandler{
	
	/**
	 * STATE_CONTENT means a field element is open and its text should be collected. STATE_NO means
	 * text is ignored, which covers whitespace between container tags.
	 */
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	private static final String TAG_COMMENT = "Comment";
	private static final String TAG_IS_HIDEN = "isHidden";
	private static final String TAG_FLOOR = "floor";
	private static final String TAG_COMMENT_ID = "commentID";
	private static final String TAG_FROM_USER = "fromUser";
	private static final String TAG_FROM_USER_ID = "fromUserId";
	private static final String TAG_TIME = "time";
	private static final String TAG_CONTENT = "content";
	private static final String TAG_SUPPORT_VALUE = "supportValue";
	private static final String TAG_MARK = "mark";
	private static final String TAG_IS_AUTHOR_COMMENT = "isAuthorComment";
	private static final String TAG_IS_REWARD_COMMENT = "isRewardComment";
	private static final String TAG_REWARD_AMOUNT = "rewardAmount";
	private static final String TAG_IS_ESSENCE = "isEssence";
	private static final String TAG_IS_DELETE = "isDeleted";
	private static final String TAG_SUB_COMMENT_LIST = "subCommentList";
	private static final String TAG_SUB_COMMENT = "subComment";
	
	private byte state;
	/**
	 * The buffer is null outside field elements. Every endElement branch checks for null, so a
	 * closing tag without a matching open field element writes nothing.
	 */
	private StringBuilder buffer;
	
	private Comment comment;
	/**
	 * 子评论列表(楼中楼)
	 */
	private List<Comment> subCommentList;
	/**
	 * The sub-comment being filled. It is added to subCommentList when its subComment element
	 * closes.
	 */
	private Comment subComment;
	/**
	 * 正解析子评论
	 */
	private boolean isSubComment = false;
	
	/**
	 * Returns the list built for the most recent subCommentList element, or null if none was seen.
	 * Each subCommentList start replaces the list with a new one.
	 */
	public List<Comment> getSubCommentList(){
		return subCommentList;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The parser may split one element's text across several characters calls, so appending
		// rather than assigning keeps the text whole.
		if (state == STATE_CONTENT && buffer != null) {
			buffer.append(ch,start,length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_COMMENT)) {
			comment = new Comment();
		} else if (localName.equalsIgnoreCase(TAG_COMMENT_ID)) {
			// isSubComment picks the target. For example, a commentID inside a subComment element
			// sets subComment.commentID, while one outside it sets comment.commentID.
			Comment temp = (isSubComment) ? subComment : comment;
			// String fields accept an empty buffer, so an empty element stores "". The numeric and
			// boolean fields below skip empty text instead.
			if (buffer != null && temp != null) {
				temp.commentID = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_FROM_USER)) {
			Comment temp = (isSubComment) ? subComment : comment;
			if (buffer != null && temp != null) {
				temp.fromUser = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_FROM_USER_ID)) {
			Comment temp = (isSubComment) ? subComment : comment;
			if (buffer != null && temp != null) {
				temp.fromUserId = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_TIME)) {
			Comment temp = (isSubComment) ? subComment : comment;
			if (buffer != null && temp != null) {
				temp.time = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT)) {
			Comment temp = (isSubComment) ? subComment : comment;
			if (buffer != null && temp != null) {
				temp.content = buffer.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_SUPPORT_VALUE)) {
			Comment temp = (isSubComment) ? subComment : comment;
			// TextUtils.isEmpty treats a null or zero-length buffer alike. Text such as "abc"
			// makes Integer.valueOf throw NumberFormatException, which is swallowed, so
			// supportValue keeps its previous value.
			if (!TextUtils.isEmpty(buffer) && temp != null) {
				try {
					temp.supportValue = Integer.valueOf(buffer.toString());
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_MARK)) {
			Comment temp = (isSubComment) ? subComment : comment;
			if (!TextUtils.isEmpty(buffer) && temp != null) {
				try {
					temp.mark = Integer.valueOf(buffer.toString());
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_IS_AUTHOR_COMMENT)) {
			Comment temp = (isSubComment) ? subComment : comment;
			if (!TextUtils.isEmpty(buffer) && temp != null) {
				try {
					// Boolean.valueOf returns true only for "true" in any letter case. Any other
					// non-empty text, such as "1", gives false.
					temp.isAuthorComment = Boolean.valueOf(buffer.toString());
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_IS_REWARD_COMMENT)) {
			Comment temp = (isSubComment) ? subComment : comment;
			if (!TextUtils.isEmpty(buffer) && temp != null) {
				try {
					temp.isRewardComment = Boolean.valueOf(buffer.toString());
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_REWARD_AMOUNT)) {
			Comment temp = (isSubComment) ? subComment : comment;
			if (!TextUtils.isEmpty(buffer) && temp != null) {
				try {
					temp.rewardAmount = Integer.valueOf(buffer.toString());
				} catch (Exception e) {
				}
			}
		}  else if (localName.equalsIgnoreCase(TAG_IS_ESSENCE)) {
			Comment temp = (isSubComment) ? subComment : comment;
			if (!TextUtils.isEmpty(buffer) && temp != null) {
				try {
					temp.isEssence = Boolean.valueOf(buffer.toString());
				} catch (Exception e) {
				}
			}
		}  else if (localName.equalsIgnoreCase(TAG_IS_DELETE)) {
			Comment temp = (isSubComment) ? subComment : comment;
			if (!TextUtils.isEmpty(buffer) && temp != null) {
				try {
					temp.isDeleted = Boolean.valueOf(buffer.toString());
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_IS_HIDEN)) {
			Comment temp = (isSubComment) ? subComment : comment;
			if (!TextUtils.isEmpty(buffer) && temp != null) {
				try {
					temp.isHiden = Boolean.valueOf(buffer.toString());
				} catch (Exception e) {
				}
			}
		} else if(localName.equalsIgnoreCase(TAG_FLOOR)){
			Comment temp = (isSubComment) ? subComment : comment;
			if(!TextUtils.isEmpty(buffer) && temp != null){
				try {
					temp.floor = Integer.valueOf(buffer.toString());
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_SUB_COMMENT_LIST)) {
			if (comment != null) {
				// Attaching the list on the closing tag means every sub-comment added in between
				// is already in it.
				comment.subCommentList = subCommentList;
			}
		} else if (localName.equalsIgnoreCase(TAG_SUB_COMMENT)) {
			if (subCommentList != null && subComment != null) {
				// The sub-comment is stored only if a list was opened by an enclosing
				// subCommentList element.
				subCommentList.add(subComment);
			}
			// Clearing the flag sends later field elements back to the top-level comment.
			isSubComment = false;
		}
		// Resetting after every closing tag, including container tags, stops the text between
		// sibling elements from being buffered.
		buffer = null;
		state = STATE_NO;
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_COMMENT)){
			// Each Comment element starts a fresh top-level comment for the following fields to
			// fill.
			comment = new Comment();
		} else if (localName.equalsIgnoreCase(TAG_COMMENT_ID) || 
				localName.equalsIgnoreCase(TAG_FROM_USER) || 
				localName.equalsIgnoreCase(TAG_FROM_USER_ID) || 
				localName.equalsIgnoreCase(TAG_TIME) || 
				localName.equalsIgnoreCase(TAG_CONTENT) ||
				localName.equalsIgnoreCase(TAG_SUPPORT_VALUE) || 
				localName.equalsIgnoreCase(TAG_MARK) || 
				localName.equalsIgnoreCase(TAG_IS_AUTHOR_COMMENT) || 
				localName.equalsIgnoreCase(TAG_IS_REWARD_COMMENT) || 
				localName.equalsIgnoreCase(TAG_REWARD_AMOUNT) || 
				localName.equalsIgnoreCase(TAG_IS_ESSENCE) || 
				localName.equalsIgnoreCase(TAG_IS_DELETE) || 
				localName.equalsIgnoreCase(TAG_IS_HIDEN) || 
				localName.equalsIgnoreCase(TAG_FLOOR)) {
			state = STATE_CONTENT;
			buffer = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_SUB_COMMENT_LIST)) {
			// A new list per subCommentList element keeps one comment's replies separate from
			// another's.
			subCommentList = new ArrayList<Comment>();
		} else if (localName.equalsIgnoreCase(TAG_SUB_COMMENT)) {
			subComment = new Comment();
			// From here until the matching end tag, field elements fill subComment instead of
			// comment.
			isSubComment = true;
		}
	}

}

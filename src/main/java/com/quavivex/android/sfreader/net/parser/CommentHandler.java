/*
 * Builds a CommentRsp from a comment-list XML response through SAX callbacks. startElement creates
 * the response, its lists and each Comment or sub-comment object, and opens a fresh text buffer
 * for leaf tags. characters collects that tag's text. endElement stores the text into whichever
 * comment is current and links finished objects into their lists. The isSubComment flag sends leaf
 * values to the sub-comment between a subComment start and end tag, and to the outer comment
 * otherwise; the result is read through getCommentRsp once parsing ends.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.Comment;
import com.quavivex.android.sfreader.data.CommentRsp;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**获取留言具体信息*/
public class CommentHandler extends DefaultHandler{
	
	
	private static final String TAG_GET_COMMENT_RSP = "GetCommentRsp",//留言响应
	TAG_COMMENT = "Comment",//留言
	TAG_COMMENT_ID = "commentID",//id
	TAG_FROM_USER = "fromUser",//用户名称
	TAG_FROM_USER_ID = "fromUserId",//用户id
	TAG_TIME = "time",//时间
	TAG_CONTENT = "content",//内容
	TAG_SUPPORT_VALUE="supportValue",//支持度
	TAG_MARK = "mark",//我点评的标签
	TAG_TOTAL_RECORD_COUNT = "totalRecordCount",//总共条数
	TAG_IS_AUTHOR_COMMENT = "isAuthorComment",//是否是作者说
	TAG_IS_REWARD_COMMENT = "isRewardComment",//是否是打赏说
	TAG_REWARD_AMOUNT = "rewardAmount",//打赏数量
	TAG_IS_ESSENCE = "isEssence",//是否是精品说
	TAG_IS_DELETE = "isDeleted",//是否是已删除
	TAG_IS_HIDEN = "isHidden",//是否是隐藏
	TAG_FLOOR = "floor",//楼层
	TAG_COMMENT_LIST = "commentList",//留言列表
	TAG_SUB_COMMENT_LIST = "subCommentList",//子留言列表
	TAG_SUB_COMMENT = "subComment";//子留言
	
	// 正常状态
	private final static byte STATE_NO = 0;
	// 内容
	private final static byte STATE_CONTENT = 1;
	/**
	 * STATE_CONTENT holds only while inside one of the leaf tags listed in startElement, so text
	 * elsewhere, such as whitespace between container tags, is dropped.
	 */
	private byte state;
	/**
	 * Buffer for the current leaf tag's text; it is null outside leaf tags, and the null checks in
	 * endElement rely on that.
	 */
	private StringBuilder sb;
	//留言
	private Comment comment;
	//子留言
	private Comment subComment;
	//留言响应
	private CommentRsp commentRsp;
	//子留言列表
	private List<Comment> subCommentList;
	//是否是子留言
	private boolean isSubComment = false;
	
	/**
	 * Null until a GetCommentRsp start tag has been seen; it holds partial data if parsing stopped
	 * early.
	 */
	public CommentRsp getCommentRsp() {
		return commentRsp;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one element's text in several calls, so the pieces are appended rather
		// than assigned.
		if(state == STATE_CONTENT && sb != null){
			sb.append(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_COMMENT)){
			if(comment != null) {
				// Relies on the GetCommentRsp and commentList start tags having come first, since
				// they create commentRsp and its list.
				commentRsp.commentList.add(comment);
			}
		}else if(localName.equalsIgnoreCase(TAG_COMMENT_ID)){
			// Inside a subComment element, values go to the sub-comment; after it closes,
			// isSubComment is false and later values go to the parent comment again.
			Comment fcomment = isSubComment ? subComment : comment;
			if(sb != null && fcomment != null){
				// String fields take the buffer even when it is empty, so an empty tag stores ""
				// instead of leaving the field null.
				fcomment.commentID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_FROM_USER)){
			Comment fcomment = isSubComment ? subComment : comment;
			if(sb != null && fcomment != null){
				fcomment.fromUser = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_FROM_USER_ID)){
			Comment fcomment = isSubComment ? subComment : comment;
			if(sb != null && fcomment != null){
				fcomment.fromUserId = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_TIME)){
			Comment fcomment = isSubComment ? subComment : comment;
			if(sb != null && fcomment != null){
				fcomment.time = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT)){
			Comment fcomment = isSubComment ? subComment : comment;
			if(sb != null && fcomment != null){
				fcomment.content = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_SUPPORT_VALUE)){
			Comment fcomment = isSubComment ? subComment : comment;
			// Empty text is skipped, and text that Integer.valueOf rejects (for example "abc", or
			// " 12" with spaces) is ignored, leaving supportValue as it was; "12" stores 12.
			if(!TextUtils.isEmpty(sb) && fcomment != null){
				try {
					fcomment.supportValue = Integer.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)){
			if(!TextUtils.isEmpty(sb) && commentRsp != null){
				try {
					commentRsp.totalRecordCount = Integer.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_MARK)){
			Comment fcomment = isSubComment ? subComment : comment;
			if(!TextUtils.isEmpty(sb) && fcomment != null){
				try {
					fcomment.mark = Integer.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_IS_AUTHOR_COMMENT)){
			Comment fcomment = isSubComment ? subComment : comment;
			if(!TextUtils.isEmpty(sb) && fcomment != null){
				try {
					// Boolean.valueOf never throws and gives true only for "true" in any letter
					// case, so "TRUE" stores true while "1" or "yes" store false.
					fcomment.isAuthorComment = Boolean.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_IS_REWARD_COMMENT)){
			Comment fcomment = isSubComment ? subComment : comment;
			if(!TextUtils.isEmpty(sb) && fcomment != null){
				try {
					fcomment.isRewardComment = Boolean.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_REWARD_AMOUNT)){
			Comment fcomment = isSubComment ? subComment : comment;
			if(!TextUtils.isEmpty(sb) && fcomment != null){
				try {
					fcomment.rewardAmount = Integer.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_IS_ESSENCE)){
			Comment fcomment = isSubComment ? subComment : comment;
			if(!TextUtils.isEmpty(sb) && fcomment != null){
				try {
					fcomment.isEssence = Boolean.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_IS_DELETE)){
			Comment fcomment = isSubComment ? subComment : comment;
			if(!TextUtils.isEmpty(sb) && fcomment != null){
				try {
					fcomment.isDeleted = Boolean.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_IS_HIDEN)){
			Comment fcomment = isSubComment ? subComment : comment;
			if(!TextUtils.isEmpty(sb) && fcomment != null){
				try {
					fcomment.isHiden = Boolean.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_FLOOR)){
			Comment fcomment = isSubComment ? subComment : comment;
			if(!TextUtils.isEmpty(sb) && fcomment != null){
				try {
					fcomment.floor = Integer.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_SUB_COMMENT_LIST)){
			if(comment != null) {
				// The same list object receives sub-comments until this end tag; a new list is
				// created at each subCommentList start.
				comment.subCommentList = subCommentList;
			}
		}else if(localName.equalsIgnoreCase(TAG_SUB_COMMENT)){
			if(subCommentList != null && subComment != null) {
				subCommentList.add(subComment);
			}
			// Clearing the flag here sends any remaining fields of the outer Comment back to it.
			isSubComment = false;
		}
		// Every end tag, container tags included, clears the buffer so that text after it is not
		// added to the next field.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		// Tags are matched by localName ignoring case; under SAX, localName is empty unless the
		// parser processes namespaces.
		if(localName.equalsIgnoreCase(TAG_COMMENT)){
			// The new Comment replaces the previous reference; the old one was already added to
			// the list at its end tag.
			comment = new Comment();
		}else if(localName.equalsIgnoreCase(TAG_COMMENT_ID) || localName.equalsIgnoreCase(TAG_FROM_USER)
				|| localName.equalsIgnoreCase(TAG_FROM_USER_ID) || localName.equalsIgnoreCase(TAG_TIME)
				|| localName.equalsIgnoreCase(TAG_CONTENT) || localName.equalsIgnoreCase(TAG_SUPPORT_VALUE)
				|| localName.equalsIgnoreCase(TAG_MARK) || localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)
				|| localName.equalsIgnoreCase(TAG_IS_AUTHOR_COMMENT) || localName.equalsIgnoreCase(TAG_IS_REWARD_COMMENT)
				|| localName.equalsIgnoreCase(TAG_REWARD_AMOUNT) || localName.equalsIgnoreCase(TAG_IS_ESSENCE)
				|| localName.equalsIgnoreCase(TAG_IS_DELETE) || localName.equalsIgnoreCase(TAG_IS_HIDEN)
				|| localName.equalsIgnoreCase(TAG_FLOOR)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_GET_COMMENT_RSP)){
			commentRsp = new CommentRsp();
		}else if(localName.equalsIgnoreCase(TAG_COMMENT_LIST)){
			commentRsp.commentList = new ArrayList<Comment>();
		}else if(localName.equalsIgnoreCase(TAG_SUB_COMMENT_LIST)){
			subCommentList = new ArrayList<Comment>();
		}else if(localName.equalsIgnoreCase(TAG_SUB_COMMENT)){
			// Sub-comments get their own object so their fields do not overwrite the parent's.
			subComment = new Comment();
			isSubComment = true;
		}
	}
}

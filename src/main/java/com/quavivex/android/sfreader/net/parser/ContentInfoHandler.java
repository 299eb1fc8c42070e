/*
 * Receives SAX events and fills one ContentInfo. Start tags choose which object is being filled,
 * characters gathers the current tag's text, and end tags store that text or attach finished
 * objects. Routing rests on shared state: inComment sends values to the current Comment, period
 * sends them to a series entry, and contentInfo takes the rest. An optional PropertyChangeHandler
 * gets every event first.
 */
package com.quavivex.android.sfreader.net.parser;

import com.pelrotra.sfreader.utils.PropertyChange;
import com.quavivex.android.sfreader.data.Comment;
import com.quavivex.android.sfreader.data.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a ContentInfo from a GetContentInfoRsp response: the book's own leaf tags, its
 * CommentList, the periods of its series (PeriodContentList) and, when asked for, the
 * PropertyChange the server adds. Tags are matched on
 * localName ignoring case, so the parser must supply local names.
 */
public class ContentInfoHandler extends DefaultHandler {

	private static final String TAG_GET_CONTENT_INFO_RSP = "GetContentInfoRsp";
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	private static final String TAG_COMMENT_LIST = "CommentList";
	private static final String TAG_COMMENT = "Comment";
	private static final String TAG_COMMENT_ID = "commentID";
	private static final String TAG_FROM_USER = "fromUser";
	private static final String TAG_TIME = "time";
	private static final String TAG_CONTENT = "content";
	private static final String TAG_PERIOD_CONTENT_LIST = "PeriodContentList";

	/**
	 * Created at the response root or the first ContentInfo tag; leaf values seen before that are
	 * dropped.
	 */
	private ContentInfo contentInfo;
	private Comment comment;
	/**
	 * Null from an end tag until the next start tag, so text between tags is ignored.
	 */
	private StringBuilder sb;
	/**
	 * While true, leaf values go to endCommentElement instead of the content fields.
	 */
	private boolean inComment;
	/** The period being read inside PeriodContentList (the series' periods), else null. */
	private ContentInfo period;
	/** Null unless setNeedReturnPropertyChange was called; then it gets every event too. */
	private PropertyChangeHandler propertyChangeHandler;

	/**
	 * Read after parsing; null if neither GetContentInfoRsp nor ContentInfo was seen.
	 */
	public ContentInfo getContentInfo() {
		return contentInfo;
	}

	/**
	 * Call before parsing; events delivered earlier are never forwarded to the new handler.
	 */
	public void setNeedReturnPropertyChange() {
		propertyChangeHandler = new PropertyChangeHandler();
	}

	/** Null unless setNeedReturnPropertyChange was called before parsing. */
	public PropertyChange getPropertyChange() {
		return propertyChangeHandler == null ? null : propertyChangeHandler.getProptertyChange();
	}

	/**
	 * Branch order matters: a ContentInfo tag becomes the top object only while contentInfo is
	 * null, and otherwise becomes a period only once a PeriodContentList has opened.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (propertyChangeHandler != null) {
			propertyChangeHandler.startElement(uri, localName, qName, attributes);
		}
		// GetContentInfoRsp always starts a fresh top object, discarding any earlier one.
		if (localName.equalsIgnoreCase(TAG_GET_CONTENT_INFO_RSP)
				|| (localName.equalsIgnoreCase(TAG_CONTENT_INFO) && contentInfo == null)) {
			contentInfo = new ContentInfo();
		} else if (localName.equalsIgnoreCase(TAG_COMMENT_LIST)) {
			// Each CommentList start replaces the list, so only the last list's comments remain.
			if (contentInfo != null) {
				contentInfo.commentlList = new ArrayList<Comment>();
			}
		} else if (localName.equalsIgnoreCase(TAG_COMMENT)) {
			// Created even without a CommentList; it is then dropped at its end tag.
			comment = new Comment();
			inComment = true;
		} else if (localName.equalsIgnoreCase(TAG_PERIOD_CONTENT_LIST) && contentInfo != null) {
			// Example: PeriodContentList, ContentInfo, contentID 7, then the closing tags: this
			// branch makes the list, the next makes period, 7 lands on period.contentID, and the
			// ContentInfo end adds it, so periodContentCount is 1.
			contentInfo.periodContentList = new ArrayList<ContentInfo>();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO) && contentInfo != null && contentInfo.periodContentList != null) {
			period = new ContentInfo();
		}
		// Every start tag gets a fresh buffer, so text before a child tag is lost when the child
		// starts.
		sb = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (propertyChangeHandler != null) {
			propertyChangeHandler.characters(ch, start, length);
		}
		if (sb != null) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (propertyChangeHandler != null) {
			propertyChangeHandler.endElement(uri, localName, qName);
		}
		// Only leaf text is kept: each start tag opens a new buffer and each end tag closes it.
		String value = sb == null ? null : sb.toString().trim();
		sb = null;
		// Comment and period ends are tested before the null check because their buffers were
		// already cleared by the last child's end tag.
		if (localName.equalsIgnoreCase(TAG_COMMENT)) {
			inComment = false;
			if (contentInfo != null && contentInfo.commentlList != null) {
				contentInfo.commentlList.add(comment);
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO) && period != null) {
			contentInfo.periodContentList.add(period);
			contentInfo.periodContentCount = contentInfo.periodContentList.size();
			period = null;
		} else if (value == null) {
			return;
		} else if (inComment) {
			endCommentElement(localName, value);
		} else if (contentInfo != null) {
			endContentElement(localName, value);
		}
	}

	/**
	 * comment is never null here, since inComment is set only right after a new Comment is made;
	 * unknown tags are ignored.
	 */
	private void endCommentElement(String tag, String value) {
		if (tag.equalsIgnoreCase(TAG_COMMENT_ID)) {
			comment.commentID = value;
		} else if (tag.equalsIgnoreCase(TAG_FROM_USER)) {
			comment.fromUser = value;
		} else if (tag.equalsIgnoreCase(TAG_TIME)) {
			comment.time = value;
		} else if (tag.equalsIgnoreCase(TAG_CONTENT)) {
			comment.content = value;
		}
	}

	private void endContentElement(String tag, String value) {
		// Values go to the open series period while one is being read, otherwise to the top
		// object.
		ContentInfo info = period != null ? period : contentInfo;
		if (tag.equalsIgnoreCase("contentID")) {
			info.contentID = value;
		} else if (tag.equalsIgnoreCase("contentName")) {
			info.contentName = value;
		} else if (tag.equalsIgnoreCase("catalogID")) {
			info.catalogID = value;
		} else if (tag.equalsIgnoreCase("catalogName")) {
			info.catalogName = value;
		} else if (tag.equalsIgnoreCase("authorID")) {
			info.authorID = value;
		} else if (tag.equalsIgnoreCase("authorName")) {
			info.authorName = value;
		} else if (tag.equalsIgnoreCase("announcer")) {
			info.announcer = value;
		} else if (tag.equalsIgnoreCase("description")) {
			info.description = value;
		} else if (tag.equalsIgnoreCase("contentType")) {
			info.contentType = value;
		} else if (tag.equalsIgnoreCase("chargeMode")) {
			info.chargeMode = value;
		} else if (tag.equalsIgnoreCase("price")) {
			info.price = value;
		} else if (tag.equalsIgnoreCase("readPointPrice")) {
			info.readPointPrice = value;
		} else if (tag.equalsIgnoreCase("offersPrice")) {
			info.offersPrice = value;
		} else if (tag.equalsIgnoreCase("bigLogo")) {
			info.bigLogo = value;
		} else if (tag.equalsIgnoreCase("smallLogo") || tag.equalsIgnoreCase("logoUrl")) {
			info.logoUrl = value;
		} else if (tag.equalsIgnoreCase("totalChapterCount")) {
			info.totalChapterCount = value;
		} else if (tag.equalsIgnoreCase("status")) {
			info.status = value;
		} else if (tag.equalsIgnoreCase("updateTime")) {
			info.updateTime = value;
		} else if (tag.equalsIgnoreCase("copyrightMark")) {
			info.copyrightMark = value;
		} else if (tag.equalsIgnoreCase("chapterID")) {
			info.chapterID = value;
		} else if (tag.equalsIgnoreCase("chapterName")) {
			info.chapterName = value;
		} else if (tag.equalsIgnoreCase("channelName")) {
			info.channelName = value;
		} else if (tag.equalsIgnoreCase("isSerial")) {
			// parseBoolean gives true only for "true" in any case; text such as "1" gives false.
			info.isSerial = Boolean.parseBoolean(value);
		} else if (tag.equalsIgnoreCase("isFinished")) {
			info.isFinished = Boolean.parseBoolean(value);
		} else if (tag.equalsIgnoreCase("isOrdered")) {
			info.isOrdered = Boolean.parseBoolean(value);
		} else if (tag.equalsIgnoreCase("isFavorite")) {
			info.isFavorite = Boolean.parseBoolean(value);
		} else if (tag.equalsIgnoreCase("canDownload")) {
			info.canDownload = Boolean.parseBoolean(value);
		} else if (tag.equalsIgnoreCase("mark")) {
			// Non-numeric text is skipped, keeping the field's earlier value.
			try {
				info.mark = Float.parseFloat(value);
			} catch (NumberFormatException e) {
			}
		} else if (tag.equalsIgnoreCase("magazineType")) {
			try {
				info.magazineType = Integer.parseInt(value);
			} catch (NumberFormatException e) {
			}
		} else if (tag.equalsIgnoreCase("count")) {
			info.count = value;
		} else if (tag.equalsIgnoreCase("fileSize")) {
			try {
				info.fileSize = Long.parseLong(value);
			} catch (NumberFormatException e) {
			}
		}
	}
}

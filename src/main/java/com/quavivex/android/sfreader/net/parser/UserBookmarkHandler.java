/*
 * Builds a UserBookmark from a SAX stream of a user's shelf response, where each ContentInfo
 * element becomes one ContentInfo that can hold a LastestChapter and a list of Bookmark objects.
 * startElement creates the container objects and, for leaf tags, opens a fresh StringBuilder.
 * characters fills that buffer, and endElement copies its text into whichever object is current
 * and then drops it. The fields userBookmark, contentInfo, bookmark and isBookmark carry the
 * nesting between callbacks, so element order matters: ContentInfoList must open after the root,
 * and LastestChapter and BookmarkList must open inside a ContentInfo.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.LastestChapter;
import com.quavivex.android.sfreader.data.UserBookmark;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 获取用户书架解析
 */
public class UserBookmarkHandler extends DefaultHandler {
	private static final String TAG_GET_USER_BOOKMARK_RSP = "GetUserBookmarkRsp";
	private static final String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";
	private static final String TAG_CONTENT_INFO_LIST = "ContentInfoList";
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	private static final String TAG_LASTEST_CHAPTER = "LastestChapter";
	private static final String TAG_BOOKMARK = "Bookmark";
	private static final String TAG_BOOKMARK_LIST = "BookmarkList";
	private static final String TAG_CONTENT_ID = "contentID";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_BOOKMARK_ID = "bookmarkID";
	private static final String TAG_ADD_BOOKMARK_TIME = "addBookmarkTime";
	private static final String TAG_BOOKMARK_NAME = "bookmarkName";
	private static final String TAG_CHAPTER_ID = "chapterID";
	private static final String TAG_CHAPTER_NAME = "chapterName";
	private static final String TAG_POSITION = "position";
	private static final String TAG_SMALL_LOGO = "smallLogo";
	private static final String TAG_IS_SERIAL = "isSerial";
	private static final String TAG_CONTENT_TYPE = "contentType";
	private static final String TAG_COPYRIGHT_MARK = "copyrightMark";

	/**
	 * STATE_CONTENT marks that the text of a leaf element is being gathered; under STATE_NO,
	 * characters ignores its input.
	 */
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	private UserBookmark userBookmark;
	private ContentInfo contentInfo;
	private Bookmark bookmark;
	/**
	 * Set to STATE_CONTENT only by startElement for leaf tags, and set back to STATE_NO at the end
	 * of every element.
	 */
	private byte state;
	/**
	 * Text of the leaf element that is now open; it is null between elements, and the null checks
	 * in endElement rely on that.
	 */
	private StringBuilder sb;
	/**
	 * 是否为ContentInfo下的Bookmark
	 */
	private boolean isBookmark;

	/**
	 * Result after parsing; it is null if no GetUserBookmarkRsp element was seen.
	 */
	public UserBookmark getUserBookmark() {
		return userBookmark;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text outside a leaf element, such as indentation between container tags, is dropped
		// because state is STATE_NO there.
		if (state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// A ContentInfo is appended only when it closes, so its fields and nested bookmarks are
		// complete by then; if no ContentInfoList opened, it is dropped.
		if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			if (contentInfo != null && userBookmark != null
					&& userBookmark.contentInfoList != null) {
				userBookmark.contentInfoList.add(contentInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
			// Text "42" gives 42; non-numeric text throws, the exception is swallowed, and
			// totalRecordCount keeps its prior value.
			if (!TextUtils.isEmpty(sb) && userBookmark != null) {
				try {
					userBookmark.totalRecordCount = Integer.valueOf(sb
							.toString());
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			if (sb != null) {
				// contentID appears both inside Bookmark and directly in ContentInfo; isBookmark,
				// which is true between a Bookmark's start and end tags, picks the target.
				if (isBookmark) {
					if (bookmark != null)
						bookmark.contentID = sb.toString();
				} else {
					if (contentInfo != null)
						contentInfo.contentID = sb.toString();
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_NAME)) {
			if (sb != null && contentInfo != null) {
				contentInfo.contentName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_NAME)) {
			if (sb != null && contentInfo != null) {
				contentInfo.authorName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_ADD_BOOKMARK_TIME)) {
			if (sb != null && bookmark != null) {
				bookmark.addBookmarkTime = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_BOOKMARK_ID)) {
			if (sb != null && bookmark != null) {
				bookmark.bookmarkID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_BOOKMARK_NAME)) {
			if (sb != null && bookmark != null) {
				bookmark.bookmarkName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CHAPTER_ID)) {
			if (sb != null) {
				// Outside a Bookmark, chapterID belongs to the content's LastestChapter; it is
				// dropped if no LastestChapter element opened earlier in this ContentInfo.
				if (isBookmark) {
					if (bookmark != null) {
						bookmark.chapterID = sb.toString();
					}
				} else {
					if (contentInfo != null && contentInfo.lastestChapter != null)
						contentInfo.lastestChapter.chapterID = sb.toString();
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_CHAPTER_NAME)) {
			if (sb != null) {
				if (isBookmark) {
					if (bookmark != null) {
						bookmark.chapterName = sb.toString();
					}
				} else {
					if (contentInfo != null && contentInfo.lastestChapter != null)
						contentInfo.lastestChapter.chapterName = sb.toString();
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_POSITION)) {
			// For example, "120" sets position to 120; empty or non-numeric text leaves position
			// untouched.
			if (!TextUtils.isEmpty(sb) && bookmark != null) {
				try {
					bookmark.position = Integer.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_SMALL_LOGO)) {
			// 小图标不保存
		} else if (localName.equalsIgnoreCase(TAG_IS_SERIAL)) {
			if (!TextUtils.isEmpty(sb) && contentInfo != null) {
				try {
					// Boolean.valueOf yields true only for "true" in any letter case; any other
					// text, for example "1", gives false.
					contentInfo.isSerial = Boolean.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_BOOKMARK)) {
			// Closing a Bookmark adds it to the current content's bookmarkList if one was opened,
			// and clears isBookmark so that later contentID or chapter tags go back to the
			// content.
			if (bookmark != null && contentInfo != null
					&& contentInfo.bookmarkList != null) {
				contentInfo.bookmarkList.add(bookmark);
			}
			isBookmark = false;
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_TYPE)) {
			if (sb != null && contentInfo != null) {
				contentInfo.contentType = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)) {
			if (sb != null && contentInfo != null) {
				contentInfo.copyrightMark = sb.toString();
			}
		}
		// The buffer is reset after every end tag, container tags included, so text after a
		// closing leaf is never appended to a stale buffer.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Opening the root starts a new result, replacing any earlier one if the handler is
		// reused.
		if (localName.equalsIgnoreCase(TAG_GET_USER_BOOKMARK_RSP)) {
			userBookmark = new UserBookmark();
		} else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)
				|| localName.equalsIgnoreCase(TAG_CHAPTER_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_NAME)
				|| localName.equalsIgnoreCase(TAG_BOOKMARK_ID)
				|| localName.equalsIgnoreCase(TAG_ADD_BOOKMARK_TIME)
				|| localName.equalsIgnoreCase(TAG_POSITION)
				|| localName.equalsIgnoreCase(TAG_SMALL_LOGO)
				|| localName.equalsIgnoreCase(TAG_CHAPTER_NAME)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NAME)
				|| localName.equalsIgnoreCase(TAG_IS_SERIAL)
				|| localName.equalsIgnoreCase(TAG_BOOKMARK_NAME)
				|| localName.equalsIgnoreCase(TAG_CONTENT_TYPE)
				|| localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)) {
			// Each listed leaf tag gets a fresh buffer so its text never mixes with the previous
			// leaf's text; smallLogo is buffered too, even though endElement stores nothing for
			// it.
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO_LIST)) {
			// Relies on the root element having opened first, because userBookmark is dereferenced
			// here without a check.
			userBookmark.contentInfoList = new ArrayList<ContentInfo>();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			contentInfo = new ContentInfo();
		} else if (localName.equalsIgnoreCase(TAG_LASTEST_CHAPTER)) {
			contentInfo.lastestChapter = new LastestChapter();
		} else if (localName.equalsIgnoreCase(TAG_BOOKMARK)) {
			// Each Bookmark start replaces the previous object, so an earlier one is kept only if
			// its end tag already added it to a list.
			bookmark = new Bookmark();
			isBookmark = true;
		} else if (localName.equalsIgnoreCase(TAG_BOOKMARK_LIST)) {
			contentInfo.bookmarkList = new ArrayList<Bookmark>();
		}

	}
}

/*
 * Collects the bookmarks of one content item from a GetContentBookmarkRsp response into a
 * ContentBookmark. startElement creates the result on the root, its list on BookmarkList and a new
 * current Bookmark on each Bookmark element, and arms the text buffer for each leaf element.
 * characters appends text while the buffer is armed. endElement stores the buffered text into the
 * current Bookmark or into the record count, and on each closing Bookmark tag stamps it with the
 * content ID given to the constructor and appends it to the list. The buffer and state are cleared
 * after every end tag.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.data.ContentBookmark;
import com.quavivex.android.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ContentUserBookmarkHandler extends DefaultHandler {


    // xml中tag标签
    private static final String TAG_GET_CONTENT_BOOKMARK_RSP = "GetContentBookmarkRsp";
    private static final String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";
    private static final String TAG_BOOKMARK_LIST = "BookmarkList";
    private static final String TAG_BOOKMARK = "Bookmark";
    private static final String TAG_BOOKMARK_ID = "bookmarkID";
    private static final String TAG_CHAPTER_ID = "chapterID";
    private static final String TAG_POSITION = "position";
    private static final String TAG_BOOKMARK_NAME = "bookmarkName";
    private static final String TAG_ADD_BOOKMARK_TIME = "addBookmarkTime";
    private static final String TAG_CHAPTER_NAME = "chapterName";
    
    

    
    // 状态机当前状态
    private final static byte STATE_NO = 0x00;// 初始状态
    private final static byte STATE_CONTENT = 0x01;// tag内容状态



    /**
     * Holds STATE_CONTENT only while a recognised leaf element is open; other text is ignored.
     */
    private byte state;// 当前状态机状态值
    private StringBuilder sb;// 用于暂存tag对应内容，生成期间期间不要赋值null

    private ContentBookmark contentBookmark;
    /**
     * The bookmark being filled; it is replaced at each opening Bookmark tag and stays set after
     * its closing tag.
     */
    private Bookmark bookmark;
    /**
     * Reads addBookmarkTime text in the device's default time zone.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
    "yyyy-MM-dd HH:mm:ss");
    private String mContentId = null;

    /**
     * contentId is copied into each bookmark at the moment it is added to the list.
     */
    public ContentUserBookmarkHandler(String contentId){
        super();
        mContentId = contentId;
    }
    
    /**
     * Null until a GetContentBookmarkRsp element has been seen.
     */
    public ContentBookmark getContentBookmark() {
        return contentBookmark;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (state == STATE_CONTENT) {
            if (sb != null) {
                sb.append(ch, start, length);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // A bookmark is added only at its closing tag, after all its fields are filled, and is
        // dropped if no result object exists.
        if (localName.equalsIgnoreCase(TAG_BOOKMARK)) {
            if (bookmark != null && contentBookmark != null) {
                bookmark.contentID = mContentId;
                contentBookmark.bookmarkList.add(bookmark);
            }
        } else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
            if (!TextUtils.isEmpty(sb) && contentBookmark != null) {
                try {
                    // A count that is not a valid int throws and is ignored, leaving the field as
                    // it was.
                    contentBookmark.totalRecordCount = Integer.valueOf(sb
                        .toString());
                } catch (Exception e) {
                }
            }
        } else if (localName.equalsIgnoreCase(TAG_CHAPTER_ID)) {
            if (sb != null && bookmark != null) {
                bookmark.chapterID = sb.toString();
            }
        }  else if (localName.equalsIgnoreCase(TAG_CHAPTER_NAME)) {
            if (sb != null && bookmark !=null) {
                bookmark.chapterName = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_BOOKMARK_ID)) {
            if (sb != null && bookmark != null) {
                bookmark.bookmarkID = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_POSITION)) {
            // A non-numeric position is ignored in the same way, keeping the previous value.
            if (!TextUtils.isEmpty(sb) && bookmark != null) {
                try{
                    bookmark.position = Integer.valueOf(sb.toString());
                }catch(Exception e){
                }
            }
        } else if (localName.equalsIgnoreCase(TAG_BOOKMARK_NAME)) {
            // Empty names are skipped instead of stored as empty strings, unlike chapterID,
            // chapterName and bookmarkID.
            if (!TextUtils.isEmpty(sb) && bookmark != null) {
                bookmark.bookmarkName = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_ADD_BOOKMARK_TIME)) {
            if (!TextUtils.isEmpty(sb) && bookmark != null) {
                // The raw text is kept in showTime for display, and addBookmarkTime is then
                // replaced by milliseconds since the epoch; if parsing fails, addBookmarkTime
                // keeps the raw text, so callers may see either form.
                bookmark.addBookmarkTime = sb.toString();
                bookmark.showTime = bookmark.addBookmarkTime;
                try {
                    bookmark.addBookmarkTime = String
                        .valueOf(simpleDateFormat.parse(
                            bookmark.addBookmarkTime).getTime());
                } catch (Exception e) {
                    LogUtil.e("parse data: ", e);
                }
            }
        }
        sb = null;
        state = STATE_NO;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase(TAG_BOOKMARK_ID)
                || localName.equalsIgnoreCase(TAG_CHAPTER_ID)
                || localName.equalsIgnoreCase(TAG_CHAPTER_NAME)
                || localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)
                || localName.equalsIgnoreCase(TAG_POSITION)
                || localName.equalsIgnoreCase(TAG_BOOKMARK_NAME)
                || localName.equalsIgnoreCase(TAG_ADD_BOOKMARK_TIME)) {
            state = STATE_CONTENT;
            sb = new StringBuilder();
        } else if (localName.equalsIgnoreCase(TAG_GET_CONTENT_BOOKMARK_RSP)) {
            contentBookmark = new ContentBookmark();
        } else if (localName.equalsIgnoreCase(TAG_BOOKMARK_LIST)) {
            // Requires the response root to have opened first, since the list is stored on
            // contentBookmark.
            contentBookmark.bookmarkList = new ArrayList<Bookmark>();
        } else if (localName.equalsIgnoreCase(TAG_BOOKMARK)) {
            bookmark = new Bookmark();
        }
    }

}

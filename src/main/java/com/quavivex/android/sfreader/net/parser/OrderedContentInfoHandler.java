/*
 * Builds an OrderedConentInfo from a SAX stream of ordered content. A response root element
 * creates the result, a ContentInfoList element gives it a fresh list, and each ContentInfo
 * element starts a new ContentInfo that the field elements fill. The end of a ContentInfo element
 * appends that item to the list. startElement turns on text capture for the known leaf elements,
 * characters appends text only while capture is on, and endElement stores the buffered text in the
 * matching field before clearing the buffer and state after every element. A SystemBookmarkInfo
 * element attaches a Bookmark to the current item, and the bookmark fields are written there.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.OrderedConentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/***
 * @类描述 订购内容列表解析
 */
public class OrderedContentInfoHandler extends DefaultHandler {

    /**
     * Either of the two root names replaces any result built so far with a new, empty
     * OrderedConentInfo.
     */
    private static final String TAG_GET_ORDERED_CONTENT_INFO_RSP = "GetOrderedConentInfoRsp";
    private static final String TAG_GET_ORDERED_CONTENT_INFO_NEW_RSP = "GetOrderedConentInfoNewRsp";
    private static final String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";
    private static final String TAG_CONTENT_INFO_LIST = "ContentInfoList";
    private static final String TAG_CONTENT_INFO = "ContentInfo";
    private static final String TAG_CONTENT_ID = "contentID";
    private static final String TAG_SERIES_ID = "seriesId";
    private static final String TAG_SERIES_NAME = "seriesName";
    private static final String TAG_SUBSCRIBE_TIME = "subscribeTime";
    private static final String TAG_CONTENT_NAME = "contentName";
    private static final String TAG_AUTHOR_NAME = "authorName";
    private static final String TAG_MIMETYPE = "mimeType";
    private static final String TAG_SMALL_LOGO = "smallLogo";
    private static final String TAG_COPYRIGHT_MARK = "copyrightMark";
    private static final String TAG_SYSTEM_BOOKMARK_INFO = "SystemBookmarkInfo";
    private static final String TAG_POSITION = "position";
    private static final String TAG_BOOKMARK_ID = "bookmarkID";
    private static final String TAG_CHAPTER_ID = "chapterID";
    private static final String TAG_CHAPTER_NAME = "chapterName";
    private static final String TAG_ADD_BOOKMARK_TIME = "addBookmarkTime";
    private static final String TAG_EXPIRY_DATE = "expiryDate";
    private static final String TAG_HAS_NEW_CHAPTER= "hasNewChapter";

    /**
     * state marks whether character data belongs to a field element, and it goes back to STATE_NO
     * on every end tag.
     */
    private static final byte STATE_NO = 0;
    private static final byte STATE_CONTENT = 1;

    private byte state;
    /**
     * Result returned by getOrderedConentInfo; it is null until a root or list element has been
     * started.
     */
    private OrderedConentInfo orderedConentInfo;
    /**
     * Item currently being filled; it keeps pointing at the last item after that item's end tag.
     */
    private ContentInfo contentInfo;
    private StringBuilder sb;

    public OrderedConentInfo getOrderedConentInfo() {
        return orderedConentInfo;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String tempString = new String(ch, start, length);
        if (state == STATE_CONTENT && sb != null) {
            sb.append(tempString);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Text fields are stored as given, even when empty, since only a null buffer or a missing
        // item skips them; the numeric fields below also require non-empty text.
        if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
            if (sb != null && contentInfo != null) {
                contentInfo.contentID = sb.toString();
            }

        } else if (localName.equalsIgnoreCase(TAG_SUBSCRIBE_TIME)) {
            if (sb != null && contentInfo != null) {
                contentInfo.subscribeTime = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_CONTENT_NAME)) {
            if (sb != null && contentInfo != null) {
                contentInfo.contentName = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_AUTHOR_NAME)) {
            if (sb != null && contentInfo != null) {
                contentInfo.authorName = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_MIMETYPE)) {
            if (!TextUtils.isEmpty(sb) && contentInfo != null) {
                try {
                    // A non-numeric value such as "12a" throws NumberFormatException, which is
                    // swallowed, so mimeType keeps its prior value.
                    contentInfo.mimeType = Integer.valueOf(sb.toString());
                } catch (Exception e) {
                }
            }
        } else if (localName.equalsIgnoreCase(TAG_HAS_NEW_CHAPTER)) {
            if (!TextUtils.isEmpty(sb) && contentInfo != null) {
                try {
                	// Boolean.valueOf yields true only for "true" in any letter case, so "1" or
                	// "yes" gives false.
                	contentInfo.hasNewChapter = Boolean.valueOf(sb.toString());
                } catch (Exception e) {
                }
            }
        } else if (localName.equalsIgnoreCase(TAG_SMALL_LOGO)) {
            if (sb != null && contentInfo != null) {
            	contentInfo.logoUrl = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)) {
            if (sb != null && contentInfo != null) {
            	contentInfo.copyrightMark = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_POSITION)) {
            // Bookmark fields are written only after a SystemBookmarkInfo start tag has set
            // systemBookmarkInfo on the current item.
            if (!TextUtils.isEmpty(sb) && contentInfo != null && contentInfo.systemBookmarkInfo != null) {
                try {
                	contentInfo.systemBookmarkInfo.position = Integer.valueOf(sb.toString());
                    
                } catch (Exception e) {
                }
            }
        } else if (localName.equalsIgnoreCase(TAG_BOOKMARK_ID)) {
            if (sb != null && contentInfo != null && contentInfo.systemBookmarkInfo != null) {
            	contentInfo.systemBookmarkInfo.bookmarkID = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_CHAPTER_ID)) {
            if (sb != null && contentInfo != null && contentInfo.systemBookmarkInfo != null) {
            	contentInfo.systemBookmarkInfo.chapterID = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_CHAPTER_NAME)) {
            if (sb != null && contentInfo != null && contentInfo.systemBookmarkInfo != null) {
            	contentInfo.systemBookmarkInfo.chapterName = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_ADD_BOOKMARK_TIME)) {
            if (sb != null && contentInfo != null && contentInfo.systemBookmarkInfo != null) {
            	contentInfo.systemBookmarkInfo.addBookmarkTime = sb.toString();
            }
        }else if(localName.equalsIgnoreCase(TAG_EXPIRY_DATE)){
        	 if (sb != null && contentInfo != null) {
             	contentInfo.expiryDate = sb.toString();
             }
        }else if (localName.equalsIgnoreCase(TAG_SERIES_ID)) {
            if (sb != null && contentInfo != null) {
            	contentInfo.serialID = sb.toString();
            	// A literal "null" text, compared ignoring case, becomes a real null, so "NULL"
            	// also clears serialID.
            	if("null".equalsIgnoreCase(contentInfo.serialID)){
            		contentInfo.serialID = null;
            	}
            }
        } else if (localName.equalsIgnoreCase(TAG_SERIES_NAME)) {
            if (sb != null && contentInfo != null) {
            	contentInfo.serialName = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
            if (!TextUtils.isEmpty(sb) && orderedConentInfo != null) {
                try {
                    // For example, the text "25" sets totalRecordCount to 25, and a bad number is
                    // ignored the same way as for mimeType.
                    orderedConentInfo.totalRecordCount = Integer.valueOf(sb.toString());
                } catch (Exception e) {
                }
            }
        } else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
            // Items are appended on their end tag, after all their fields are set. An item seen
            // before any ContentInfoList start has no list to go into and is not kept.
            if (contentInfo != null && orderedConentInfo != null && orderedConentInfo.contentInfoList != null) {
                orderedConentInfo.contentInfoList.add(contentInfo);
                
            }
        }
        // Clearing after every end tag, including container tags, keeps the text of one element
        // from reaching the next, and whitespace between elements is not captured.
        sb = null;
        state = STATE_NO;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // A ContentInfo start always creates a fresh object, so the fields of one item do not
        // carry over into the next.
        if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
        	contentInfo = new ContentInfo();
        } else if (localName.equalsIgnoreCase(TAG_CONTENT_ID) || localName.equalsIgnoreCase(TAG_CONTENT_NAME)
                || localName.equalsIgnoreCase(TAG_SUBSCRIBE_TIME) || localName.equalsIgnoreCase(TAG_AUTHOR_NAME)
                || localName.equalsIgnoreCase(TAG_MIMETYPE) || localName.equalsIgnoreCase(TAG_SMALL_LOGO)
                || localName.equalsIgnoreCase(TAG_HAS_NEW_CHAPTER)
                || localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)
                || localName.equalsIgnoreCase(TAG_ADD_BOOKMARK_TIME) || localName.equalsIgnoreCase(TAG_BOOKMARK_ID)
                || localName.equalsIgnoreCase(TAG_CHAPTER_ID) || localName.equalsIgnoreCase(TAG_CHAPTER_NAME)
                || localName.equalsIgnoreCase(TAG_POSITION)
                || localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT) 
                || localName.equalsIgnoreCase(TAG_EXPIRY_DATE)
                || localName.equalsIgnoreCase(TAG_SERIES_ID)
                || localName.equalsIgnoreCase(TAG_SERIES_NAME)) {
            state = STATE_CONTENT;
            sb = new StringBuilder();
        } else if (localName.equalsIgnoreCase(TAG_SYSTEM_BOOKMARK_INFO)) {
        	// Uses the current item, so SystemBookmarkInfo is expected to appear inside a
        	// ContentInfo element.
        	contentInfo.systemBookmarkInfo = new Bookmark();
        } else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO_LIST)) {
        	// If no root tag came first, the result is created here. If it already exists, its
        	// list is replaced, so a second ContentInfoList discards the items collected under the
        	// first.
        	if(orderedConentInfo == null){
        		orderedConentInfo = new OrderedConentInfo();
        	}
            orderedConentInfo.contentInfoList = new ArrayList<ContentInfo>();
        } else if (localName.equalsIgnoreCase(TAG_GET_ORDERED_CONTENT_INFO_RSP) || localName.equalsIgnoreCase(TAG_GET_ORDERED_CONTENT_INFO_NEW_RSP)) {
        	// Starting a root tag discards any earlier result, so a root tag after the list would
        	// lose the collected items.
        	orderedConentInfo = new OrderedConentInfo();
        }
    }
}

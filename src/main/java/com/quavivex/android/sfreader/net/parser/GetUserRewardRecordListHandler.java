/*
 * Parses a reward-record list response with SAX into UserRewardRecord objects plus a total record
 * count. startElement starts a buffer and sets state to 1 for each known leaf tag, characters
 * appends text only in that state, and endElement stores the text in the current record or in
 * totalRecordCount before resetting both. A userRewardRecord element creates the current record
 * when it opens and adds it to result when it closes. The count is read independently of any
 * record, so it may appear before, between or after the records.
 */
package com.quavivex.android.sfreader.net.parser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetUserRewardRecordListHandler extends DefaultHandler {
    private static final String TAG_LIST_ITEM = "userRewardRecord";
    private static final String TAG_BOOK_ID = "bookId";
    private static final String TAG_BOOK_TYPE = "bookType";
    private static final String TAG_BOOK_NAME = "bookName";
    private static final String TAG_BOOK_COVER_IMAGE = "coverImage";
    private static final String TAG_AUTHOR_ID = "authorId";
    private static final String TAG_AUTHOR_NAME = "authorName";
    private static final String TAG_REWARD_AMOUNT = "rewardAmount";
    private static final String TAG_REWARD_TIME = "rewardTime";
    private static final String TAG_REWARD_COMMENT = "rewardComment";
    private static final String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";
    
    /**
     * Stays 0 when the response has no totalRecordCount tag or when its text is not an integer.
     */
    private int totalRecordCount;
    
    /**
     * The literal 1 acts as the content state and 0 as the idle state; characters only appends
     * while state is 1.
     */
    private byte state;
    private StringBuilder sb;
    private List<UserRewardRecord> result;
    private UserRewardRecord userRewardRecordItem;
    
    public GetUserRewardRecordListHandler() {
        result = new ArrayList<UserRewardRecord>();
    }
    
    public List<UserRewardRecord> getResult() {
        return result;
    }
    public int getTotalCount() {
        return totalRecordCount;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (localName.equalsIgnoreCase(TAG_BOOK_ID) ||
        	localName.equalsIgnoreCase(TAG_BOOK_TYPE) ||
        	localName.equalsIgnoreCase(TAG_BOOK_NAME) ||
        	localName.equalsIgnoreCase(TAG_BOOK_COVER_IMAGE) ||
        	localName.equalsIgnoreCase(TAG_AUTHOR_ID) ||
        	localName.equalsIgnoreCase(TAG_AUTHOR_NAME) ||
        	localName.equalsIgnoreCase(TAG_REWARD_AMOUNT) ||
        	localName.equalsIgnoreCase(TAG_REWARD_TIME) ||
        	localName.equalsIgnoreCase(TAG_REWARD_COMMENT) ||
        	localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
        	state = 1;
        	sb = new StringBuilder();
        } else if (localName.equalsIgnoreCase(TAG_LIST_ITEM)) {
        	userRewardRecordItem = new UserRewardRecord();
            // Clearing the buffer here drops any text that arrives directly inside the record
            // element before its first field.
            state = 0;
            sb = null;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (state == 1) {
            if (sb != null) {
                sb.append(ch, start, length);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    	if (localName.equalsIgnoreCase(TAG_BOOK_ID)) {
    		// Each field guard skips empty text, so an empty tag leaves the field null rather than
    		// setting it to an empty string.
    		if (sb != null && sb.length() > 0 && userRewardRecordItem != null) {
            	userRewardRecordItem.bookId = sb.toString();
            }
    	} else if (localName.equalsIgnoreCase(TAG_BOOK_TYPE)) {
    		if (sb != null && sb.length() > 0 && userRewardRecordItem != null) {
            	userRewardRecordItem.bookType = sb.toString();
            }
    	} else if (localName.equalsIgnoreCase(TAG_BOOK_NAME)) {
    		if (sb != null && sb.length() > 0 && userRewardRecordItem != null) {
            	userRewardRecordItem.bookName = sb.toString();
            }
    	} else if (localName.equalsIgnoreCase(TAG_BOOK_COVER_IMAGE)) {
    		if (sb != null && sb.length() > 0 && userRewardRecordItem != null) {
            	userRewardRecordItem.coverImage = sb.toString();
            }
    	} else if (localName.equalsIgnoreCase(TAG_AUTHOR_ID)) {
    		if (sb != null && sb.length() > 0 && userRewardRecordItem != null) {
            	userRewardRecordItem.authorId = sb.toString();
            }
    	} else if (localName.equalsIgnoreCase(TAG_AUTHOR_NAME)) {
    		if (sb != null && sb.length() > 0 && userRewardRecordItem != null) {
            	userRewardRecordItem.authorName = sb.toString();
            }
    	} else if (localName.equalsIgnoreCase(TAG_REWARD_AMOUNT)) {
    		if (sb != null && sb.length() > 0 && userRewardRecordItem != null) {
    			try {
    				// Integer.valueOf rejects text such as "3.5" or values beyond the int range;
    				// the exception is printed and rewardAmount keeps 0.
    				userRewardRecordItem.rewardAmount = Integer.valueOf(sb.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
    	} else if (localName.equalsIgnoreCase(TAG_REWARD_TIME)) {
    		if (sb != null && sb.length() > 0 && userRewardRecordItem != null) {
            	userRewardRecordItem.rewardTime = sb.toString();
            }
    	} else if (localName.equalsIgnoreCase(TAG_REWARD_COMMENT)) {
    		if (sb != null && sb.length() > 0 && userRewardRecordItem != null) {
            	userRewardRecordItem.rewardComment = sb.toString();
            }
    	} else if (localName.equalsIgnoreCase(TAG_LIST_ITEM)) {
    		result.add(userRewardRecordItem);
    	} else if (localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
    		if (sb != null && sb.length() > 0) {
				try {
					totalRecordCount = Integer.valueOf(sb.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
    	}
        // The reset after every closing tag means text outside a leaf element, such as whitespace
        // between records, is never collected.
        state = 0;
        sb = null;
    }
    
    public static class UserRewardRecord {
    	public String bookId;
    	public String bookType;
    	public String bookName;
    	public String coverImage;
    	public String authorId;
    	public String authorName;
    	public int rewardAmount;
    	public String rewardTime;
    	public String rewardComment;
    }
}

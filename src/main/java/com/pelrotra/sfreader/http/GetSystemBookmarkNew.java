/*
 * Downloads a page of the user's bookmarks from the server and parses each ContentInfo element of
 * the XML reply into a ContentInfo entry of mResponse.list. The constructor's start and count
 * become request parameters, and the user id becomes a header. onStartElement opens a new entry
 * when the current tag is ContentInfo, and onCharacters routes the text of each known child tag
 * into that entry. onEndElement keeps the entry only if isValid passes, stamping it with the
 * request's user id and a logo fallback. ContentInfo also converts an entry into the app's
 * Bookmark type and its data-package ContentInfo type.
 */
package com.pelrotra.sfreader.http;

import android.text.TextUtils;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.norsavik.android.sfreader.utils.SESharedPerferencesUtil;
import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.util.ChangeLanguageUtil;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.pelrotra.sfreader.http.common.BasicInfo;
import com.pelrotra.sfreader.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * 获取服务器上的书签
 */
public abstract class GetSystemBookmarkNew extends BasicInfo {
	private static final String START = "start";
	private static final String COUNT = "count";
	/**
	 * An entry keeps "-1" as its chapter id unless the reply supplies chapterID text.
	 */
	public static final String DEFAULT_CHAPTER_ID = "-1";
	/**
	 * Also the default for currentChapter, and the value validateFields writes back into an empty
	 * chapterID or bookmarkID.
	 */
	public static final String INVALID_BOOKMARK_ID = "-1";

	public static class GetSystemBookmarkNewRsp {
		public List<ContentInfo> list = new ArrayList<ContentInfo>();
	}
	public static class ContentInfo{
		public String authorName;
		public String bookmarkID = INVALID_BOOKMARK_ID;
		public String chapterID = DEFAULT_CHAPTER_ID;
		public String currentChapter = INVALID_BOOKMARK_ID;
		public String contentID;
		public String chapterName;
		public String addBookmarkTime;
		public String updateTime;
		public String logoUrl;
		public String contentName;
		public String contentType;
		public int position;
		public int bookStatus;
		public int bookType;
		public long lastTime;
		public String userId;
		public String seriesId;
		public String seriesName;
		
		public boolean isValid(){
			// chapterID and bookmarkID start as "-1", so they only fail here when the reply gave
			// them empty text. contentID and contentType have no default and must come from the
			// reply.
			return !TextUtils.isEmpty(this.bookmarkID)
					&& !TextUtils.isEmpty(this.chapterID)
					&& !TextUtils.isEmpty(this.contentID)
					&& !TextUtils.isEmpty(this.contentType);
		}

		
		@Override
		public boolean equals(Object o) {
			// Object's equals, so this is true only for the same instance.
			if (super.equals(o)) {
				return true;
			}
			if (!(o instanceof ContentInfo)) {
				return false;
			}
			ContentInfo another = (ContentInfo) o;
			// Only identity fields, user and reading position are compared. Names, logos, times
			// and series fields are ignored, so two entries that differ only in chapterName are
			// equal.
			return TextUtils.equals(this.contentID, another.contentID)
					&& TextUtils.equals(this.bookmarkID, another.bookmarkID)
					&& TextUtils.equals(this.chapterID, another.chapterID)
					&& TextUtils.equals(this.contentType, another.contentType)
					&& TextUtils.equals(this.userId, another.userId)
					&& this.position == another.position;
		}
		
		/**
		 * Copies every field of src by reference, so both objects share the same strings.
		 */
		public void assignWith(ContentInfo src){
			this.contentID = src.contentID;
			this.bookmarkID = src.bookmarkID;
			this.chapterID = src.chapterID;
			this.contentType = src.contentType;
			this.userId = src.userId;
			this.position = src.position;
			this.addBookmarkTime = src.addBookmarkTime;
			this.contentName = src.contentName;
			this.logoUrl = src.logoUrl;
			this.chapterName = src.chapterName;
			this.authorName = src.authorName;
			this.currentChapter = src.currentChapter;
			this.updateTime = src.updateTime;
			this.seriesId = src.seriesId;
			this.seriesName = src.seriesName;
			this.bookType = src.bookType;
			this.bookStatus = src.bookStatus;
			this.lastTime = src.lastTime;
		}
		
		@Override
		public ContentInfo clone(){
			// The copy goes through assignWith, so a new field survives clone only if it is also
			// added there.
			ContentInfo result = new ContentInfo();
			result.assignWith(this);
			return result;
		}
		
		/**
		 * 转换为Bookmark对象
		 */
	    public Bookmark createBookmark() {
	        Bookmark bookmark = new Bookmark();
	        bookmark.addBookmarkTime = this.addBookmarkTime;
	        bookmark.author = this.authorName;
	        bookmark.bookmarkID = this.bookmarkID;
	        bookmark.bookmarkName = null;
	        // These type, operation-type and status values are fixed and do not depend on this
	        // entry.
	        bookmark.bookmarkType = 2;
	        bookmark.chapterID = this.chapterID;
	        bookmark.chapterName = this.chapterName;
	        bookmark.contentID = this.contentID;
	        bookmark.contentName = this.contentName;
	        bookmark.contentType = this.contentType;
	        bookmark.logoUrl = this.logoUrl;
	        bookmark.operationType = "2";
	        // A position of 0 is replaced by the position stored in shared preferences for the
	        // current user under the key contentID + "1". This also overwrites this entry's own
	        // position, so later calls reuse it unless it is still 0.
	        if( this.position == 0 ){
	        	SESharedPerferencesUtil util = SESharedPerferencesUtil.getInstance(ZQReaderApp.getInstance(), ActionConstant.user_id);
	        	this.position = util.getBookMarkPosition(this.contentID + "1");
	        }
	        bookmark.position = this.position;
	        // showTime is the moment of conversion, not a time taken from the reply.
	        bookmark.showTime = Utils.getNowFormattedDateString();
	        bookmark.status = 1;
	        bookmark.seriesId = this.seriesId;
	        bookmark.seriesName = this.seriesName;
	       return bookmark;
	     }

        /**
         * 转换为ContentInfo对象(data包下)
         */
        public com.quavivex.android.sfreader.data.ContentInfo createOldContentInfo() {
	        com.quavivex.android.sfreader.data.ContentInfo contentInfo = new com.quavivex.android.sfreader.data.ContentInfo();
	        // Author and title pass through ChangeLanguageUtil.changeLocalString; the other fields
	        // are copied unchanged.
	        contentInfo.authorName = ChangeLanguageUtil.changeLocalString(authorName);
	        contentInfo.contentName = ChangeLanguageUtil.changeLocalString(contentName);
	        contentInfo.contentID = this.contentID;
	        contentInfo.bookmarkID = this.bookmarkID;
	        contentInfo.contentType = this.contentType;
	        contentInfo.chapterID = this.chapterID;
	        contentInfo.position = this.position;
	        contentInfo.logoUrl = this.logoUrl;
	        contentInfo.serialID = seriesId;
	        contentInfo.serialName = seriesName;
	        // The download type is always the book type, whatever contentType holds.
	        contentInfo.type = "VALUE_DOWNLOAD_TYPE_BOOK";
	        return contentInfo;
	    }
	    
	    /**
	     * Empty ids are refilled with "-1" and an empty addBookmarkTime with the current formatted
	     * time, so later code can rely on these three being non-empty.
	     */
	    public void validateFields(){
	    	if (TextUtils.isEmpty(chapterID)) {
	            chapterID = INVALID_BOOKMARK_ID;
	        }
	        if (TextUtils.isEmpty(bookmarkID)) {
	            bookmarkID =  INVALID_BOOKMARK_ID;
	        }
	        if(TextUtils.isEmpty(addBookmarkTime)){
	        	addBookmarkTime = Utils.getNowFormattedDateString();
	        }
	    }
	    
		public boolean isNew() {
			// An entry without an update time is never new. Otherwise the result needs both
			// Utils.compareDate checks to pass: the current time against updateTime with 72, and
			// addBookmarkTime against updateTime with 0.
			if (TextUtils.isEmpty(updateTime)) {
				return false;
			}
			return Utils.compareDate(Utils.getNowFormattedDateString(),
					updateTime, 72)
					&& Utils.compareDate(addBookmarkTime, updateTime, 0);
		}
	}
	/**
	 * Gathers every valid entry of the reply in document order; callers read it after parsing.
	 */
	public GetSystemBookmarkNewRsp mResponse = new GetSystemBookmarkNewRsp();
	private final static String TAG_ADD_BOOKMARK_TIME = "addBookmarkTime";
	private final static String TAG_BIG_LOGO = "bigLogo";
	private final static String TAG_CHAPTER_NAME = "chapterName";
	private final static String TAG_CONTENT_TYPE = "contentType";
	private final static String TAG_POSITION = "position";
	private final static String TAG_CONTENT_ID = "contentID";
	private final static String TAG_AUTHOR_NAME = "authorName";
	private final static String TAG_CONTENT_INFO = "ContentInfo";
	private final static String TAG_CHAPTER_ID = "chapterID";
	private final static String TAG_BOOKMARK_ID = "bookmarkID";
	private final static String TAG_SMALL_LOGO = "smallLogo";
	private final static String TAG_CONTENT_NAME = "contentName";
	/**
	 * The reply's current-chapter tag; its value is stored shifted by one (see onCharacters).
	 */
	private final static String TAG_CURRENT_READ_CHAPTER = "whichap";
	private final static String TAG_UPDATE_TIME = "updateTime";
    private final static String TAG_SERIES_ID = "seriesId";
    private final static String TAG_SERIES_NAME = "seriesName";
	
	private int mStart;
	private int mCount;
	/**
	 * The entry that text is currently written into. It is null until the first ContentInfo start,
	 * so text that comes before it is dropped.
	 */
	private ContentInfo mCurrentContent;
	/**
	 * The bigLogo text of the current entry, kept apart and used only when the entry has no
	 * smallLogo. It is reset at each ContentInfo start.
	 */
	private String mBigLogo;

	/**
	 * Sent as the user-id header and copied into every kept entry.
	 */
	public String mUserId;

	public GetSystemBookmarkNew(int start, int count,String userId){
		this.mStart = start;
		this.mCount = count;
		this.mUserId = userId;
	}
	
	@Override
	public void fillInParams(HashMap<String, String> params) {
		params.put(START, String.valueOf(mStart));
		params.put(COUNT, String.valueOf(mCount));
	}
	
	@Override
	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put("Action", "getSystemBookmarkNew");
		headers.put("user-id" , mUserId );
	}
	
	@Override
	protected void onStartElement(String uri, String localName, String name,
			Attributes attrs) throws NumberFormatException {
		super.onStartElement(uri, localName, name, attrs);
		// This compares mCurrentTag after the superclass call, rather than localName.
		if (TAG_CONTENT_INFO.equalsIgnoreCase(mCurrentTag)) {
			mCurrentContent = new ContentInfo();
			mBigLogo = null;
		}
	}
	
	@Override
	protected void onEndElement(String uri, String localName, String name)
			throws NumberFormatException {
		super.onEndElement(uri, localName, name);
		if (TAG_CONTENT_INFO.equalsIgnoreCase(localName)){
			// Entries that fail isValid are dropped without notice.
			if (mCurrentContent != null && mCurrentContent.isValid()) {
				mCurrentContent.userId = mUserId;
				if(TextUtils.isEmpty(mCurrentContent.logoUrl)){
					// An entry without its own smallLogo falls back to the bigLogo text collected
					// for this entry.
					mCurrentContent.logoUrl = mBigLogo;
				}
				this.mResponse.list.add(mCurrentContent);
			}
		}
	}

	@Override
	protected void onCharacters(char[] ch, int start, int length)
			throws NumberFormatException {
		super.onCharacters(ch, start, length);
		if(mCurrentContent == null) return;
		String value = String.copyValueOf(ch, start, length);
		if (TAG_ADD_BOOKMARK_TIME.equalsIgnoreCase(mCurrentTag)){
			this.mCurrentContent.addBookmarkTime = value;
			// An empty addBookmarkTime is replaced by the current formatted time.
			if(TextUtils.isEmpty(mCurrentContent.addBookmarkTime)){
				mCurrentContent.addBookmarkTime = Utils.getNowFormattedDateString();
			}
			return;
		} else if ( TAG_AUTHOR_NAME.equalsIgnoreCase(mCurrentTag)) {
			this.mCurrentContent.authorName = value;
			return;
		} else if ( TAG_BIG_LOGO.equalsIgnoreCase(mCurrentTag)) {
			// Logo text can arrive over several character callbacks, so it is appended rather than
			// replaced; the smallLogo branch below does the same.
			if( !TextUtils.isEmpty(mBigLogo)){
				mBigLogo += value;
			} else {
				mBigLogo = value;
			}
			return;
		} else if ( TAG_BOOKMARK_ID.equalsIgnoreCase(mCurrentTag)) {
			this.mCurrentContent.bookmarkID = value;
			return;
		} else if ( TAG_CHAPTER_ID.equalsIgnoreCase(mCurrentTag)) {
			this.mCurrentContent.chapterID = value;
			return;
		} else if ( TAG_CHAPTER_NAME.equalsIgnoreCase(mCurrentTag)) {
			this.mCurrentContent.chapterName = value;
			return;
		} else if ( TAG_CONTENT_ID.equalsIgnoreCase(mCurrentTag)) {
			this.mCurrentContent.contentID = value;
			return;
		} else if ( TAG_CONTENT_NAME.equalsIgnoreCase(mCurrentTag)) {
			this.mCurrentContent.contentName = value;
			return;
		} else if ( TAG_CONTENT_TYPE.equalsIgnoreCase(mCurrentTag)) {
			this.mCurrentContent.contentType = value;
			return;
		} else if ( TAG_POSITION.equalsIgnoreCase(mCurrentTag)) {
			this.mCurrentContent.position = getIntIgnoreException(value);
			return;
		} else if ( TAG_SMALL_LOGO.equalsIgnoreCase(mCurrentTag)) {
			if( !TextUtils.isEmpty(mCurrentContent.logoUrl)){
				this.mCurrentContent.logoUrl += value;
			} else {
				this.mCurrentContent.logoUrl = value;
			}
			return;
		} else if ( TAG_CURRENT_READ_CHAPTER.equalsIgnoreCase(mCurrentTag)) {
			try {
				// The value is stored one higher than sent, so "3" becomes "4". A negative number
				// or non-numeric text becomes "-1".
				int index = Integer.valueOf(value);
				if (index < 0) {
					this.mCurrentContent.currentChapter = "-1";
				} else {
					this.mCurrentContent.currentChapter = String
							.valueOf(index + 1);
				}
			} catch (NumberFormatException e) {
				this.mCurrentContent.currentChapter = "-1";
			}
			return;
		} else if( TAG_UPDATE_TIME.equalsIgnoreCase(mCurrentTag)){
			this.mCurrentContent.updateTime = value;
			return;
		} else if( TAG_SERIES_ID.equalsIgnoreCase(mCurrentTag)){
			this.mCurrentContent.seriesId = value;
			//客户端特殊处理
			if( "null".equalsIgnoreCase(mCurrentContent.seriesId)){
				mCurrentContent.seriesId = null;
			}
			return;
		} else if( TAG_SERIES_NAME.equalsIgnoreCase(mCurrentTag)){
			this.mCurrentContent.seriesName = value;
			return;
		}
	}
}

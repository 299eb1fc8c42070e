/*
 * Fetches recommended books for a numeric recommendation type and parses the XML reply into
 * BookInfo objects. The request is a POST with Action recommendedContent, and fillInPostData sends
 * the type as a string. Each bookInfo element creates a BookInfo and appends it to mBookInfos at
 * once. Its child elements then fill that same object through mBookInfo. onStartElement and
 * onEndElement share the inherited state flag and buffer sb with onCharacters, so text is captured
 * only between the start and end of one of the eight recognised child tags.
 */
package com.pelrotra.sfreader.http;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelrotra.sfreader.http.common.BasicInfo;
import com.pelrotra.sfreader.http.common.HttpRunnable;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * 功能：获取终端推荐信息
 */

public class RecommendedContent extends BasicInfo {
    /**
     * Decimal form of the constructor argument, e.g. 3 becomes "3", written into recommendType.
     */
    private String mRecommendType;

    private static final String TAG_BOOKINFO = "bookInfo";
    private static final String TAG_SERIESID = "seriesId";
    private static final String TAG_SERIESNAME = "seriesName";
    private static final String TAG_BOOKID = "bookId";
    private static final String TAG_BOOKNAME = "bookName";
    private static final String TAG_COVERURL = "coverUrl";
    private static final String TAG_BOOKTYPE = "bookType";
    private static final String TAG_AUTHORNAME = "authorName";
    private static final String TAG_BOOKDESC = "bookDesc";

    /**
     * 存放图书信息<br/>
     * bookInfos<br/>
     */
    public ArrayList<BookInfo> mBookInfos;

    /**
     * Book being filled right now: the last entry added to mBookInfos, or null before the first
     * bookInfo element.
     */
    private BookInfo mBookInfo;


    public RecommendedContent(int recommendType) {
        setMethod(HttpRunnable.HttpMethod.POST);
        // The value given to setValidTime below works out as 4 × 60 × 60 × 1000 = 14,400,000
        // milliseconds.
        mRecommendType = String.valueOf(recommendType);
        //推荐 4小时有效
        setValidTime(4 * 60 * 60 * 1000L);
        // Created here so callers get an empty list rather than null when the reply holds no
        // bookInfo elements.
        mBookInfos = new ArrayList<BookInfo>();
    }

    @Override
    public void fillInHeaders(HashMap<String, String> headers) {
        headers.put("Action", "recommendedContent");
    }

    @Override
    public void fillInPostData(HttpRunnable.PostData postData) {
        // After the XML declaration the body is Request > RecommendedContentReq > recommendType
        // holding the type string.
        StringBuilder sb = new StringBuilder();
        //startXML标签
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        //startRequest标签
        sb.append("<");
        sb.append("Request");
        sb.append(">");
        //开始RecommendedContentReq
        sb.append("<");
        sb.append("RecommendedContentReq");
        sb.append(">");
        //addRecommendType标签
        sb.append("<");
        sb.append("recommendType");
        sb.append(">");
        sb.append(mRecommendType);
        sb.append("</");
        sb.append("recommendType");
        sb.append(">");
        //结束RecommendedContentReq标签
        sb.append("</");
        sb.append("RecommendedContentReq");
        sb.append(">");
        //end Request标签
        sb.append("</");
        sb.append("Request");
        sb.append(">");
        //以字符串形式
        postData.data = sb.toString();
       
        
    }

    @Override
    protected void onStartElement(String uri, String localName, String qName, Attributes attributes) throws NumberFormatException {
        if (localName.equalsIgnoreCase(TAG_BOOKINFO)) {
            // Added to the list before its children are parsed, so a bookInfo with no recognised
            // children still shows up as an entry whose fields are all null.
            mBookInfo = new BookInfo();
            mBookInfos.add(mBookInfo);
        } else if (localName.equalsIgnoreCase(TAG_SERIESID)
                || localName.equalsIgnoreCase(TAG_SERIESNAME)
                || localName.equalsIgnoreCase(TAG_BOOKID)
                || localName.equalsIgnoreCase(TAG_BOOKNAME)
                || localName.equalsIgnoreCase(TAG_COVERURL)
                || localName.equalsIgnoreCase(TAG_BOOKTYPE)
                || localName.equalsIgnoreCase(TAG_AUTHORNAME)
                || localName.equalsIgnoreCase(TAG_BOOKDESC)) {
            // Each recognised child starts a new buffer, discarding whatever the previous element
            // collected.
            state = STATE_CONTENT;
            sb = new StringBuilder();
        }

    }

    @Override
    protected void onEndElement(String uri, String localName, String qName) throws NumberFormatException {
        if (localName.equalsIgnoreCase(TAG_SERIESID)) {
            // Child text is stored only when it is non-empty and a bookInfo has opened. Children
            // seen before any bookInfo are ignored, and a later child of the same name overwrites
            // the earlier value.
            if (!TextUtils.isEmpty(sb)&& mBookInfo != null) {
                mBookInfo.seriesId = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_SERIESNAME)) {
            if (!TextUtils.isEmpty(sb)&& mBookInfo != null) {
                mBookInfo.seriesName = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_BOOKID)) {
            if (!TextUtils.isEmpty(sb)&& mBookInfo != null) {
                mBookInfo.bookId = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_BOOKNAME)) {
            if (!TextUtils.isEmpty(sb)&& mBookInfo != null) {
                mBookInfo.bookName = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_COVERURL)) {
            if (!TextUtils.isEmpty(sb)&& mBookInfo != null) {
                mBookInfo.coverUrl = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_BOOKTYPE)) {
            if (!TextUtils.isEmpty(sb)&& mBookInfo != null) {
                mBookInfo.bookType = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_AUTHORNAME)) {
            if (!TextUtils.isEmpty(sb)&& mBookInfo != null) {
                mBookInfo.authorName = sb.toString();
            }
        } else if (localName.equalsIgnoreCase(TAG_BOOKDESC)) {
            if (!TextUtils.isEmpty(sb)&& mBookInfo != null) {
                mBookInfo.bookDesc = sb.toString();
            }
        }
        // Any end tag, including bookInfo itself, stops collection until the next recognised child
        // starts.
        state = STATE_NO;
    }

    @Override
    protected void onCharacters(char[] ch, int start, int length) throws NumberFormatException {
        if (state == STATE_CONTENT) {
            // Appends chunk by chunk because one element's text may arrive in several calls.
            sb.append(ch, start, length);
        }
    }

    /**
     * Parcelable record of one recommended book; every field is a raw string from the reply.
     */
    public static class BookInfo implements Parcelable {
        public String seriesId;
        public String seriesName;
        public String bookId;
        public String bookName;
        public String coverUrl;
        public String bookType;
        public String authorName;
        public String bookDesc;
        public BookInfo(){
            
        }
        /**
         * Reads the eight strings in exactly the order writeToParcel writes them, so both sides
         * must change together.
         */
        public BookInfo(Parcel in){
            this.seriesId = in.readString();
            this.seriesName = in.readString();
            this.bookId = in.readString();
            this.bookName = in.readString();
            this.coverUrl = in.readString();
            this.bookType = in.readString();
            this.authorName = in.readString();
            this.bookDesc = in.readString();
        }
        
        @Override
        public int describeContents(){
            return 0;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags){
            dest.writeString(this.seriesId);
            dest.writeString(this.seriesName);
            dest.writeString(this.bookId);
            dest.writeString(this.bookName);
            dest.writeString(this.coverUrl);
            dest.writeString(this.bookType);
            dest.writeString(this.authorName);
            dest.writeString(this.bookDesc);
          }
        
        /**
         * Factory that Parcel readers use to rebuild BookInfo objects and arrays of a given size.
         */
        public static final Parcelable.Creator<BookInfo> CREATOR = new Parcelable.Creator<BookInfo>() {
            public BookInfo createFromParcel(Parcel in) {
                return new BookInfo(in);
            }

            public BookInfo[] newArray(int size) {
                return new BookInfo[size];
            }
        };
        
    }

    @Override
    protected void onSuccess(BasicInfo resultObj) {
        
    }

    @Override
    protected void onError(BasicInfo resultObj) {
        
    }

}

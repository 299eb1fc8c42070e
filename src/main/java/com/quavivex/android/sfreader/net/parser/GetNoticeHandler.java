/*
 * Parses a notice-list XML reply with SAX into a single NoticeRsp that exists from construction,
 * so getNoticeRsp never returns null. startElement opens a text buffer for each known leaf
 * element, and for each Notice start tag it creates a Notice and adds it to the response's list at
 * once. characters fills the buffer, and endElement stores the buffered text on the current notice
 * or on the response, then closes the buffer. Because the current notice is cleared at each Notice
 * end tag, a timestamp outside any notice belongs to the response.
 */
package com.quavivex.android.sfreader.net.parser;

import com.quavivex.android.sfreader.data.Notice;
import com.quavivex.android.sfreader.data.NoticeRsp;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetNoticeHandler extends DefaultHandler {
	private static final String TAG_GET_NOTICE_RSP="GetNoticeRsp";
	private static final String TAG_TOTAL_RECORD_COUNT="totalRecordCount";
	private static final String TAG_UNREAD_RECORD_COUNT="unreadRecordCount";
	private static final String TAG_ID="id";
	private static final String TAG_TITLE="title";
	private static final String TAG_CONTENT="content";
	private static final String TAG_SHOW_TYPE="showType";
	private static final String TAG_IS_READ="isRead";
	private static final String TAG_TYPE="type";
	private static final String TAG_MARKETINGID="marketingId";
	private static final String TAG_TIMESTAMP="timestamp";
	private static final String TAG_NOTICE="Notice";
	private static final byte STATE_NO=0;
	private static final byte STATE_CONTENT=1;
	/**
	 * STATE_CONTENT only inside a known leaf element, so text between elements is ignored.
	 */
	private byte state;
	private StringBuilder sb;
	private NoticeRsp mNoticeRsp=new NoticeRsp();
	/**
	 * Notice being filled; null outside Notice elements, which routes timestamps to mNoticeRsp and
	 * makes notice fields found outside a Notice be skipped.
	 */
	private Notice mNotice;

	public NoticeRsp getNoticeRsp() {
		return mNoticeRsp;
	}

	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		if(state==STATE_CONTENT&&sb!=null){
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException {
		if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)){
			if(sb != null ){
				try{
					// Integer.valueOf does not trim, so surrounding whitespace or empty text
					// raises NumberFormatException and the count keeps its previous value.
					mNoticeRsp.totalRecordCount=Integer.valueOf(sb.toString());
				}catch(NumberFormatException e){

				}
			}
		}else if(localName.equalsIgnoreCase(TAG_UNREAD_RECORD_COUNT)){
			if(sb != null ){
				try{
					mNoticeRsp.unreadRecordCount=Integer.valueOf(sb.toString());
				}catch(NumberFormatException e){

				}
			}
		}else if(localName.equalsIgnoreCase(TAG_TIMESTAMP)){
			// Example: <timestamp>A</timestamp> before the first Notice, or after a Notice has
			// closed, sets mNoticeRsp.timestamp to A, while one inside a Notice sets that notice's
			// timestamp.
			if(sb != null ){
				if (mNotice!=null) {
					mNotice.timestamp=sb.toString();
				}
				else {
					mNoticeRsp.timestamp=sb.toString();
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_NOTICE)){
			mNotice=null;
		}else if(localName.equalsIgnoreCase(TAG_ID)){
			if(sb != null && mNotice != null){
				mNotice.id = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_TITLE)){
			if(sb != null && mNotice != null){
				mNotice.title = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT)){
			if(sb != null && mNotice != null){
				mNotice.content = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_SHOW_TYPE)){
			if(sb != null && mNotice != null){
				mNotice.showType = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_IS_READ)){
			if(sb != null && mNotice != null){
				try{
					// Boolean.valueOf yields true only for "true" in any letter case; any other
					// text gives false.
					mNotice.isRead = Boolean.valueOf(sb.toString());
				}catch(Exception e){

				}
			}
		}else if(localName.equalsIgnoreCase(TAG_TYPE)){
			if(sb != null && mNotice != null){
				mNotice.type = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_MARKETINGID)){
			if(sb != null && mNotice != null){
				mNotice.marketingId = sb.toString();
			}
		}
		// Cleared at every end tag, so text never leaks into the next element.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String name,Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_UNREAD_RECORD_COUNT)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_TIMESTAMP)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_ID)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_TITLE)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_CONTENT)){
			state = STATE_CONTENT; 
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_SHOW_TYPE)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_IS_READ)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_TYPE)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_MARKETINGID)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_GET_NOTICE_RSP)){
			// 根节点无需处理
		}else if(localName.equalsIgnoreCase(TAG_NOTICE)){
			// Added before its fields are read, so a Notice element with no children still appears
			// in the list with only the defaults Notice gives it.
			mNotice=new Notice();
			mNoticeRsp.noticeList.add(mNotice);
		}
	}
}

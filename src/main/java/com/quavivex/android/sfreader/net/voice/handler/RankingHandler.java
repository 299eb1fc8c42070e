/*
 * SAX callbacks fill one RankInfo from a ranking XML response, collecting only the books inside
 * the Week element. Opening Week creates the content list and reads its Total attribute. Each Book
 * inside Week appends a new RankContent, and leaf text is buffered and copied onto that
 * RankContent when the element closes. The tag_week flag is set when Week starts and cleared when
 * it ends, and it gates both Book creation and field storage. Book and leaf elements under other
 * sections are therefore read but discarded. One instance holds state for one parse, and
 * getRankInfo returns the result afterward.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.data.RankContent;
import com.quavivex.android.sfreader.data.RankInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RankingHandler extends DefaultHandler {
	
	private static final byte STATE_NO 					= 0x0;
	private static final byte STATE_CONTENT 			= 0x1;
	private byte state;
	private StringBuilder sb;

	private static final String TAG_WEEK 				= "Week";
	private static final String TAG_MONTH 			    = "Month";
	private static final String TAG_ALL 			    = "All";
	private static final String TAG_WEEK_BOOK 			= "Book";
	private static final String TAG_MONTH_BOOK 				= "Book";
	private static final String TAG_ALL_BOOK       			= "Book";
	private static final String TAG_ID             		= "ID";
	private static final String TAG_TITLE          		= "Title";
	private static final String TAG_COVER          		= "Cover";
	private static final String TAG_AUTHOR         		= "Author";
	private static final String TAG_ANNOUNCER          	= "Announcer";
	private static final String TAG_DBCOUNT           	= "DBCount";
	private static final String TAG_PRODUCT_PRICE     	= "ProductPrice";
	

	private RankInfo rankInfo;
	private RankContent rankContent;

	public RankingHandler() {
		rankInfo = new RankInfo();
	}

	public RankInfo getRankInfo() {
		return rankInfo;
	}
	
	boolean tag_week = false;
	boolean tag_all = false;
	boolean tag_month = false;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase(TAG_WEEK)) {
			if (rankInfo != null) {
				// Each Week start replaces the list, so a second Week element would drop the books
				// gathered by the first.
				rankInfo.rankContentList = new ArrayList<RankContent>();
			}

			// The attribute name is Total with a capital T; if it is absent, valueOf throws
			// NumberFormatException, which is swallowed and leaves totalRecordCount unchanged.
			String num = attributes.getValue("Total"); // Total标签
			try {
				rankInfo.totalRecordCount = Integer.valueOf(num);
			} catch (NumberFormatException e) {

			}
			tag_week = true;
		} else if (localName.equalsIgnoreCase(TAG_WEEK_BOOK)) {
			if(tag_week){
				rankContent = new RankContent();
				if (rankInfo.rankContentList != null) {
					rankInfo.rankContentList.add(rankContent);
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_ID)
				|| localName.equalsIgnoreCase(TAG_TITLE)
				|| localName.equalsIgnoreCase(TAG_COVER)
				|| localName.equalsIgnoreCase(TAG_AUTHOR)
				|| localName.equalsIgnoreCase(TAG_ANNOUNCER)
				|| localName.equalsIgnoreCase(TAG_DBCOUNT)
				|| localName.equalsIgnoreCase(TAG_PRODUCT_PRICE)
			){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
		
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase(TAG_WEEK)) {
			tag_week = false;
		}
		// Outside Week the buffer is dropped and nothing is written, for leaf elements as well as
		// containers.
		if(!tag_week){
			sb = null;
			state = STATE_NO;
			return;
		}
		
		if (localName.equalsIgnoreCase(TAG_ID)) {
			if (rankContent != null && sb != null) {
				rankContent.contentID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_TITLE)) {
			if (rankContent != null && sb != null) {
				rankContent.contentName = sb.toString();		}
		}else if (localName.equalsIgnoreCase(TAG_COVER)) {
			if (rankContent != null && sb != null) {
				rankContent.logoUrl = sb.toString();		}
		}else if (localName.equalsIgnoreCase(TAG_AUTHOR)) {
			if (rankContent != null && sb != null) {
				rankContent.authorName = sb.toString();		}
		}else if (localName.equalsIgnoreCase(TAG_ANNOUNCER)) {
			if (rankContent != null && sb != null) {
				rankContent.announcer = sb.toString();		}
		}else if (localName.equalsIgnoreCase(TAG_DBCOUNT)) {
			if (rankContent != null && sb != null) {
				// DBCount text is stored as the click count, kept as a string with no numeric
				// parsing.
				rankContent.clickCount = sb.toString();		}
		}else if (localName.equalsIgnoreCase(TAG_PRODUCT_PRICE)) {
			if (rankContent != null && sb != null) {
				rankContent.price = sb.toString();		}
		}
		sb = null;
		state = STATE_NO;
	}

}

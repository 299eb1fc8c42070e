/*
 * Parses a ranking list from a SAX stream into one RankInfo, read with getRankInfo. The
 * ProductInfoList start tag creates the list, reads the total attribute and sets tag_product_list.
 * Each Product start tag inside the list appends a new RankContent, which becomes the target for
 * the leaf text collected by characters. endElement fills the current RankContent only while the
 * list is open; text outside the list is discarded.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.data.RankContent;
import com.quavivex.android.sfreader.data.RankInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description: 排行内容handler
 */
public class RankContentHandler extends DefaultHandler {
	
	/**
	 * True between the ProductInfoList start and end tags; gates both creating products and
	 * storing their fields.
	 */
	boolean tag_product_list = false;

	private static final byte STATE_NO = 0x00;
	private static final byte STATE_CONTENT = 0x01;

	private static final String TAG_LIST = "ProductInfoList";
	private static final String TAG_PRODUCT = "Product";
	private static final String TAG_ID = "ID";
	private static final String TAG_TITLE = "Title";
	private static final String TAG_COVER = "Cover";
	private static final String TAG_BRIEF = "Brief";
	private static final String TAG_AUTHOR = "Author";
	private static final String TAG_ANNOUNCER = "Announcer";
	private static final String TAG_PRICE = "Price";

	private byte state;
	private StringBuilder sb;

	/**
	 * Created with the handler, so getRankInfo never returns null; rankContentList is assigned
	 * only when a ProductInfoList start tag is seen.
	 */
	private RankInfo rankInfo = new RankInfo();
	private RankContent rankContent;

	public RankInfo getRankInfo() {
		return rankInfo;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase(TAG_LIST)) {
			if(rankInfo != null){
				rankInfo.rankContentList = new ArrayList<RankContent>();
			}
			// A missing attribute gives null, which makes Integer.valueOf throw
			// NumberFormatException. That is caught, as is non-numeric text, leaving
			// totalRecordCount unchanged; total="25" sets 25.
			String totalReCount = attributes.getValue("total");
			try {
				rankInfo.totalRecordCount = Integer.valueOf(totalReCount);
			} catch (NumberFormatException e) {
			}
			
			tag_product_list = true;
		} else if (localName.equalsIgnoreCase(TAG_PRODUCT)) {
			if(tag_product_list){
				// Added to the list at its start tag, so the fields set at later end tags appear
				// in the list entry.
				rankContent = new RankContent();
				if (rankInfo.rankContentList != null) {
					rankInfo.rankContentList.add(rankContent);
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_ID)
				|| localName.equalsIgnoreCase(TAG_TITLE)
				|| localName.equalsIgnoreCase(TAG_COVER)
				|| localName.equalsIgnoreCase(TAG_BRIEF)
				|| localName.equalsIgnoreCase(TAG_AUTHOR)
				|| localName.equalsIgnoreCase(TAG_ANNOUNCER)
				|| localName.equalsIgnoreCase(TAG_PRICE)) {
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
		
		if (localName.equalsIgnoreCase(TAG_LIST)) {
			// Cleared before the check below, so the list's own end tag and every element after it
			// take the early return.
			tag_product_list = false;
		}
		// 列表之外的元素不解析
		if(!tag_product_list){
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
				rankContent.contentName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_BRIEF)) {
			if (rankContent != null && sb != null) {
				rankContent.description = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_COVER)) {
			if (rankContent != null && sb != null) {
				rankContent.logoUrl = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR)) {
			if (rankContent != null && sb != null) {
				rankContent.authorName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_ANNOUNCER)) {
			if (rankContent != null && sb != null) {
				rankContent.announcer = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_PRICE)) {
			if (rankContent != null && sb != null) {
				rankContent.price = sb.toString();
			}
		}
		// Reset after each handled end tag so the next leaf starts with no buffer.
		sb = null;
		state = STATE_NO;
	}

}

/*
 * A SAX handler that builds one SeriesProductInfo for a paged list of products. Its start tag
 * creates the result and a fresh product list, and reads the series name and the paging numbers
 * from attributes. Each Product start tag creates a ProductInfo that listed leaf elements fill
 * from buffered text. That ProductInfo is added to the list when Product closes, and the list is
 * attached to the result when SeriesProductInfo closes. getmSeriesProductInfo returns null until a
 * SeriesProductInfo element has opened.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import android.text.TextUtils;

import com.quavivex.android.sfreader.entity.ProductInfo;
import com.quavivex.android.sfreader.entity.SeriesProductInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 专辑
 *
 */
public class SeriesProductInfoHandler extends DefaultHandler{

	/**
	 * 属性 
	 */
	private static final String ATTRIBUTE_NAME_SERIES_NAME = "SeriesName";	
	
	/**
	 * These names are attributes of the SeriesProductInfo start tag, not child elements.
	 */
	private static final String ATTRIBUTE_NAME_COUNT = "Count";	
	private static final String ATTRIBUTE_NAME_PAGE_INDEX = "PageIndex";
	
	private static final String ATTRIBUTE_NAME_PAGE_SIZE = "PageSize";
	
	private static final String ATTRIBUTE_NAME_TOTAL = "Total";
	
	private static final String ATTRIBUTE_NAME_SUM_PAGE = "SumPage";
	
	/**
	 * 标签
	 */
	private static final String TAG_SERIES_PRODUCT_INFO = "SeriesProductInfo"; 
	
	private static final String TAG_ID = "ID";
	
	private static final String TAG_TITLE = "Title";
	
	private static final String TAG_AUTHOR = "author";
	
	private static final String TAG_ANNOUNCER = "announcer";
	
	private static final String TAG_SMALL_COVER = "SmallCover";
	
	private static final String TAG_BIG_COVER = "BigCover";
	
	private static final String TAG_PRODUCT = "Product";

	private StringBuilder sb;
	
	private byte state;
	
	private static final byte STATE_NO = 0x00;
	
	private static final byte STATE_CONTENT = 0x01;

	private SeriesProductInfo mSeriesProductInfo;
	
	private ProductInfo mProductInfo;
	
	/**
	 * Products collect here until SeriesProductInfo closes, then the whole list is attached to the
	 * result.
	 */
	private ArrayList<ProductInfo> mProductInfos;

	public SeriesProductInfo getmSeriesProductInfo() {
		return mSeriesProductInfo;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		if(localName.equalsIgnoreCase(TAG_SERIES_PRODUCT_INFO)) {
			// A second SeriesProductInfo element replaces both the result and the list, discarding
			// what was read before.
			mProductInfos = new ArrayList<ProductInfo>();
			mSeriesProductInfo = new SeriesProductInfo();
			mSeriesProductInfo.setSeriesName(attributes.getValue(ATTRIBUTE_NAME_SERIES_NAME));
			// A value is parsed only when it is present, non-empty and all digits, so text like
			// "12a" or "-1" leaves the field at its default. A digit string too large for int,
			// such as "99999999999", still passes this test. parseInt then throws
			// NumberFormatException, which leaves startElement.
			if(!TextUtils.isEmpty(attributes.getValue(ATTRIBUTE_NAME_COUNT)) && TextUtils.isDigitsOnly(attributes.getValue(ATTRIBUTE_NAME_COUNT))){
				mSeriesProductInfo.setCount(Integer.parseInt(attributes.getValue(ATTRIBUTE_NAME_COUNT)));
			}
			if(!TextUtils.isEmpty(attributes.getValue(ATTRIBUTE_NAME_PAGE_INDEX)) && TextUtils.isDigitsOnly(attributes.getValue(ATTRIBUTE_NAME_PAGE_INDEX))){
				mSeriesProductInfo.setPageIndex(Integer.parseInt(attributes.getValue(ATTRIBUTE_NAME_PAGE_INDEX)));
			}
			if(!TextUtils.isEmpty(attributes.getValue(ATTRIBUTE_NAME_PAGE_SIZE)) && TextUtils.isDigitsOnly(attributes.getValue(ATTRIBUTE_NAME_PAGE_SIZE))){
				mSeriesProductInfo.setPageSize(Integer.parseInt(attributes.getValue(ATTRIBUTE_NAME_PAGE_SIZE)));
			}
			if(!TextUtils.isEmpty(attributes.getValue(ATTRIBUTE_NAME_TOTAL)) && TextUtils.isDigitsOnly(attributes.getValue(ATTRIBUTE_NAME_TOTAL))){
				mSeriesProductInfo.setTotal(Integer.parseInt(attributes.getValue(ATTRIBUTE_NAME_TOTAL)));
			}
			if(!TextUtils.isEmpty(attributes.getValue(ATTRIBUTE_NAME_SUM_PAGE)) && TextUtils.isDigitsOnly(attributes.getValue(ATTRIBUTE_NAME_SUM_PAGE))){
				mSeriesProductInfo.setSumPage(Integer.parseInt(attributes.getValue(ATTRIBUTE_NAME_SUM_PAGE)));
			}
		}else if(localName.equalsIgnoreCase(TAG_PRODUCT)){
			// A new ProductInfo per Product element, so fields of one product do not leak into the
			// next.
			mProductInfo = new ProductInfo();
		}else if(localName.equalsIgnoreCase(TAG_ID) ||
				localName.equalsIgnoreCase(TAG_TITLE)||
				localName.equalsIgnoreCase(TAG_AUTHOR)||
				localName.equalsIgnoreCase(TAG_ANNOUNCER)||
				localName.equalsIgnoreCase(TAG_SMALL_COVER)||
				localName.equalsIgnoreCase(TAG_BIG_COVER)){
			// Each listed leaf element turns buffering on with a fresh StringBuilder.
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}



	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		if(localName.equalsIgnoreCase(TAG_ID)){
			if(mProductInfo != null && sb != null){
				mProductInfo.setId(sb.toString());
			}
		}else if(localName.equalsIgnoreCase(TAG_TITLE)){
			if(mProductInfo != null && sb != null){
				mProductInfo.setTitle(sb.toString());
			}
		}else if(localName.equalsIgnoreCase(TAG_AUTHOR)){
			if(mProductInfo != null && sb != null){
				mProductInfo.setAuthor(sb.toString());
			}
		}else if(localName.equalsIgnoreCase(TAG_ANNOUNCER)){
			if(mProductInfo != null && sb != null){
				mProductInfo.setAnnouncer(sb.toString());
			}
		}else if(localName.equalsIgnoreCase(TAG_SMALL_COVER)){
			if(mProductInfo != null && sb != null){
				// SmallCover is the element stored as the product's cover.
				mProductInfo.setCover(sb.toString());
			}
		}else if(localName.equalsIgnoreCase(TAG_BIG_COVER)){
			
		}else if(localName.equalsIgnoreCase(TAG_PRODUCT)){
			// Products are added in document order as they close.
			if(mProductInfos != null && mProductInfo != null){
				mProductInfos.add(mProductInfo);
			}
		}else if(localName.equalsIgnoreCase(TAG_SERIES_PRODUCT_INFO)){
			if(mSeriesProductInfo != null && mProductInfos != null){
				mSeriesProductInfo.setProductInfoList(mProductInfos);
			}
		}
		
		// This reset runs after every end tag, so only text directly inside a listed leaf element
		// is collected.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		
		// Text may arrive in several chunks for one element. They are appended until the end tag
		// reads the buffer.
		if (state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
	}
}

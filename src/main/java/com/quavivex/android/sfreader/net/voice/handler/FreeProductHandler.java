/*
 * SAX handler that parses the free listening product list into a CatalogContent, whose total comes
 * from the Total attribute of Products and whose list gets one ContentInfo per Product element.
 * The result is created in the constructor, so getCatalogContent never returns null, and each item
 * is appended to the list as soon as its Product starts, then filled in place by the leaf elements
 * that follow. Leaf names start text capture case-insensitively in startElement, but endElement
 * and the Products and Product checks compare names with exact case.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.data.CatalogContent;
import com.quavivex.android.sfreader.data.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 免费畅听书单的解析
 * <pre>
 * <?xml version="1.0" encoding="utf-8"?>
 * <Products Total="18" FreeTotal="0">
 * < Product>
 * 	<ID>10文件内容标识符</ID>
 * 	<Cover>封面图片url</Cover>
 * 	<title>文件名</title>
 * 	<Author>文件作者</Author>
 * 	<Brief>文件简介</Brief>
 * 	<ProductPrice>10文件原始价格</ProductPrice>
 * </Product>
 * </Products>
 * </pre>
 */
public class FreeProductHandler extends DefaultHandler {
	
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	private static final String TAG_PRODUCTS = "Products";
	private static final String TAG_PRODUCT = "Product";
	private static final String TAG_ID = "ID";
	private static final String TAG_COVER = "Cover";
	private static final String TAG_TITLE = "title";
	private static final String TAG_AUTHOR = "Author";
	private static final String TAG_BRIEF = "Brief";
	private static final String TAG_PRODUCT_PRICE = "ProductPrice";
	
	/**
	 * Result built up across the whole parse; the same instance keeps receiving items if the
	 * handler is reused.
	 */
	private CatalogContent mCatalogContent;
	/**
	 * Item most recently added to the list; leaf values are written into it through this
	 * reference.
	 */
	private ContentInfo mContentInfo;
	
	private StringBuilder sb;
	private byte state;
	
	public FreeProductHandler() {
		super();
		mCatalogContent = new CatalogContent();
	}
	
	public CatalogContent getCatalogContent() {
		return mCatalogContent;
	}
	
	/*
	 * 
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equalsIgnoreCase(TAG_ID) ||
				localName.equalsIgnoreCase(TAG_COVER) ||
				localName.equalsIgnoreCase(TAG_TITLE) ||
				localName.equalsIgnoreCase(TAG_AUTHOR) ||
				localName.equalsIgnoreCase(TAG_BRIEF) ||
				localName.equalsIgnoreCase(TAG_PRODUCT_PRICE)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if(localName.equals(TAG_PRODUCTS)){
			// A missing Total (Integer.valueOf(null) also throws NumberFormatException) or a
			// non-numeric one leaves totalRecordCount at its earlier value.
			String totalString = attributes.getValue("Total");
			try{
				int total = Integer.valueOf(totalString);
				mCatalogContent.totalRecordCount = total;
			}catch (NumberFormatException e) {
			}
		} else if(localName.equals(TAG_PRODUCT)){
			mContentInfo = new ContentInfo();
			// The list is created lazily, so a response with no Product elements leaves
			// contentInfoList unset by this handler.
			if(mCatalogContent.contentInfoList == null){
				mCatalogContent.contentInfoList = new ArrayList<ContentInfo>();
			}
			// Adding before the children are parsed means an item is in the list even if some or
			// all of its fields never arrive.
			mCatalogContent.contentInfoList.add(mContentInfo);
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(state == STATE_CONTENT){
			if(sb != null){
				sb.append(ch, start, length);
			}
		}
	}
	
	/*
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if(localName.equals(TAG_ID)){
			// Leaf text is ignored when no Product has started yet.
			if(mContentInfo != null && sb != null){
				mContentInfo.contentID = sb.toString();//内容的ID
			}
		} else if(localName.equals(TAG_COVER)){
			if(mContentInfo != null && sb != null){
				mContentInfo.logoUrl = sb.toString();
			}
		} else if(localName.equals(TAG_TITLE)){
			if(mContentInfo != null && sb != null){
				mContentInfo.contentName = sb.toString();//原名contenname
			}
		} else if(localName.equals(TAG_AUTHOR)){
			if(mContentInfo != null && sb != null){
				mContentInfo.authorName = sb.toString();//作者名
			}
		} else if(localName.equals(TAG_BRIEF)){
			if(mContentInfo != null && sb != null){
				mContentInfo.description = sb.toString();//描述
			}
		} else if(localName.equals(TAG_PRODUCT_PRICE)){
			if(mContentInfo != null && sb != null){
				mContentInfo.price = sb.toString();//价格
			}
		}
		// Clearing after every end tag keeps the next element's text out of this element's buffer.
		sb = null;
		state = STATE_NO;
	}
}

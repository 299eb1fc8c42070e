/*
 * Parses a package reply into one ProductPackage and a list of ProductInfo entries through SAX
 * callbacks. A Result element creates the package, a Products element records recordCount and
 * starts a new list, and each Book creates a ProductInfo. Package-level and book-level field
 * elements switch on text buffering in startElement. endElement writes the buffer to the package
 * or the current book by tag name and appends each finished Book to the list. getProdectPackage
 * then links the list into the package.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import android.text.TextUtils;

import com.quavivex.android.sfreader.entity.ProductInfo;
import com.quavivex.android.sfreader.entity.ProductPackage;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WholeSitePackageHandler extends DefaultHandler {

	// 专辑PACKAGE
	private ProductPackage mProductPkg = null;

	// 专辑包中的作品
	private ProductInfo mProductInfo = null;
	/**
	 * Created by each Products element, so a second Products replaces the list and drops the books
	 * collected before it.
	 */
	private ArrayList<ProductInfo> mProductInfos = null;
	private static final String TAG_PRODUCT_PACKAGE = "Result";
	private static final String TAG_PRODUCTS = "Products";
	private static final String TAG_RECORD_COUNT = "recordCount";

	private static final String TAG_IS_ORDER = "IsOrder";
	private static final String TAG_PACKAGE_ID = "PackageID";
	private static final String TAG_PACKAGE_NAME = "PackageName";
	private static final String TAG_PRICE = "PackagePrice";
	private static final String TAG_PACK_READ_POINT = "PackageReadPointPrice";
	private static final String TAG_COMMENT = "PackageComment";
	private static final String TAG_PIC_URL = "PackageUrl";

	private static final String TAG_BOOK = "Book";
	private static final String TAG_BOOK_ID = "ID";
	private static final String TAG_BOOK_COVER = "Cover";
	private static final String TAG_BOOK_TITLE = "Title";
	private static final String TAG_BOOK_AUTHOR = "Author";
	private static final String TAG_BOOK_ANNOUNCER = "Announcer";
	private static final String TAG_BOOK_STATUS = "Status";
	private static final String TAG_BOOK_PRICE = "ProductPrice";
	private static final String TAG_BOOK_BRIEF = "Brief";
	private static final String TAG_BOOK_READ_POINT = "ReadPointPrice";
	private static final String TAG_BOOK_UPDATETIME = "AddTime";

	private final static byte STATE_NO = 0;
	private final static byte STATE_CONTENT = 1;
	/**
	 * state and sb are set together by a field's start tag and cleared together by every end tag,
	 * so only text inside the listed field elements is kept.
	 */
	private byte state;
	private StringBuilder sb;
	
	/**
	 * Meant to be called once after parsing. It hands the list to the package, then empties and
	 * drops the handler's list, so a second call passes null to setProdeucts. It returns null if
	 * no Result element was seen.
	 */
	public ProductPackage getProdectPackage() {
		if (mProductPkg != null) {
			mProductPkg.setProdeucts(mProductInfos);
		}
		if(mProductInfos != null){
			mProductInfos.clear();
		}
		mProductInfos = null;
		return mProductPkg;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Field tags are tested before container tags, and all names compare without case, so
		// title and TITLE both fill a book's title.
		if (localName.equalsIgnoreCase(TAG_IS_ORDER)
				|| localName.equalsIgnoreCase(TAG_PACKAGE_ID)
				|| localName.equalsIgnoreCase(TAG_PACKAGE_NAME)
				|| localName.equalsIgnoreCase(TAG_PRICE)
				|| localName.equalsIgnoreCase(TAG_PACK_READ_POINT)
				|| localName.equalsIgnoreCase(TAG_COMMENT)
				|| localName.equalsIgnoreCase(TAG_PIC_URL)
				|| localName.equalsIgnoreCase(TAG_BOOK_ID)
				|| localName.equalsIgnoreCase(TAG_BOOK_COVER)
				|| localName.equalsIgnoreCase(TAG_BOOK_TITLE)
				|| localName.equalsIgnoreCase(TAG_BOOK_AUTHOR)
				|| localName.equalsIgnoreCase(TAG_BOOK_ANNOUNCER)
				|| localName.equalsIgnoreCase(TAG_BOOK_STATUS)
				|| localName.equalsIgnoreCase(TAG_BOOK_PRICE)
				|| localName.equalsIgnoreCase(TAG_BOOK_BRIEF)
				|| localName.equalsIgnoreCase(TAG_BOOK_READ_POINT)
				|| localName.equalsIgnoreCase(TAG_BOOK_UPDATETIME)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_PRODUCT_PACKAGE)) {
			mProductPkg = new ProductPackage();
		} else if (localName.equalsIgnoreCase(TAG_PRODUCTS)) {
			// recordCount is optional, but a non-numeric value makes parseInt throw a
			// NumberFormatException out of startElement. The count is kept only when a Result came
			// first to create the package.
			String strCount = attributes.getValue(TAG_RECORD_COUNT);
			if (!TextUtils.isEmpty(strCount) && mProductPkg != null)
				mProductPkg.setRecordCount(Integer.parseInt(strCount));
			mProductInfos = new ArrayList<ProductInfo>();
		} else if (localName.equalsIgnoreCase(TAG_BOOK)) {
			mProductInfo = new ProductInfo();
		}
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
		super.endElement(uri, localName, qName);
		// Package fields need a package from an earlier Result, and book fields need a book from
		// an earlier Book; without them the text is dropped. Values are stored as raw strings,
		// prices included.
		if (localName.equalsIgnoreCase(TAG_IS_ORDER)) {
			if (mProductPkg != null && sb != null)
				mProductPkg.setUserorder(sb.toString());
		} else if (localName.equalsIgnoreCase(TAG_PACKAGE_ID)) {
			if (mProductPkg != null && sb != null)
				mProductPkg.setID(sb.toString());
		} else if (localName.equalsIgnoreCase(TAG_PACKAGE_NAME)) {
			if (mProductPkg != null && sb != null)
				mProductPkg.setPackageName(sb.toString());
		} else if (localName.equalsIgnoreCase(TAG_PRICE)) {
			if (mProductPkg != null && sb != null)
				mProductPkg.setPrice(sb.toString());
		} else if (localName.equalsIgnoreCase(TAG_PACK_READ_POINT)) {
			if (mProductPkg != null && sb != null)
				mProductPkg.setReadPointPrice(sb.toString());
		} else if (localName.equalsIgnoreCase(TAG_COMMENT)) {
			if (mProductPkg != null && sb != null)
				mProductPkg.setComment(sb.toString());
		} else if (localName.equalsIgnoreCase(TAG_PIC_URL)) {
			if (mProductPkg != null && sb != null)
				mProductPkg.setPicUrl(sb.toString());
		} else if (localName.equalsIgnoreCase(TAG_BOOK_ID)) {
			if (mProductInfo != null && sb != null)
				mProductInfo.setId(sb.toString());
		} else if (localName.equalsIgnoreCase(TAG_BOOK_COVER)) {
			if (mProductInfo != null && sb != null)
				mProductInfo.setCover(sb.toString());
		} else if (localName.equalsIgnoreCase(TAG_BOOK_TITLE)) {
			if (mProductInfo != null && sb != null)
				mProductInfo.setTitle(sb.toString());
		} else if (localName.equalsIgnoreCase(TAG_BOOK_AUTHOR)) {
			if (mProductInfo != null && sb != null)
				mProductInfo.setAuthor(sb.toString());
		} else if (localName.equalsIgnoreCase(TAG_BOOK_ANNOUNCER)) {
			if (mProductInfo != null && sb != null)
				mProductInfo.setAnnouncer(sb.toString());
		} else if (localName.equalsIgnoreCase(TAG_BOOK_STATUS)) {
			if (mProductInfo != null && sb != null)
				mProductInfo.setStatus(sb.toString());
		} else if (localName.equalsIgnoreCase(TAG_BOOK_PRICE)) {
			// The ProductPrice text goes into the book's listen price.
			if (mProductInfo != null && sb != null)
				mProductInfo.setListenPrice(sb.toString());
		} else if (localName.equalsIgnoreCase(TAG_BOOK_BRIEF)) {
			if (mProductInfo != null && sb != null)
				mProductInfo.setBrief(sb.toString());
		} else if (localName.equalsIgnoreCase(TAG_BOOK_READ_POINT)) {
			if (mProductInfo != null && sb != null)
				mProductInfo.setReadPointPrice(sb.toString());
		} else if (localName.equalsIgnoreCase(TAG_BOOK)) {
			if (mProductInfos != null && mProductInfo != null)
				mProductInfos.add(mProductInfo);
		} else if (localName.equalsIgnoreCase(TAG_BOOK_UPDATETIME)) {
			if (mProductInfo != null && sb != null)
				mProductInfo.setUpdateTime(sb.toString());
		}
		sb = null;
		state = STATE_NO;
	}
}

/*
 * Builds one TypeClassSortByNew page from an XML book list through SAX callbacks. startElement
 * takes the paging attributes from the first Products element and opens a BookInfo for each Book.
 * Any other element inside a Book becomes the current field tag. characters fills the matching
 * field, and endElement clears the tag and appends each finished Book to the page's list, which
 * getData returns.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import android.text.TextUtils;

import com.quavivex.android.sfreader.entity.TypeClassSortByNew;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TypeClassBookListNewHandler extends DefaultHandler {

	private static final String PRODUCTS = "Products";
	private static final String PRODUCTS_ATTRIBUTE_COUNT = "Count";
	private static final String PRODUCTS_ATTRIBUTE_NOWPAGE = "NowPage";
	private static final String PRODUCTS_ATTRIBUTE_SUMPAGE = "SumPage";
	private static final String PRODUCTS_ATTRIBUTE_TOTAL = "Total";

	private static final String BOOK_TAG = "Book";
	private static final String BOOK_ATTRIBUTE_TYPE = "type";
	private static final String BOOK_ID = "ID";
	private static final String BOOK_COVER = "Cover";
	private static final String BOOK_TITLE = "title";
	private static final String BOOK_AUTHOR = "Author";
	private static final String BOOK_ANNOUNCER = "Announcer";
	private static final String BOOK_BRIEF = "Brief";

	private TypeClassSortByNew mData;
	private TypeClassSortByNew.BookInfo mTmpData;

	private String mTag;
	private final StringBuilder mText = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (PRODUCTS.equals(localName) || PRODUCTS.equals(qName)) {
			// Only the first Products element builds the page; later ones leave the existing page
			// and its list as they are.
			if (mData == null) {
				mData = new TypeClassSortByNew();
				mData.list = new ArrayList<TypeClassSortByNew.BookInfo>();
				// parseInt throws on a missing or non-numeric attribute, and the empty catch skips
				// the assignments after the failing one. For example, a missing NowPage keeps
				// count but leaves NowPage, SumPage and Total unset.
				try {
					mData.count = Integer.parseInt(attributes
							.getValue(PRODUCTS_ATTRIBUTE_COUNT));
					mData.NowPage = Integer.parseInt(attributes
							.getValue(PRODUCTS_ATTRIBUTE_NOWPAGE));
					mData.SumPage = Integer.parseInt(attributes
							.getValue(PRODUCTS_ATTRIBUTE_SUMPAGE));
					mData.Total = Integer.parseInt(attributes
							.getValue(PRODUCTS_ATTRIBUTE_TOTAL));
				} catch (Exception e) {
				}
			}
		} else if (BOOK_TAG.equals(localName) || BOOK_TAG.equals(qName)) {
			mTmpData = new TypeClassSortByNew.BookInfo();
			try {
				mTmpData.type = attributes.getValue(BOOK_ATTRIBUTE_TYPE);
			} catch (Exception e) {
			}
		}else if(mTmpData != null){
			mTag = localName;
			mText.setLength(0);
			if(TextUtils.isEmpty(mTag)){
				mTag = qName;
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (mTmpData != null && !TextUtils.isEmpty(mTag)) {
			// Text may arrive in several chunks, and the whole buffer is reassigned on each one,
			// so chunks "Har" then "ry" leave ID as "Harry". Tag names compare with case, so a
			// Title element does not fill title.
			mText.append(ch, start, length);
			String value = mText.toString();
			if (BOOK_ID.equals(mTag)) {
				mTmpData.ID = value;
			} else if (BOOK_COVER.equals(mTag)) {
				mTmpData.Cover = value;
			} else if (BOOK_TITLE.equals(mTag)) {
				mTmpData.title = value;
			} else if (BOOK_AUTHOR.equals(mTag)) {
				mTmpData.Author = value;
			} else if (BOOK_ANNOUNCER.equals(mTag)) {
				mTmpData.Announcer = value;
			} else if (BOOK_BRIEF.equals(mTag)) {
				mTmpData.Brief = value;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		mTag = null;
		// Adding needs mData from an earlier Products element, since the list is created there.
		if (BOOK_TAG.equals(localName) || BOOK_TAG.equals(qName)) {
			if (mTmpData != null) {
				mData.list.add(mTmpData);
			}
			mTmpData = null;
			mTag = null;
		}
	}
	
	public TypeClassSortByNew getData(){
		return mData;
	}
}

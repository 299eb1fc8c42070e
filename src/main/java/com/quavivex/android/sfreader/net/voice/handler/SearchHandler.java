/*
 * A SAX handler that fills one Products object from a search response. The Total attribute on
 * Products sets the total count. Each Book start tag creates a ContentInfo and passes it to
 * setBooks before any fields are read. Listed leaf elements are buffered as text and written into
 * that latest book at their end tag. The current book, the buffer and the content flag are shared
 * across callbacks.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.entity.Products;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchHandler extends DefaultHandler {

	private static final String TAG_PRODUCTS = "Products";

	private static final String TAG_BOOK = "Book";

	private static final String TAG_ID = "ID";

	private static final String TAG_COVER = "Cover";

	private static final String TAG_TITLE = "title";

	private static final String TAG_AUTHOR = "Author";

	private static final String TAG_ANNOUNCER = "Announcer";

	private static final String TAG_BRIEF = "Brief";

	private static final String TAG_STATUS = "Status";
	
	private static final String TAG_PRODUCT_PRICE = "ProductPrice";

	/**
	 * Created once per handler, so every parse with this instance writes into the same Products
	 * object.
	 */
	private Products mProducts = new Products();

	private StringBuilder sb;

	private byte state;

	private static final byte STATE_NO = 0x00;

	private static final byte STATE_CONTENT = 0x01;

	private ContentInfo mBookInfo;

	public Products getProducts() {
		return mProducts;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// This first test is case-sensitive. A tag spelled "products" in another case fails here
		// and reaches the equalsIgnoreCase branch further down, which reads Total the same way.
		if (localName.equals(TAG_PRODUCTS)) {
			try {
				// Integer.parseInt throws NumberFormatException when Total is absent (null) or not
				// numeric. The total is then left unset.
				mProducts.setTotal(Integer.parseInt(attributes.getValue("Total")));
			} catch (NumberFormatException e) {}
		} else if (localName.equalsIgnoreCase(TAG_ID)
				|| localName.equalsIgnoreCase(TAG_COVER)
				|| localName.equalsIgnoreCase(TAG_TITLE)
				|| localName.equalsIgnoreCase(TAG_AUTHOR)
				|| localName.equalsIgnoreCase(TAG_ANNOUNCER)
				|| localName.equalsIgnoreCase(TAG_STATUS)
				|| localName.equalsIgnoreCase(TAG_BRIEF)
				|| localName.equalsIgnoreCase(TAG_PRODUCT_PRICE)) {
			// Each listed leaf element turns buffering on with a fresh StringBuilder.
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_BOOK)) {
			mBookInfo = new ContentInfo();
			// The book is handed over when it opens. Its fields are then written into this same
			// object as its child elements close.
			mProducts.setBooks(mBookInfo);
		} else if (localName.equalsIgnoreCase(TAG_PRODUCTS)) {
			String s = attributes.getValue("Total");
			try {
				mProducts.setTotal(Integer.valueOf(s));
			} catch (NumberFormatException e) {}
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
		if (localName.equalsIgnoreCase(TAG_ID)) {
			if (sb != null && mBookInfo != null) {
				// Any ID that closes while no Book has opened yet is skipped, because mBookInfo is
				// still null.
				mBookInfo.contentID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_COVER)) {
			if (sb != null && mBookInfo != null) {
				mBookInfo.bigLogo = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_TITLE)) {
			// A title is kept only after an ID has given the book a non-empty contentID. For
			// example, <Book><Title>A</Title><ID>7</ID></Book> drops "A".
			if (sb != null && mBookInfo != null
					&& !TextUtils.isEmpty(mBookInfo.contentID)) {
				mBookInfo.contentName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR)) {
			if (sb != null && mBookInfo != null) {
				mBookInfo.authorName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_ANNOUNCER)) {
			if (sb != null && mBookInfo != null) {
				mBookInfo.announcer = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_STATUS)) {
			if (sb != null && mBookInfo != null) {

			}
		} else if (localName.equalsIgnoreCase(TAG_BRIEF)) {
			if (sb != null && mBookInfo != null) {
				mBookInfo.description = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_PRODUCT_PRICE)) {
			if (sb != null && mBookInfo != null) {
				mBookInfo.price = sb.toString();
			}
		}

		// Buffering stops after every end tag, so only text directly inside a listed leaf element
		// is stored.
		sb = null;
		state = STATE_NO;
	}
}

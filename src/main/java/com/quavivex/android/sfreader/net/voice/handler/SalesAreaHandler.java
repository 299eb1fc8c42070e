/*
 * A SAX handler that turns an XML response into a list of package types, each holding its product
 * packages. A PackageType start tag creates a type and reads its name and count from attributes,
 * and a ProductPackage start tag creates a package. Listed leaf elements have their text buffered,
 * and at each end tag that text is copied into the current package. A closed package is attached
 * to the most recent type, and a closed type is appended to the list that getPackageTypes returns.
 * The current type, the current package and the buffer carry over between callbacks, so the result
 * depends on document order.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.entity.PackageType;
import com.quavivex.android.sfreader.entity.ProductPackage;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SalesAreaHandler extends DefaultHandler {

	/**
	 * 标签
	 */
	private static final String TAG_PRODUCT_PACKAGE = "ProductPackage"; 
	private static final String TAG_SALES_AREA = "SalesArea";
	
	private static final String TAG_SALES_AREA_COUNT = "Count";
	
	private static final String TAG_PACKAGE = "package"; 
	private static final String TAG_USER_ORDER = "userorder"; 
	private static final String TAG_PACKAGE_TYPE = "PackageType";
	
	/**
	 * These two names are attributes read from the PackageType start tag, not child elements.
	 */
	private static final String TAG_PACKAGE_TYPE_COUNT = "count";
	private static final String TAG_PACKAGE_TYPE_NAME = "name";
	
	private static final String TAG_LINK = "link"; 
	private static final String TAG_ID = "ID";
	private static final String TAG_PACKAGE_NAME = "PackageName";
	private static final String TAG_PRICE = "Price";
	private static final String TAG_COMMENT = "Comment";
	private static final String TAG_PIC_URL = "PicUrl";
	private static final String TAG_READ_POINT_PRICE = "ReadPointPrice";
	private static final String TAG_ORDER_MSG = "ordermsg";
	
	private static final String TAG_UPDATETIME = "updatetime";


	/**
	 * Holds the text of the leaf element that is open. It is null between leaf elements, so stray
	 * text is not collected.
	 */
	private StringBuilder sb;

	/**
	 * This is STATE_CONTENT only while a listed leaf element is open. characters uses it to decide
	 * whether to keep text.
	 */
	private byte state;

	private static final byte STATE_NO = 0x00;

	private static final byte STATE_CONTENT = 0x01;
	
	private ProductPackage mProductPkg;
	
	private PackageType mPackageType;
	
	/**
	 * Created once per handler and never cleared. Parsing twice with one instance appends the
	 * second document's types after the first.
	 */
	private ArrayList<PackageType> mPackageTypes = new ArrayList<PackageType>();
	
	public ArrayList<PackageType> getPackageTypes() {
		return mPackageTypes;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		// Names are compared without regard to case, so "Package" and "PACKAGE" both match
		// TAG_PACKAGE. Each of these leaf tags gets a fresh buffer.
		if(localName.equalsIgnoreCase(TAG_PACKAGE) ||
				localName.equalsIgnoreCase(TAG_USER_ORDER) ||
				localName.equalsIgnoreCase(TAG_LINK) ||
				localName.equalsIgnoreCase(TAG_ID) ||
				localName.equalsIgnoreCase(TAG_PACKAGE_NAME) ||
				localName.equalsIgnoreCase(TAG_PRICE) ||
				localName.equalsIgnoreCase(TAG_COMMENT) ||
				localName.equalsIgnoreCase(TAG_PIC_URL) ||
				localName.equalsIgnoreCase(TAG_READ_POINT_PRICE) ||
				localName.equalsIgnoreCase(TAG_ORDER_MSG) ||
				localName.equalsIgnoreCase(TAG_UPDATETIME)) {
			state = STATE_CONTENT;
			// A new buffer per leaf element keeps text from the previous field out of this one.
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_PRODUCT_PACKAGE)) {
			mProductPkg = new ProductPackage();
		} else if (localName.equalsIgnoreCase(TAG_PACKAGE_TYPE)) {
			mPackageType = new PackageType();
			// Attributes.getValue returns null when the attribute is absent, so a missing name is
			// stored as null.
			mPackageType.setName(attributes.getValue(TAG_PACKAGE_TYPE_NAME));
			try {
				// Integer.valueOf throws NumberFormatException for null or for text such as "3a".
				// In that case the count keeps its default. For example, count="12" sets 12.
				mPackageType.setCount(Integer.valueOf(attributes.getValue(TAG_PACKAGE_TYPE_COUNT)));
			} catch (NumberFormatException e) {}
		} else if (localName.equalsIgnoreCase(TAG_SALES_AREA)) {
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one element's text across several calls, so the chunks are appended rather
		// than replaced.
		if (state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if(localName.equalsIgnoreCase(TAG_PACKAGE_TYPE)) {
			// Types are appended when they close, so the list follows document order.
			mPackageTypes.add(mPackageType);
		} else if (localName.equalsIgnoreCase(TAG_PRODUCT_PACKAGE)) {
			// Each closed package goes to the type opened most recently. A package that closes
			// before any PackageType has opened is dropped.
			if (mPackageType != null && mProductPkg != null) {
				mPackageType.addProductPackage(mProductPkg);
			}
		} else if (localName.equalsIgnoreCase(TAG_PACKAGE)) {
			if (mProductPkg != null && sb != null) {
				// The text is copied as is, without trimming. For example, <Price> 5 </Price>
				// stores " 5 ".
				mProductPkg.setApackage(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_USER_ORDER)) {
			if (mProductPkg != null && sb != null) {
				mProductPkg.setUserorder(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_LINK)) {
			if (mProductPkg != null && sb != null) {
				mProductPkg.setLink(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_ID)) {
			if (mProductPkg != null && sb != null) {
				mProductPkg.setID(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_PACKAGE_NAME)) {
			if (mProductPkg != null && sb != null) {
				mProductPkg.setPackageName(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_PRICE)) {
			if (mProductPkg != null && sb != null) {
				mProductPkg.setPrice(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_COMMENT)) {
			if (mProductPkg != null && sb != null) {
				mProductPkg.setComment(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_PIC_URL)) {
			if (mProductPkg != null && sb != null) {
				mProductPkg.setPicUrl(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_ORDER_MSG)) {
			if (mProductPkg != null && sb != null) {
				mProductPkg.setOrderMsg(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_READ_POINT_PRICE)) {
			if (mProductPkg != null && sb != null) {
				mProductPkg.setReadPointPrice(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_UPDATETIME)) {
			if (mProductPkg != null && sb != null) {
				mProductPkg.setUpdateTime(sb.toString());
			}
		}

		// This reset runs after every end tag, container tags included. Text that sits after a
		// nested element closes, but before the parent closes, is not collected.
		sb = null;
		state = STATE_NO;
	}
}

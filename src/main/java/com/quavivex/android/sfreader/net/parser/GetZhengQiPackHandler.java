/*
 * Turns a pack-list response into one MyPackProduct holding PackProductInfo entries, each with its
 * own list of ContentInfo. The root element creates the MyPackProduct, CatalogInfoList gives it a
 * product list, and each CatalogInfo creates a product that is added immediately, so later fields
 * fill it through the same reference. ContentList starts a new content list that is attached to
 * the current product when it closes, and each ContentInfo is appended to that list at its end.
 * Leaf text is buffered in sb between start and end tags while state is STATE_CONTENT.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.MyPackProduct;
import com.quavivex.android.sfreader.data.PackProductInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetZhengQiPackHandler extends DefaultHandler {

	// 父标签
	private static final String TAG_GET_PACK_PRODUCT_INFO_RSP = "GetZhengQiPackListRsp";

	// 产品列表
	private static final String TAG_PRODUCT_LIST = "CatalogInfoList";
	// 产品信息
	private static final String TAG_PRODUCT_INFO = "CatalogInfo";
	// 产品id
	private static final String TAG_CATALOG_ID = "catalogID";
	// 产品名称
	private static final String TAG_CATALOG_NAME = "catalogName";

	// 产品描述
	private static final String TAG_DESCRIPTION = "description";

	// 产品阅点价格
	private static final String TAG_READ_POINT_PRICE = "readPointPrice";

	// 产品封面
	private static final String TAG_SMALL_LOGO = "logo";

	// 内容列表
	private static final String TAG_CONTENT_LIST = "ContentList";

	// 内容信息
	private static final String TAG_CONTENT_INFO = "ContentInfo";

	// 内容id
	private static final String TAG_CONTENT_ID = "contentID";

	// 内容名称
	private static final String TAG_CONTENT_NAME = "contentName";

	// 内容作者
	private static final String TAG_AUTHOR_NAME = "authorName";

	/**
	 * 当前状态， 默认状态为：STATE_NO表示内容无用的节点
	 */
	private static final byte STATE_NO = 0;

	/**
	 * STATE_CONTENT表示中间值，是要获取的数据
	 */
	private static final byte STATE_CONTENT = 1;

	/** 当前状态 */
	private byte state;
	/**
	 * Non-null only while a known leaf tag is open; endElement nulls it after every closing tag.
	 */
	private StringBuilder sb;

	// 内容列表
	private ArrayList<ContentInfo> contentInfoList;

	/**
	 * Holds the product currently being filled; it is replaced at each CatalogInfo start.
	 */
	private PackProductInfo productInfo;
	/**
	 * Holds the content currently being filled; it is nulled at each new product, so shared tags
	 * go to the product until a ContentInfo opens.
	 */
	private ContentInfo contentInfo;

	private MyPackProduct myPackProduct;

	/**
	 * Null until the root response element has been seen.
	 */
	public MyPackProduct getMyPackProduct() {
		return myPackProduct;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String nodeValue = new String(ch, start, length);
		if (state == STATE_CONTENT && sb != null) {// 说明是STATE_CONTENT，中间会多次执行，所以采用StringBuilder来添加数据。
			sb.append(nodeValue);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(TAG_CATALOG_ID)) {// 产品id
			if (!TextUtils.isEmpty(sb) && null != productInfo) {
				productInfo.catalogID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CATALOG_NAME)){//产品名称
			if (!TextUtils.isEmpty(sb) && null != productInfo) {
				productInfo.catalogName = sb.toString();
			}	
		}else if(localName.equalsIgnoreCase(TAG_DESCRIPTION)){//产品描述/内容描述
			// description is used by both products and contents. Once a ContentInfo of the current
			// product has been opened it receives the text; before that the current product does.
			if (!TextUtils.isEmpty(sb)) {
				if (null != contentInfo) {
					contentInfo.description = sb.toString();
				}else if (null != productInfo) {
					productInfo.description = sb.toString();
				}
			}	
		}else if(localName.equalsIgnoreCase(TAG_READ_POINT_PRICE)){//产品readPointPrice
			if (!TextUtils.isEmpty(sb) && null != productInfo) {
				productInfo.readPointPrice = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_SMALL_LOGO)) {
			if (!TextUtils.isEmpty(sb)) {
				if (null != contentInfo) {
					contentInfo.logoUrl = sb.toString();
				} else if (null != productInfo) {
					productInfo.logoUrl = sb.toString();
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_LIST)){//内容列表
			// The list is attached only when ContentList closes, by which point each ContentInfo
			// inside it has been appended; a product without a ContentList is not given a list
			// here.
			if (null != productInfo && null != contentInfoList) {
				productInfo.contentInfoList = contentInfoList;
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){//内容信息
			// Appending at the close means all of a content's fields are set before it joins the
			// list.
			if (null != contentInfo && null != contentInfoList) {
				contentInfoList.add(contentInfo);
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)){//内容id
			if (!TextUtils.isEmpty(sb) && null != contentInfo) {
				contentInfo.contentID = sb.toString();
			}	
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_NAME)){//内容名称
			if (!TextUtils.isEmpty(sb) && null != contentInfo) {
				contentInfo.contentName = sb.toString();
			}	
		}else if(localName.equalsIgnoreCase(TAG_AUTHOR_NAME)){//内容作者
			if (!TextUtils.isEmpty(sb) && null != contentInfo) {
				contentInfo.authorName = sb.toString();
			}

		}

		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equalsIgnoreCase(TAG_CATALOG_ID)
				|| localName.equalsIgnoreCase(TAG_CATALOG_NAME)
				|| localName.equalsIgnoreCase(TAG_DESCRIPTION)
				|| localName.equalsIgnoreCase(TAG_READ_POINT_PRICE)
				|| localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NAME)
				|| localName.equalsIgnoreCase(TAG_SMALL_LOGO)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_NAME)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_GET_PACK_PRODUCT_INFO_RSP)) {// 整包列表信息查询
			myPackProduct = new MyPackProduct();
		} else if (localName.equalsIgnoreCase(TAG_PRODUCT_LIST)) {// 整包列表
			if (null != myPackProduct) {
				// Without this list, the CatalogInfo branch below skips adding products, so they
				// would be parsed but not returned.
				myPackProduct.productList = new ArrayList<PackProductInfo>();
			}
		} else if (localName.equalsIgnoreCase(TAG_PRODUCT_INFO)) {// 整包信息
			productInfo = new PackProductInfo();
			// Clearing contentInfo stops this product's description or logo from being written
			// into the previous product's last content.
			contentInfo = null;
			if (null != myPackProduct && null != myPackProduct.productList) {
				myPackProduct.productList.add(productInfo);
			}

		} else if (localName.equalsIgnoreCase(TAG_CONTENT_LIST)) {// 内容列表
			// Creating a new list for each ContentList gives each product its own contents instead
			// of sharing the previous product's list.
			contentInfoList = new ArrayList<ContentInfo>();
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {// 内容信息
			contentInfo = new ContentInfo();

		}
	}

}

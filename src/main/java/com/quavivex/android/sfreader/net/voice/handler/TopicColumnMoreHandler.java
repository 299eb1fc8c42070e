/*
 * Parses a paged list of books for one topic column into a CatalogBlockInfo. A Product element
 * starts a new block, taking its name and total count from attributes. Each Book element creates a
 * ContentInfo that is appended to the current block's list. That ContentInfo then receives the
 * text of the ID, Title, Cover, brief, ClassName, ProductPrice and Author elements that follow.
 * The shared sb buffer and state field carry text from startElement through characters to
 * endElement, so each field element is expected to hold only text.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.CatalogBlockInfo;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.entity.BookInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 专题栏目更多
 * 
 */
public class TopicColumnMoreHandler extends DefaultHandler {

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	// 根
	private static final String TAG_ROOT = "root";
	// 栏目名称
	private static final String TAG_LANMU_NAME = "lanmuName";
	// 栏目总数
	private static final String TAG_TOTAL = "total";
	
	// 子集
	private static final String TAG_PRODUCT = "Product";
	// 书籍
	private static final String TAG_BOOK = "Book";
	
	// 服务Id
	private static final String TAG_BOOK_ID = "ID";
	    // 书籍名称
	private static final String TAG_TITLE = "Title";
	    // 封面
	private static final String TAG_COVER = "Cover";
	    // 简介
	private static final String TAG_BRIEF = "brief";
	    // 栏目名称
	private static final String TAG_CLASS_NAME = "ClassName";
	    // 书籍价格
	private static final String TAG_PRODUCT_PRICE = "ProductPrice";
	    // 作者
	private static final String TAG_AUTHOR = "Author";
	    // 总页数
	private static final String TAG_SUM_PAGE = "pageSize";
	    // 当前页
	private static final String TAG_NOW_PAGE = "pageIndex";

	List<BookInfo> BookInfoList;

	private CatalogBlockInfo catalogBlockInfo;
	private ContentInfo contentInfo;
	
	/**
	 * Holds the block from the last Product element seen; it stays null if the XML had none.
	 */
	public CatalogBlockInfo getCatalogBlockInfo(){
		return catalogBlockInfo;
	}
	
	private boolean isContentInfo = false;
	boolean tag_topic = false;
	boolean tag_products = false;

	private StringBuilder sb;
	private byte state;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_BOOK_ID) ||
			localName.equalsIgnoreCase(TAG_TITLE) ||
			localName.equalsIgnoreCase(TAG_COVER) ||
			localName.equalsIgnoreCase(TAG_BRIEF) ||
			localName.equalsIgnoreCase(TAG_CLASS_NAME) ||
			localName.equalsIgnoreCase(TAG_PRODUCT_PRICE) ||
			localName.equalsIgnoreCase(TAG_AUTHOR)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if (localName.equalsIgnoreCase(TAG_PRODUCT)) {
			// Each Product replaces the previous block, so with several Product elements only the
			// last one and its books are kept.
			catalogBlockInfo = new CatalogBlockInfo();
			if (catalogBlockInfo != null) {
				catalogBlockInfo.contentInfoList = new ArrayList<ContentInfo>();
				// 栏目名称
				catalogBlockInfo.catalogBlockName = attributes.getValue(TAG_LANMU_NAME);
				// 栏目总数
				String countStr = attributes.getValue(TAG_TOTAL);
				// A missing or empty total leaves totalRecordCount at its default. A non-numeric
				// value such as "12a" makes parseInt throw NumberFormatException, which propagates
				// out of the handler.
				if(!TextUtils.isEmpty(countStr)){
					catalogBlockInfo.totalRecordCount = Integer.parseInt(countStr);
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_BOOK)) {
			// A Book seen before any Product still becomes the target for field text but is not
			// added to any list.
			contentInfo = new ContentInfo();
			isContentInfo = true;
			// 加入
			if (catalogBlockInfo != null && catalogBlockInfo.contentInfoList != null) {
				catalogBlockInfo.contentInfoList.add(contentInfo);
			}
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

		if (localName.equalsIgnoreCase(TAG_BOOK_ID)) {
			// TextUtils.isEmpty treats a null or zero-length buffer as empty. So ID, Title,
			// ClassName and Author keep their previous value when the element is empty, while
			// Cover, brief and ProductPrice accept an empty string.
			if (!TextUtils.isEmpty(sb) && contentInfo != null) {
				contentInfo.contentID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_TITLE)) {
			if (!TextUtils.isEmpty(sb) && contentInfo != null) {
				contentInfo.contentName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_COVER)) {
			if (sb != null && contentInfo != null) {
				contentInfo.logoUrl = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_BRIEF)) {
			if (sb != null && contentInfo != null) {
				contentInfo.description = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CLASS_NAME)) {
			if (!TextUtils.isEmpty(sb) && contentInfo != null) {
				contentInfo.catalogName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_PRODUCT_PRICE)) {
			if (sb != null && contentInfo != null) {
				contentInfo.price = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR)) {
			if (!TextUtils.isEmpty(sb) && contentInfo != null) {
				contentInfo.authorName = sb.toString();
			}
		}
		sb = null;
		state = STATE_NO;
	}

}

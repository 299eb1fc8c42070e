/*
 * Parses a topic package reply into a SpecialSubjectInfoRsp holding the topic name, description
 * and a list of CatalogBlockInfo columns, each with its books. Objects are created in document
 * order. The root element creates the response, Products creates its column list, each Product
 * creates a column and appends it, and each Book creates a ContentInfo appended to the current
 * column. Text elements use the shared sb buffer and state field: it is opened in startElement,
 * filled by characters and stored in endElement. TopicName and introduce go to the response, and
 * the rest go to the current book.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.CatalogBlockInfo;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.SpecialSubjectInfoRsp;
import com.quavivex.android.sfreader.entity.BookInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 语音专题包月
 * 
 */
public class TopicHandler extends DefaultHandler {

	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	// 根
	private static final String TAG_ROOT = "root";
	// 主题名称
	private static final String TAG_TOPIC_NAME = "TopicName";
	// 主题描述
	private static final String TAG_INTRODUCE = "introduce";
	// 内容顶级
	private static final String TAG_PRODUCTS = "Products";
	
	// 需要查询总页数的标记
	private static final String TAG_TOTAL = "Total";
	// 子集
	private static final String TAG_PRODUCT = "Product";
	// 栏目名称
	private static final String TAG_LANMU_NAME = "lanmuName";
	// 栏目总书籍数
	private static final String TAG_COUNT = "Count";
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
	
	// 当前页
	private static final String TAG_NOW_PAGE = "NowPage";
	// 总页数
	private static final String TAG_SUM_PAGE = "SumPage";

	List<BookInfo> BookInfoList;
	
	private SpecialSubjectInfoRsp specialSubjectInfoRsp;
	private CatalogBlockInfo catalogBlockInfo;
	private ContentInfo contentInfo;
	
	/**
	 * Null until a root element is parsed; after parsing it returns that same instance.
	 */
	public SpecialSubjectInfoRsp getSpecialSubjectInfoRsp(){
		return specialSubjectInfoRsp;
	}
	
	private boolean isContentInfo = false;
	boolean tag_topic = false;
	boolean tag_products = false;

	private StringBuilder sb;
	private byte state;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equalsIgnoreCase(TAG_TOPIC_NAME) ||
			localName.equalsIgnoreCase(TAG_INTRODUCE) ||
			localName.equalsIgnoreCase(TAG_BOOK_ID) ||
			localName.equalsIgnoreCase(TAG_TITLE) ||
			localName.equalsIgnoreCase(TAG_COVER) ||
			localName.equalsIgnoreCase(TAG_BRIEF) ||
			localName.equalsIgnoreCase(TAG_CLASS_NAME) ||
			localName.equalsIgnoreCase(TAG_PRODUCT_PRICE) ||
			localName.equalsIgnoreCase(TAG_AUTHOR)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if(localName.equalsIgnoreCase(TAG_ROOT)){
			specialSubjectInfoRsp = new SpecialSubjectInfoRsp();
		}else if(localName.equalsIgnoreCase(TAG_PRODUCTS)){
			if (specialSubjectInfoRsp != null) {
				// Creates the list only when it is absent, so a second Products element adds
				// columns to the same list instead of discarding the first ones.
				if(specialSubjectInfoRsp.catalogBlockInfoList == null){
					specialSubjectInfoRsp.catalogBlockInfoList = new ArrayList<CatalogBlockInfo>();
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_PRODUCT)) {
			catalogBlockInfo = new CatalogBlockInfo();
			if (catalogBlockInfo != null) {
				catalogBlockInfo.contentInfoList = new ArrayList<ContentInfo>();
				// 栏目名称
				catalogBlockInfo.catalogBlockName = attributes.getValue(TAG_LANMU_NAME);
				// 栏目总数
				String countStr = attributes.getValue(TAG_COUNT);
				// The column size comes from the Count attribute here, not Total. A missing or
				// empty value leaves totalRecordCount at its default, and non-numeric text makes
				// parseInt throw NumberFormatException out of startElement.
				if(!TextUtils.isEmpty(countStr)){
					catalogBlockInfo.totalRecordCount = Integer.parseInt(countStr);
				}
			}
			// A Product parsed before any Products element, or without a root, is built and
			// receives books but is not attached to the response.
			if (specialSubjectInfoRsp != null && specialSubjectInfoRsp.catalogBlockInfoList != null) {
				specialSubjectInfoRsp.catalogBlockInfoList.add(catalogBlockInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_BOOK)) {
			// Books before the first Product get their fields set but belong to no column.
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

		if (localName.equalsIgnoreCase(TAG_TOPIC_NAME)) {
			// An empty TopicName or introduce leaves the field as it was, since isEmpty also
			// rejects a zero-length buffer; for example <TopicName></TopicName> leaves name
			// unchanged.
			if (!TextUtils.isEmpty(sb) && specialSubjectInfoRsp != null) {
				specialSubjectInfoRsp.name = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_INTRODUCE)) {
			if (!TextUtils.isEmpty(sb) && specialSubjectInfoRsp != null) {
				specialSubjectInfoRsp.description = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_BOOK_ID)) {
			if (!TextUtils.isEmpty(sb) && contentInfo != null) {
				contentInfo.contentID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_TITLE)) {
			if (!TextUtils.isEmpty(sb) && contentInfo != null) {
				contentInfo.contentName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_COVER)) {
			// Unlike ID, Title, ClassName and Author, the Cover, brief and ProductPrice values are
			// stored even when empty, so an empty <Cover/> sets logoUrl to "".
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
		// Closing the buffer on every end tag, recognised or not, keeps whitespace between
		// elements out of the next field.
		sb = null;
		state = STATE_NO;
	}

}

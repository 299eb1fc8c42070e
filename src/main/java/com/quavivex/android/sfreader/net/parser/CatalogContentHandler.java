/*
 * Builds one CatalogContent from a catalog-content XML response, fed by a SAX parser. startElement
 * creates the CatalogContent when one of three response root tags opens, its list at
 * ContentInfoList, and a new ContentInfo per ContentInfo element. For each known text tag it opens
 * a fresh buffer so characters() collects that element's text. endElement then copies the buffer
 * into an item or catalog field and clears it. Callers read getCatalogContent() once parsing ends;
 * it stays null if no response root tag appeared.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.CatalogContent;
import com.quavivex.android.sfreader.data.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CatalogContentHandler extends DefaultHandler {

	private static final String TAG_GET_CATALOG_CONTENT_RSP = "GetCatalogContentRsp";
	private static final String TAG_GET_SERIES_LIST_CONTENT_RSP = "GetSeriesListContentRsp";
	private static final String TAG_GET_CATALOG_CONTENT_BY_NAME_RSP = "GetContentByCatalogNameRsp";
	
	private static final String TAG_CONTENT_INFO_LIST = "ContentInfoList";
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	private static final String TAG_CONTENT_ID = "contentID";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_RECOMMEND = "recommend";
	private static final String TAG_IMAGE = "image";
	private static final String TAG_ONLINE_DATE = "onlineDate";
	private static final String TAG_MARK = "mark";
	private static final String TAG_SMALL_LOGO = "smallLogo";
	private static final String TAG_COPYRIGHT_MARK = "copyrightMark";  
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_DETAIL = "detail";
	private static final String TAG_BIG_LOGO = "bigLogo";
	private static final String TAG_VALID_PERIOD = "validperiod";
	private static final String TAG_CATALOG_TYPE = "catalogType";
	private static final String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";
	private static final String TAG_CURRENT_STATE = "currentState";
	private static final String TAG_PRICE =  "price"; 
	private static final String TAG_READ_POINT_PRICE = "readPointPrice";
	private static final String TAG_PRODUCT_CP_NAME = "productCPName";
	private static final String TAG_UPDATE_TIME = "updateTime";
	private static final String TAG_BEC_VIP = "becVip";
	
	private ContentInfo catalogItem;
	/**
	 * True from a ContentInfo start tag to its end tag; it decides whether description, updateTime
	 * and totalRecordCount belong to the current item or to the catalog.
	 */
	private boolean isCatalogItem;
	private StringBuilder sb;
	private byte state;
	private CatalogContent catalogContent;
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	public CatalogContent getCatalogContent(){
		return catalogContent;
	}
	
	/**
	 * SAX may split one element's text across several calls, so text is appended rather than
	 * assigned; it is kept only while a text tag is open.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
	throws SAXException {
		String str = new String(ch, start, length);
		if(state == STATE_CONTENT && sb != null){
			sb.append(str);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Tags seen before any response root tag have nowhere to go, so their text is dropped and
		// the buffer is reset.
		if(catalogContent == null){
			sb = null;
			state = STATE_NO;
			return;
		}
		if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
			isCatalogItem = false;
			// An item is stored only if a ContentInfoList tag has already created the list;
			// otherwise the parsed item is dropped.
			if(catalogContent.contentInfoList!=null && catalogItem != null){
				catalogContent.contentInfoList.add(catalogItem);
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)){
			if(catalogItem != null && sb != null){
				catalogItem.contentID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_NAME)){
			if(catalogItem != null && sb != null){
				catalogItem.contentName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_AUTHOR_NAME)){
			if(catalogItem != null && sb != null){
				catalogItem.authorName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_RECOMMEND)){
			// recommend content is not used
		}else if(localName.equalsIgnoreCase(TAG_IMAGE)){
			// image content is not used
		}else if(localName.equalsIgnoreCase(TAG_ONLINE_DATE)){
			if(catalogItem != null && sb != null){
				catalogItem.onlineDate = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_MARK)){
			if(catalogItem != null && sb != null){
				try{
					// A value such as "4.5" becomes 4.5f; unparsable text is swallowed and mark
					// keeps its earlier value.
					catalogItem.mark = Float.valueOf(sb.toString());
				}catch(Exception e){
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_SMALL_LOGO)){
			if(sb != null){
				catalogItem.logoUrl = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)){
			if(sb != null){
				catalogItem.copyrightMark = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_DETAIL)){
			if(sb != null){
				catalogContent.detail = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_BIG_LOGO)){
			// big logo is not used
		}else if(localName.equalsIgnoreCase(TAG_DESCRIPTION)){
			// The same tag describes either the current item or the whole catalog, depending on
			// whether a ContentInfo element is open.
			if(sb != null){
				if(isCatalogItem){
					if(catalogItem !=null ){
						catalogItem.description = sb.toString();
					}
				}else{
					catalogContent.description = sb.toString();
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_CATALOG_TYPE)){
			if(sb != null){
				catalogContent.catalogType = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)){
			// TextUtils.isEmpty is true for both a null buffer and empty text, so neither is
			// parsed.
			if(!TextUtils.isEmpty(sb)){
				try{
					// A totalRecordCount inside a ContentInfo is ignored; only the catalog-level
					// count is stored, e.g. "120" gives 120.
					if(!isCatalogItem){
						catalogContent.totalRecordCount = Integer.valueOf(sb.toString());
					}
				}catch(Exception e){
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_GET_CATALOG_CONTENT_RSP)){
		}else if(localName.equalsIgnoreCase(TAG_GET_SERIES_LIST_CONTENT_RSP)){
		}else if(localName.equalsIgnoreCase(TAG_GET_CATALOG_CONTENT_BY_NAME_RSP)){
		} else if (localName.equalsIgnoreCase(TAG_CURRENT_STATE)) {
			if (null != sb && catalogContent != null) {
				catalogContent.currentState = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_PRICE)) {
			if (!TextUtils.isEmpty(sb)) {
				try {
					catalogContent.price = Integer.valueOf(sb.toString());
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_VALID_PERIOD)) {
			if (null != sb && catalogContent != null) {
				catalogContent.validperiod = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_READ_POINT_PRICE)) {
			if (null != sb && catalogContent != null) {
				catalogContent.readPointPrice = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_PRODUCT_CP_NAME)) {
			if (null != sb && catalogContent != null) {
				catalogContent.productCPName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_UPDATE_TIME)) {
			// Inside a ContentInfo the time goes to the item, otherwise to the catalog.
			if (null != sb && catalogItem != null && isCatalogItem) {
				catalogItem.updateTime = sb.toString();
			} else if (null != sb && catalogContent != null && !isCatalogItem) {
				catalogContent.updateTime = sb.toString();
			}
		} else if(localName.equalsIgnoreCase(TAG_BEC_VIP)){
			if(sb != null && catalogContent != null){
				if (!TextUtils.isEmpty(sb)) {
					try {
						// Boolean.valueOf never throws: "TRUE" or "true" gives true, and any other
						// text such as "1" gives false.
						catalogContent.vipFlag = Boolean.valueOf(sb.toString());
					} catch (Exception e) {
					}
				}
			}
		}
		// Reset after every end tag, including tags with no branch, so whitespace between elements
		// is not collected and the next text tag starts with an empty buffer.
		sb = null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Each ContentInfo start replaces the current item, so fields parsed after its end tag
		// still write into the last item until the next one begins.
		if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
			catalogItem = new ContentInfo();
			isCatalogItem = true;
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NAME)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_NAME)
				|| localName.equalsIgnoreCase(TAG_RECOMMEND)
				|| localName.equalsIgnoreCase(TAG_ONLINE_DATE)
				|| localName.equalsIgnoreCase(TAG_MARK)
				|| localName.equalsIgnoreCase(TAG_SMALL_LOGO)
				|| localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)
				|| localName.equalsIgnoreCase(TAG_DESCRIPTION)
				|| localName.equalsIgnoreCase(TAG_DETAIL)
				|| localName.equalsIgnoreCase(TAG_CATALOG_TYPE)
				|| localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)
				|| localName.equalsIgnoreCase(TAG_CURRENT_STATE)
				|| localName.equalsIgnoreCase(TAG_PRICE)
				|| localName.equalsIgnoreCase(TAG_VALID_PERIOD)
				|| localName.equalsIgnoreCase(TAG_READ_POINT_PRICE)
				|| localName.equalsIgnoreCase(TAG_PRODUCT_CP_NAME)
				|| localName.equalsIgnoreCase(TAG_UPDATE_TIME)
				|| localName.equalsIgnoreCase(TAG_BEC_VIP)
				){
			// image and bigLogo are not listed here, so their text is never buffered; recommend is
			// buffered but discarded in endElement.
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_GET_CATALOG_CONTENT_RSP) 
				|| localName.equalsIgnoreCase(TAG_GET_SERIES_LIST_CONTENT_RSP)
				|| localName.equalsIgnoreCase(TAG_GET_CATALOG_CONTENT_BY_NAME_RSP)){
			// Any of the three response roots starts a fresh CatalogContent, replacing one built
			// earlier in the same parse.
			catalogContent = new CatalogContent();
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO_LIST)){
			catalogContent.contentInfoList = new ArrayList<ContentInfo>();
		}
	}

}

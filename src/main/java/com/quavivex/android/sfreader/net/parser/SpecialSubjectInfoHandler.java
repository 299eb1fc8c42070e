/*
 * Builds a SpecialSubjectInfoRsp from a SAX stream: the response holds a list of catalog blocks,
 * and each block holds a content list and a product list. startElement creates each container
 * object and links it to its parent as soon as the tag opens, and it opens a fresh text buffer for
 * leaf tags. characters fills that buffer, and endElement copies the buffered text into whichever
 * object is current, then drops the buffer. The current block, content item and product item live
 * in fields, so leaf values always land in the most recently opened object of their kind.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.CatalogBlockInfo;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.PackProductInfo;
import com.quavivex.android.sfreader.data.SpecialSubjectInfoRsp;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *说明：专题详细信息
 */

public class SpecialSubjectInfoHandler extends DefaultHandler{
	
	/**
	 * state is STATE_CONTENT only between the start and end of a leaf tag, so whitespace and text
	 * between container tags is never buffered.
	 */
	private static final byte STATE_CONTENT = 1;
	private static final byte STATE_NO = 0;
	private byte state = STATE_NO;
	
	/**
	 * Tag names are compared with equalsIgnoreCase against the SAX local name, so casing in the
	 * XML does not matter.
	 */
	private static final String TAG_GET_SPECIAL_SUBJECT_INFO_RSP = "GetSpecialSubjectInfoRsp";
	private static final String TAG_NAME = "name";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_TYPE = "type";
	private static final String TAG_CATALOG_BLOCK_LIST = "CatalogBlockList";
	
	private static final String TAG_CATALOG_BLOCK_INFO = "CatalogBlockInfo";
	private static final String TAG_CATALOG_BLOCK_ID = "catalogBlockId";
	private static final String TAG_CATALOG_BLOCK_NAME = "catalogBlockName";
	private static final String TAG_CONTENT_LIST = "ContentList";
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_CONTENT_ID = "contentID";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_SMALL_LOGO= "smallLogo";
	
	private static final String TAG_PRODUCTLIST = "ProductList";
	private static final String TAG_PRODUCTINFO = "ProductInfo";
	private static final String TAG_BIGLOGO= "bigLogo";
	private static final String TAG_CATALOGID = "catalogID";
	private static final String TAG_CATALOGNAME = "catalogName";
	private static final String TAG_PRICE = "price";
	private static final String TAG_READPOINTPRICE = "readPointPrice";
	
	
	private StringBuilder sb;
	
	private SpecialSubjectInfoRsp specialSubjectInfoRsp;
	private CatalogBlockInfo catalogBlockInfo;
	private ContentInfo contentInfo;
	private PackProductInfo packProductInfo;
	/**
	 * Records which of the two item kinds opened last. startElement swaps them, and they route the
	 * description, smallLogo and bigLogo tags that both kinds share.
	 */
	private boolean isContentInfo = false;
	private boolean isProductInfo = false;
	private int type;
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one element's text in several chunks, so chunks are appended rather than
		// assigned.
		if(state == STATE_CONTENT && sb != null){
			sb.append(ch,start,length);
		}
	}
	
	/**
	 * Stays null until a GetSpecialSubjectInfoRsp tag has opened.
	 */
	public SpecialSubjectInfoRsp getSpecialSubjectInfoRsp() {
		return specialSubjectInfoRsp;
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {

		// TextUtils.isEmpty treats both a null and a zero-length buffer as empty, so an empty
		// element leaves the field's earlier value in place.
		if(localName.equalsIgnoreCase(TAG_NAME)){
			if(!TextUtils.isEmpty(sb) && specialSubjectInfoRsp != null){
				specialSubjectInfoRsp.name = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_DESCRIPTION)){
			if(!TextUtils.isEmpty(sb)){
				// A description inside a content or product item goes to that item. Because one of
				// the two flags stays raised once either kind has opened, only a description seen
				// before the first item reaches the response itself.
				if(isContentInfo){
					if(contentInfo!=null){
						contentInfo.description = sb.toString();
					}
				}else if(isProductInfo){
					if(packProductInfo!=null){
						packProductInfo.description = sb.toString();
					}
				}else{
					if(specialSubjectInfoRsp != null){
						specialSubjectInfoRsp.description = sb.toString();
					}
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_TYPE)){
			// With a response present, the parsed number goes to the response: text such as "12"
			// gives 12. Non-numeric text throws NumberFormatException, which is swallowed, so the
			// field keeps its old value.
			if(!TextUtils.isEmpty(sb) && specialSubjectInfoRsp != null){
				try{
					specialSubjectInfoRsp.type = Integer.valueOf(sb.toString());
				}catch (NumberFormatException e) {
				}
			}else if(!TextUtils.isEmpty(sb)){
				// Reached only when no response exists yet; the value then lands in the handler's
				// own type field.
				try{
					type = Integer.valueOf(sb.toString());
				}catch (NumberFormatException e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_CATALOG_BLOCK_ID)){
			if(!TextUtils.isEmpty(sb) && catalogBlockInfo != null){
				catalogBlockInfo.catalogBlockID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CATALOG_BLOCK_NAME)){
			if(!TextUtils.isEmpty(sb) && catalogBlockInfo != null){
				catalogBlockInfo.catalogBlockName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_AUTHOR_NAME)){
			if(!TextUtils.isEmpty(sb) && contentInfo != null){
				contentInfo.authorName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)){
			if(!TextUtils.isEmpty(sb) && contentInfo != null){
				contentInfo.contentID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_NAME)){
			if(!TextUtils.isEmpty(sb) && contentInfo != null){
				contentInfo.contentName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_SMALL_LOGO)){
			// Unlike the tags above, these branches test only for a non-null buffer, so an empty
			// element stores an empty string rather than being skipped.
			if(sb != null && contentInfo!= null && isContentInfo){
				contentInfo.logoUrl = sb.toString();
			}else if(sb != null && packProductInfo!= null && isProductInfo){
				packProductInfo.logoUrl = sb.toString();
			}
		}
		else if(localName.equalsIgnoreCase(TAG_BIGLOGO)){
			// smallLogo and bigLogo both write logoUrl, so whichever of the two closes later
			// inside an item wins.
			if(sb != null && contentInfo!= null && isContentInfo){
				contentInfo.logoUrl = sb.toString();
			}else if(sb != null && packProductInfo!= null && isProductInfo){
				packProductInfo.logoUrl = sb.toString();
			}
		}
		else if(localName.equalsIgnoreCase(TAG_CATALOGID)){
			if(sb != null && packProductInfo!= null){
				packProductInfo.catalogID = sb.toString();
			}
		}
		else if(localName.equalsIgnoreCase(TAG_CATALOGNAME)){
			if(sb != null && packProductInfo!= null){
				packProductInfo.catalogName = sb.toString();
			}
		}
		else if(localName.equalsIgnoreCase(TAG_PRICE)){
			if(sb != null && packProductInfo!= null){
				packProductInfo.price = sb.toString();
			}
		}
		else if(localName.equalsIgnoreCase(TAG_READPOINTPRICE)){
			if(sb != null && packProductInfo!= null){
				packProductInfo.readPointPrice = sb.toString();
			}
		}
		// Runs after every end tag, container tags included, so each leaf value starts from a new
		// buffer and text after a closing tag is ignored.
		sb=null;
		state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Every leaf tag opens a fresh buffer, discarding anything left from an earlier element.
		if(localName.equalsIgnoreCase(TAG_NAME)||
				localName.equalsIgnoreCase(TAG_DESCRIPTION)||
				localName.equalsIgnoreCase(TAG_CATALOG_BLOCK_ID)||
				localName.equalsIgnoreCase(TAG_CATALOG_BLOCK_NAME)||
				localName.equalsIgnoreCase(TAG_AUTHOR_NAME)||
				localName.equalsIgnoreCase(TAG_CONTENT_ID)||
				localName.equalsIgnoreCase(TAG_CONTENT_NAME)||
				localName.equalsIgnoreCase(TAG_SMALL_LOGO)||
				localName.equalsIgnoreCase(TAG_BIGLOGO)||
				localName.equalsIgnoreCase(TAG_CATALOGID)||
				localName.equalsIgnoreCase(TAG_CATALOGNAME)||
				localName.equalsIgnoreCase(TAG_PRICE)||
				localName.equalsIgnoreCase(TAG_READPOINTPRICE)||
				localName.equalsIgnoreCase(TAG_TYPE)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_GET_SPECIAL_SUBJECT_INFO_RSP)){
			specialSubjectInfoRsp = new SpecialSubjectInfoRsp();
		}else if(localName.equalsIgnoreCase(TAG_CATALOG_BLOCK_LIST)){
			// Without an opened response the block list is never created; blocks opened later are
			// still filled but are not attached to any response.
			if(specialSubjectInfoRsp != null){
				specialSubjectInfoRsp.catalogBlockInfoList = new ArrayList<CatalogBlockInfo>();
			}
		}else if(localName.equalsIgnoreCase(TAG_CATALOG_BLOCK_INFO)){
			// The block is attached when it opens, so list order matches document order even
			// though its fields are filled afterwards.
			catalogBlockInfo = new CatalogBlockInfo();
			if(specialSubjectInfoRsp != null && specialSubjectInfoRsp.catalogBlockInfoList != null){
				specialSubjectInfoRsp.catalogBlockInfoList.add(catalogBlockInfo);
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_LIST)){
			if(catalogBlockInfo != null){
				catalogBlockInfo.contentInfoList = new ArrayList<ContentInfo>();
			}
		}else if(localName.equalsIgnoreCase(TAG_PRODUCTLIST)){
			if(catalogBlockInfo != null){
				catalogBlockInfo.packProductInfoList = new ArrayList<PackProductInfo>();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
			contentInfo = new ContentInfo();
			isContentInfo = true;
			isProductInfo = false;
			// Items are attached only if their block's list was created by a ContentList tag;
			// otherwise the item is filled but unreachable from the response.
			if(catalogBlockInfo != null && catalogBlockInfo.contentInfoList != null){
				catalogBlockInfo.contentInfoList.add(contentInfo);
			}
		}
		else if(localName.equalsIgnoreCase(TAG_PRODUCTINFO)){
			// Mirrors the ContentInfo branch, with the flags swapped so shared tags route to this
			// product until another item opens.
			packProductInfo = new PackProductInfo();
			isProductInfo = true;
			isContentInfo = false;
			if(catalogBlockInfo != null && catalogBlockInfo.packProductInfoList != null){
				catalogBlockInfo.packProductInfoList.add(packProductInfo);
			}
		}
	}
}

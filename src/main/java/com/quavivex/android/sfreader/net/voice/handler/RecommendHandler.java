/*
 * SAX callbacks build a ChannelInfoRsp from a channel recommendation XML response that has three
 * sections: a new-book recommend list, a recommended-content block and a catalog type list.
 * contentType records which section was opened most recently. It decides where each Product is
 * appended and where ID and ClassName values go. Leaf text is buffered by characters and written
 * on close to the current ContentInfo or CatalogInfo. The cursor objects and contentType persist
 * across callbacks, so one instance serves one parse and getChannelInfoRsp is read afterward.
 */
package com.quavivex.android.sfreader.net.voice.handler;

import com.quavivex.android.sfreader.data.BlockInfo;
import com.quavivex.android.sfreader.data.CatalogInfo;
import com.quavivex.android.sfreader.data.ChannelInfoRsp;
import com.quavivex.android.sfreader.data.ChannelRecommendContent;
import com.quavivex.android.sfreader.data.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RecommendHandler extends DefaultHandler{
	private static final byte STATE_NO 					= 0x0;
	private static final byte STATE_CONTENT 			= 0x1;
	/**
	 * These section markers are held in contentType. The field starts at 0, which matches none of
	 * them, so a Product that comes before any section is created but appended nowhere.
	 */
	private static final int CONTENT_TYPE_NEW_BOOK_RECOMMEND = 1;
	private static final int CONTENT_TYPE_RECOMMEND_CONTENT = 2;
	private static final int CONTENT_TYPE_TYPE = 3;
	private byte state;
	private StringBuilder sb;
	
	private static final String TAG_NEWS_BOOK_RECOMMEND="NewsBookRecommend";
	private static final String TAG_RECOMMEND_CONTENT="RecommendContent";
	private static final String TAG_PRODUCT="Product";
	private static final String TAG_ID="ID";
	private static final String TAG_COVER="Cover";
	private static final String TAG_TITLE="Title";
	private static final String TAG_PRODUCT_PRICE="ProductPrice";
	private static final String TAG_AUTHOR="Author";
	private static final String TAG_ANNOUNCER="Announcer";
	private static final String TAG_BRIEF="Brief";
	private static final String TAG_TYPES="Types";
	private static final String TAG_CLASS_ID="ClassID";
	private static final String TAG_CLASS_NAME="ClassName";
	private static final String TAG_TYPE="Type";
	
	
	private ChannelInfoRsp channelInfoRsp;
	private BlockInfo blockInfo ;
	private ContentInfo contentInfo;
	private CatalogInfo catalogInfo;
	private int contentType;
	
	public ChannelInfoRsp getChannelInfoRsp() {
		return channelInfoRsp;
	}
	
	public RecommendHandler(){
		channelInfoRsp = new ChannelInfoRsp();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equalsIgnoreCase(TAG_ID)
				||localName.equalsIgnoreCase(TAG_COVER)
				||localName.equalsIgnoreCase(TAG_TITLE)
				||localName.equalsIgnoreCase(TAG_PRODUCT_PRICE)
				||localName.equalsIgnoreCase(TAG_CLASS_NAME)
				||localName.equalsIgnoreCase(TAG_CLASS_ID)
				||localName.equalsIgnoreCase(TAG_AUTHOR)
				||localName.equalsIgnoreCase(TAG_ANNOUNCER)
				||localName.equalsIgnoreCase(TAG_BRIEF)
				){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_NEWS_BOOK_RECOMMEND)){
			channelInfoRsp.channelRecommendContent = new ChannelRecommendContent();
			channelInfoRsp.channelRecommendContent.contentInfoList = new ArrayList<ContentInfo>();
			contentType = CONTENT_TYPE_NEW_BOOK_RECOMMEND;
			String num = attributes.getValue("count"); // count标签
			try {
				// A missing or non-numeric count attribute throws NumberFormatException, which is
				// swallowed and leaves recordCount unchanged.
				channelInfoRsp.recordCount = Integer.valueOf(num);
			} catch (NumberFormatException e) {
					
			}
		}else if(localName.equalsIgnoreCase(TAG_RECOMMEND_CONTENT)){
			// The block list is recreated on each RecommendContent start, so it holds a single
			// block: the last one opened.
			channelInfoRsp.blockInfoList = new ArrayList<BlockInfo>();
			blockInfo = new BlockInfo();
			blockInfo.contentInfoList = new ArrayList<ContentInfo>();
			channelInfoRsp.blockInfoList.add(blockInfo);
			contentType = CONTENT_TYPE_RECOMMEND_CONTENT;
		}else if(localName.equalsIgnoreCase(TAG_PRODUCT)){
			contentInfo = new ContentInfo();
			// The product's type attribute is copied as is; getValue gives null if the attribute
			// is absent.
			contentInfo.voiceContentType = attributes.getValue("type");
			if(contentType == CONTENT_TYPE_NEW_BOOK_RECOMMEND){
				if(channelInfoRsp.channelRecommendContent!=null&&channelInfoRsp.channelRecommendContent.contentInfoList!=null){
					channelInfoRsp.channelRecommendContent.contentInfoList.add(contentInfo);	
				}
			}else if(contentType == CONTENT_TYPE_RECOMMEND_CONTENT ){
				if(blockInfo!=null&&blockInfo.contentInfoList!=null){
				 blockInfo.contentInfoList.add(contentInfo);
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_TYPES)){
			contentType = CONTENT_TYPE_TYPE;
			// Type elements append to this list, so they rely on Types having been opened first.
			channelInfoRsp.catalogInfoList = new ArrayList<CatalogInfo>();
		}else if(localName.equalsIgnoreCase(TAG_TYPE)){
			catalogInfo = new CatalogInfo();
			channelInfoRsp.catalogInfoList.add(catalogInfo);
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (state == STATE_CONTENT&&sb!=null) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase(TAG_ID)) {// ID标签
			// ID is shared by products and catalog types, so contentType picks the target. The ID
			// goes to the product in either recommend section and to the catalog entry in the
			// Types section.
			if(contentType==CONTENT_TYPE_NEW_BOOK_RECOMMEND||contentType==CONTENT_TYPE_RECOMMEND_CONTENT){
				if (contentInfo != null&&sb!=null) {
					contentInfo.contentID = sb.toString();
				}
			}else if(contentType == CONTENT_TYPE_TYPE){
				if(catalogInfo!=null&&sb!=null){
					catalogInfo.catalogID = sb.toString();
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_COVER)) { // Cover标签
			if (contentInfo != null&&sb!=null) {
				contentInfo.logoUrl = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_TITLE)) { // Title标签
			if (contentInfo != null&&sb!=null) {
				contentInfo.contentName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_PRODUCT_PRICE)) { // ProductPrice标签
			if (contentInfo != null&&sb!=null) {
				contentInfo.price = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR)) { // Author标签
			if (contentInfo != null&&sb!=null) {
				contentInfo.authorName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_ANNOUNCER)) { // Announcer标签
			if (contentInfo != null&&sb!=null) {
				contentInfo.announcer = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_BRIEF)) { // Brief标签
			if (contentInfo != null&&sb!=null) {
				contentInfo.description = sb.toString();
			}
		} else if(contentType==CONTENT_TYPE_TYPE&&localName.equalsIgnoreCase(TAG_CLASS_NAME)){
			if(catalogInfo!=null&&sb!=null){
				catalogInfo.catalogName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CLASS_ID)){
			if(contentInfo!=null&&sb!=null){
				
				contentInfo.catalogID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CLASS_NAME)){
			if(contentInfo!=null&&sb!=null){
				contentInfo.catalogName = sb.toString();
			}
		}
		// The buffer is cleared after every closing tag, so text outside the listed leaf elements
		// is never gathered.
		sb = null;
		state = STATE_NO;
	}

}

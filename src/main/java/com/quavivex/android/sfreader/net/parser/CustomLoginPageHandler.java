/*
 * Builds a LoginPageInfo from a SAX stream of a custom login page response. startElement creates
 * container objects and list entries as their elements open. characters gathers text only inside
 * known leaf elements. endElement copies that text into the current special subject, block or
 * content item. The root element GetCustomLoginPageRsp must open first, because endElement ignores
 * everything while no LoginPageInfo exists. setNoVoiceData must be called before parsing, since
 * the voice filter runs as each ContentInfo closes, and getLoginPageInfo is read afterwards, where
 * it also rewrites block states when the page is not customised.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.BlockInfo;
import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.LoginPageInfo;
import com.quavivex.android.sfreader.data.SpecialSubjectInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/***
 * 获得用户自定义推荐页面的结果
 */
public class CustomLoginPageHandler extends DefaultHandler {
	/**
	 * All tag names are compared with equalsIgnoreCase, so element matching ignores case.
	 */
	private static final String TAG_GET_CUSTOM_LOGIN_PAGE_RSP = "GetCustomLoginPageRsp";
	private static final String TAG_RECOMMEND_BLOCK_LIST = "RecommenBlockList";
	private static final String TAG_BLOCK_INFO = "BlockInfo";

	private static final String TAG_SPECIAL_SUBJECT_LIST = "SpecialSubjectList";
	private static final String TAG_SPECIAL_SUBJECT_INFO = "SpecialSubjectInfo";
	private static final String TAG_SPECIAL_SUBJECT_ID = "specialSubjectID";
	private static final String TAG_SPECIAL_SUBJECT_TYPE = "specialSubjectType";
	private static final String TAG_SPECIAL_SUBJECT_LOGO = "specialSubjectLogo";
	private static final String TAG_SPECIAL_SUBJECT_NAME = "specialSubjectName";
	private static final String TAG_RESOURCE_URL = "resourceUrl";
	private static final String TAG_IS_VOICE_READ = "isVoiceRead";

	/**
	 * Block-level leaf names; their text is written into mBlockInfo, the most recently opened
	 * block.
	 */
	private static final String TAG_BLOCK_TYPE = "blockType";
	private static final String TAG_CATALOG_TYPE = "catalogType";
	private static final String TAG_BLOCK_STATE = "state";
	private static final String TAG_BLOCK_NAME = "blockName";
	private static final String TAG_BLOCK_ID = "blockID";

	private static final String TAG_RECORD_COUNT = "recordCount";
	
	private static final String TAG_CONTENT_LIST = "ContentList";
	private static final String TAG_CONTENT_INFO = "ContentInfo";

	/**
	 * contentID is shared by content items and special subjects; endElement picks the target by
	 * which object is open.
	 */
	private static final String TAG_CONTENT_ID = "contentID";
	private static final String TAG_CONTENT_NAME = "contentName";
	private static final String TAG_CONTENT_PRICE = "price";
	private static final String TAG_LOGO = "logo";
	private static final String TAG_AUTHOR_ID = "authorID";
	private static final String TAG_AUTHOR_NAME = "authorName";
	private static final String TAG_ANNOUNCER = "announcer";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_REC_SENTENCE = "recSentence";
	private static final String TAG_CATALOG_ID = "catalogID";
	private static final String TAG_CATALOG_NAME = "catalogName";
	private static final String TAG_CHANNEL_NAME = "channelName";
	private static final String TAG_CONTENT_TYPE = "contentType";
	
	private static final String TAG_CUSTOM_STATE = "customState";

	/**
	 * Root result; null until GetCustomLoginPageRsp opens, and while it is null endElement drops
	 * all captured text.
	 */
	private LoginPageInfo mLoginPageInfo;
	/**
	 * Most recently opened block; it is not cleared when its BlockInfo element ends, so
	 * block-level fields that follow a ContentList still land on it.
	 */
	private BlockInfo mBlockInfo;
	/**
	 * Open content item, set when ContentInfo starts and cleared when it ends; that is how a
	 * contentID element tells a content item from a special subject.
	 */
	private ContentInfo mContentInfo;

	/**
	 * STATE_CONTENT holds only between a known leaf element's start and the next end tag;
	 * characters appends text only then.
	 */
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;

	private byte state;
	/**
	 * Null outside a leaf element; TextUtils.isEmpty treats null as empty, so an end tag with no
	 * captured text assigns nothing.
	 */
	private StringBuilder sb;
	
	/**
	 * When true, content items that are marked as voice-read are removed from their block as each
	 * ContentInfo closes.
	 */
	private boolean noVoiceData;
	
	/**
	 * 设置无声时的数据处理为不加入
	 */
	public void setNoVoiceData(boolean noVoiceData){
		this.noVoiceData = noVoiceData;
	}
	
	/**
	 * 获得用户自定义页面的数据
	 */
	public LoginPageInfo getLoginPageInfo() {
		if(mLoginPageInfo != null && mLoginPageInfo.blockInfoList != null && !mLoginPageInfo.customState){
			for(BlockInfo data : mLoginPageInfo.blockInfoList){
				data.blockState = "1";
			}
		}
		return mLoginPageInfo;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (state == STATE_CONTENT && sb != null) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Before the root opens, text is discarded and capture reset, so leaf elements outside
		// GetCustomLoginPageRsp leave no trace.
		if (mLoginPageInfo == null){
			sb = null;
			state = STATE_NO;
			return;
		}
		
		// Each leaf branch writes only when text was captured and its target object exists; an
		// empty element leaves the field as it was.
		if (localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_ID)) {
			if (!TextUtils.isEmpty(sb) && mSpecialSubjectInfo != null) {
				mSpecialSubjectInfo.specialSubjectID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_TYPE)) {
			if (!TextUtils.isEmpty(sb) && mSpecialSubjectInfo != null) {
				mSpecialSubjectInfo.specialSubjectType = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_LOGO)) {
			if (!TextUtils.isEmpty(sb) && mSpecialSubjectInfo != null) {
				mSpecialSubjectInfo.logoUrl = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_NAME)) {
			if (!TextUtils.isEmpty(sb) && mSpecialSubjectInfo != null) {
				mSpecialSubjectInfo.specialSubjectName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_RESOURCE_URL)) {
			if (!TextUtils.isEmpty(sb) && mSpecialSubjectInfo != null) {
				mSpecialSubjectInfo.specialSubjectUrl = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_IS_VOICE_READ)) {
			if (!TextUtils.isEmpty(sb) && mSpecialSubjectInfo != null) {
				// Boolean.valueOf yields true only for "true" in any case; values such as "1" or
				// "yes" give false.
				mSpecialSubjectInfo.isVoiceRead = Boolean.valueOf(sb.toString());
			}
		} else if (localName.equalsIgnoreCase(TAG_BLOCK_TYPE)) {
			if (!TextUtils.isEmpty(sb) && mBlockInfo != null) {
				mBlockInfo.blockType = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CATALOG_TYPE)) {
			if (!TextUtils.isEmpty(sb) && mBlockInfo != null) {
				mBlockInfo.catalogType = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_BLOCK_STATE)) {
			if (!TextUtils.isEmpty(sb) && mBlockInfo != null) {
				mBlockInfo.blockState = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_BLOCK_NAME)) {
			if (!TextUtils.isEmpty(sb) && mBlockInfo != null) {
				mBlockInfo.recommendBlockName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_BLOCK_ID)) {
			if (!TextUtils.isEmpty(sb) && mBlockInfo != null) {
				mBlockInfo.recommendBlockID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_RECORD_COUNT)) {
			if (!TextUtils.isEmpty(sb) && mBlockInfo != null) {
				try {
					// A non-numeric count such as "12a" throws NumberFormatException, which is
					// caught here, leaving recordCount unchanged.
					mBlockInfo.recordCount = Integer.valueOf(sb.toString());
				} catch (Exception e) {

				}
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			// A started content item takes precedence. The special subject gets contentID only
			// while no ContentInfo element is open.
			if (!TextUtils.isEmpty(sb)) {
				if (mContentInfo != null) {
					mContentInfo.contentID = sb.toString();
				} else if (mSpecialSubjectInfo != null) {
					mSpecialSubjectInfo.contentID = sb.toString();
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_NAME)) {
			if (!TextUtils.isEmpty(sb) && mContentInfo != null) {
				mContentInfo.contentName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_PRICE)) {
			if (!TextUtils.isEmpty(sb) && mContentInfo != null) {
				mContentInfo.price = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_LOGO)) {
			if (!TextUtils.isEmpty(sb) && mContentInfo != null) {
				mContentInfo.logoUrl = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_ID)) {
			if (!TextUtils.isEmpty(sb) && mContentInfo != null) {
				mContentInfo.authorID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_AUTHOR_NAME)) {
			if (!TextUtils.isEmpty(sb) && mContentInfo != null) {
				mContentInfo.authorName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_ANNOUNCER)) {
			if (!TextUtils.isEmpty(sb) && mContentInfo != null) {
				mContentInfo.announcer = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_DESCRIPTION)) {
			if (!TextUtils.isEmpty(sb) && mContentInfo != null) {
				mContentInfo.description = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_REC_SENTENCE)) {
			if (!TextUtils.isEmpty(sb) && mContentInfo != null) {
				mContentInfo.recSentence = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CATALOG_ID)) {
			if (!TextUtils.isEmpty(sb) && mContentInfo != null) {
				mContentInfo.catalogID = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CATALOG_NAME)) {
			if (!TextUtils.isEmpty(sb) && mContentInfo != null) {
				mContentInfo.catalogName = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_CHANNEL_NAME)) {
			if (!TextUtils.isEmpty(sb) && mContentInfo != null) {
				mContentInfo.channelName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_TYPE)){
			if (!TextUtils.isEmpty(sb) && mContentInfo != null) {
				// contentType "1" marks the item as not voice-read; any other value, e.g. "2",
				// sets isVoiceRead, which the noVoiceData filter checks when ContentInfo closes.
				if("1".equals(sb.toString())){
					mContentInfo.isVoiceRead = false;
				}else{
					mContentInfo.isVoiceRead = true;
				}
				mContentInfo.contentType = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_CUSTOM_STATE)) {
			if (!TextUtils.isEmpty(sb) && mLoginPageInfo != null) {
				try {
					// parseBoolean gives true only for "true" ignoring case; any other value sets
					// customState false, which makes getLoginPageInfo rewrite block states.
					mLoginPageInfo.customState = Boolean.parseBoolean(sb
							.toString());
				} catch (Exception e) {
				}
			}
		} else if (localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_INFO)) {
			// Clearing here keeps a later contentID outside any subject from being written into a
			// subject that has already closed.
			mSpecialSubjectInfo = null;
		} else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){
			// Runs after all of the item's fields were read, so the contentType decision is final;
			// with noVoiceData true, an item with contentType "2" is added at start and dropped
			// again here.
			if(noVoiceData && mBlockInfo != null && mBlockInfo.contentInfoList != null && 
					mContentInfo != null && mContentInfo.isVoiceRead){
				mBlockInfo.contentInfoList.remove(mContentInfo);
			}
			mContentInfo = null;
		}
		// Reset after every end tag, matched or not, so whitespace and text between leaf elements
		// are never captured.
		sb = null;
		state = STATE_NO;
	}

	/**
	 * Open special subject; set when SpecialSubjectInfo starts and cleared when it ends.
	 */
	private SpecialSubjectInfo mSpecialSubjectInfo;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_GET_CUSTOM_LOGIN_PAGE_RSP)) {
			// A second root element would replace the whole result with a fresh LoginPageInfo.
			mLoginPageInfo = new LoginPageInfo();
		} else if (localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_LIST)) {
			if (mLoginPageInfo != null) {
				// Opening a list element replaces any earlier list, so a repeated
				// SpecialSubjectList discards entries already added.
				mLoginPageInfo.specialSubjectList = new ArrayList<SpecialSubjectInfo>();
			}
		} else if (localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_INFO)) {
			mSpecialSubjectInfo = null;
			// The subject is added only if the list exists; otherwise it still collects fields but
			// is not reachable from the result.
			mSpecialSubjectInfo = new SpecialSubjectInfo();
			if (mLoginPageInfo != null && mLoginPageInfo.specialSubjectList != null && mSpecialSubjectInfo != null) {
				mLoginPageInfo.specialSubjectList.add(mSpecialSubjectInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_RECOMMEND_BLOCK_LIST)) {
			if (mLoginPageInfo != null) {
				mLoginPageInfo.blockInfoList = new ArrayList<BlockInfo>();
			}
		} else if (localName.equalsIgnoreCase(TAG_BLOCK_INFO)) {
			mBlockInfo = null;
			mBlockInfo = new BlockInfo();
			if (mLoginPageInfo != null && mLoginPageInfo.blockInfoList != null && mBlockInfo != null) {
				mLoginPageInfo.blockInfoList.add(mBlockInfo);
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_LIST)) {
			if (mBlockInfo != null) {
				// The content list goes on the most recent block; with no BlockInfo opened yet it
				// is skipped and ContentInfo items join no list.
				mBlockInfo.contentInfoList = new ArrayList<ContentInfo>();
			}
		} else if (localName.equalsIgnoreCase(TAG_CONTENT_INFO)) {
			mContentInfo = null;
			// Added when it opens, so it is in the list before its fields are set; endElement may
			// remove it again.
			mContentInfo = new ContentInfo();
			if (mBlockInfo != null && mBlockInfo.contentInfoList != null && mContentInfo != null) {
				mBlockInfo.contentInfoList.add(mContentInfo);
			}
		}else if(localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_ID)
				||localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_TYPE)
				||localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_LOGO)
				||localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_NAME)
				||localName.equalsIgnoreCase(TAG_RESOURCE_URL)
				||localName.equalsIgnoreCase(TAG_IS_VOICE_READ)
				|| localName.equalsIgnoreCase(TAG_BLOCK_TYPE)
				|| localName.equalsIgnoreCase(TAG_CATALOG_TYPE)
				|| localName.equalsIgnoreCase(TAG_BLOCK_STATE)
				|| localName.equalsIgnoreCase(TAG_BLOCK_NAME)
				|| localName.equalsIgnoreCase(TAG_BLOCK_ID)
				|| localName.equalsIgnoreCase(TAG_RECORD_COUNT)
				|| localName.equalsIgnoreCase(TAG_CONTENT_ID)
				|| localName.equalsIgnoreCase(TAG_CONTENT_NAME)
				|| localName.equalsIgnoreCase(TAG_CONTENT_PRICE)
				|| localName.equalsIgnoreCase(TAG_LOGO)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_ID)
				|| localName.equalsIgnoreCase(TAG_AUTHOR_NAME)
				|| localName.equalsIgnoreCase(TAG_ANNOUNCER)
				|| localName.equalsIgnoreCase(TAG_DESCRIPTION)
				|| localName.equalsIgnoreCase(TAG_REC_SENTENCE)
				|| localName.equalsIgnoreCase(TAG_CATALOG_ID)
				|| localName.equalsIgnoreCase(TAG_CATALOG_NAME)
				|| localName.equalsIgnoreCase(TAG_CHANNEL_NAME)
				|| localName.equalsIgnoreCase(TAG_CONTENT_TYPE)
				|| localName.equalsIgnoreCase(TAG_CUSTOM_STATE)){
			// Only these leaf names start text capture; the text of any other element is ignored.
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
}

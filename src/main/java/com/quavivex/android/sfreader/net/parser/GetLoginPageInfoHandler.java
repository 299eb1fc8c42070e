/*
 * Parses the login page information responses into one LoginPageInfo holding a list of special
 * subjects, a list of recommended ContentInfo records and a record count. Any of three root
 * element names creates the LoginPageInfo. SpecialSubjectList and the recommend containers create
 * its two lists, and SpecialSubjectInfo or ContentInfo starts a new current item. Field elements
 * open a fresh buffer that characters fills; endElement writes that text to the current subject,
 * record or count, then clears buffer and state after every closing tag. Items join their list
 * when their own element closes, and isContentItem decides whether an isVoiceRead value belongs to
 * a record or a subject.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ContentInfo;
import com.quavivex.android.sfreader.data.LoginPageInfo;
import com.quavivex.android.sfreader.data.SpecialSubjectInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetLoginPageInfoHandler extends DefaultHandler{
	//GetLoginPageInfoRsp: 登录广场信息返回节点
	private static final String TAG_GET_LOGIN_PAGE_INFO_RSP ="GetLoginPageInfoRsp";

	//GetAndriodLoginPageInfoRsp: 登录广场信息返回节点
	private static final String TAG_GET_ANDROID_LOGIN_PAGE_INFO_RSP ="GetAndriodLoginPageInfoRsp";
	//LoginPageRecommend: 登录广场推荐节点
	private static final String TAG_LOGIN_PAGE_RECOMMEND ="LoginPageRecommend";
	//AndriodLoginPageRecommend: 登录广场推荐节点
	private static final String TAG_ANDROID_LOGIN_PAGE_RECOMMEND ="AndriodLoginPageRecommend";
	//recommendName: 登录广场信息推荐内容名称
	private static final String TAG_RECOMMEND_NAME = "recommendName";
	//SpecialSubjectInfo: 专题信息
	private static final String TAG_SPECIAL_SUBJECT_INFO = "SpecialSubjectInfo";
	//specialSubjectID: 专题ID
	private static final String TAG_SPECIAL_SUBJECT_ID = "specialSubjectID";
	//specialSubjectName: 专题名称
	private static final String TAG_SPECIAL_SUBJECT_NAME = "specialSubjectName";
	//specialSubjectType: 专题类型
	private static final String TAG_SPECIAL_SUBJECT_TYPE = "specialSubjectType";
	//specialSubjectUrl: 专题链接
	private static final String TAG_SPECIAL_SUBJECT_URL = "specialSubjectUrl";
	//specialSubjectLogo: 专题logo图片链接
	private static final String TAG_SPECIAL_SUBJECT_LOGO = "specialSubjectLogo";
	//SpecialSubjectList: 专题列表
	private static final String TAG_SPECIAL_SUBJECT_LIST = "SpecialSubjectList";
	//RecommendContent: 推荐内容列表
	private static final String TAG_RECOMMEND_CONTENT = "RecommendContent";
	//recordCount: 总记录数
	private static final String TAG_RECOMMEND_COUNT = "recordCount";

	//GetRecommendWithVoiceReadRsp: 广场信息可读列表
	private static final String TAG_GET_RECOMMEND_WITH_VOICE_READ_RSP = "GetRecommendWithVoiceReadRsp";
	//ContentInfo: 图书信息节点
	private static final String TAG_CONTENT_INFO = "ContentInfo";
	//contentID: 图书ID
	private static final String TAG_CONTENT_ID = "contentID";
	//contentName: 图书名称
	private static final String TAG_CONTENT_NANE = "contentName";
	//authorName: 作者/期刊/报纸名称
	private static final String TAG_AUTHOR_NANE = "authorName";
	//description: 图书说明/期刊说明/报纸说明
	private static final String TAG_DESCRIPTION = "description";
	//smallLogo: 小图logo
	private static final String TAG_SMALL_LOGO = "smallLogo";
	//copyrightMark: 版权标识
	private static final String TAG_COPYRIGHT_MARK = "copyrightMark";
	//price: 图书价格
	private static final String TAG_PRICE = "price";
	//channelName: 图书分类信息
	private static final String TAG_CHANNEL_NAME = "channelName";
	//catalogName: 图书分类信息
	private static final String TAG_CATALOG_NAME = "catalogName";
	//type: 	栏目类型
	private static final String TAG_TYPE = "type";
	//isVoiceRead: 是否可朗读
	private static final String TAG_IS_VOICE_READ = "isVoiceRead";

	private static final byte STATE_NO = 0, STATE_CONTENT = 1;
	
	/**
	 * STATE_CONTENT marks that a field element is open; only then does characters keep text.
	 */
	private byte state = STATE_NO;
	//当前是否在ContentInfo节点内
	private boolean isContentItem;
	// 保存解析的数据
	private StringBuilder buffer;
	// 临时变量
	private LoginPageInfo loginPageInfo;
	private ContentInfo contentInfo;
	/**
	 * The current subject stays referenced after its element closes, so a later isVoiceRead
	 * outside any ContentInfo still lands on the most recent subject.
	 */
	private SpecialSubjectInfo specialSubjectInfo;

	/**
	 * Returns null until one of the three root elements has been seen.
	 */
	public LoginPageInfo getLoginPageInfo() {
		return loginPageInfo;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String s = new String(ch, start, length);
		// Text may come in several calls for one element, so it is appended to the open buffer.
		if (state == STATE_CONTENT && buffer != null) {
			buffer.append(s);
		}
		
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		 if (localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_INFO)) {
			// A subject is added on close, after its fields are set, and is dropped if no
			// SpecialSubjectList has started.
			if(specialSubjectInfo != null && loginPageInfo != null  && loginPageInfo.specialSubjectList != null){
				loginPageInfo.specialSubjectList.add(specialSubjectInfo);
			}
		 }else if(localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_ID)){
			//specialSubjectID
			if(!TextUtils.isEmpty(buffer) && specialSubjectInfo != null){
				specialSubjectInfo.specialSubjectID = buffer.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_TYPE)){
			//specialSubjectType
			if(!TextUtils.isEmpty(buffer) && specialSubjectInfo != null){
				specialSubjectInfo.specialSubjectType = buffer.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_URL)){
			//specialSubjectUrl
			if(!TextUtils.isEmpty(buffer) && specialSubjectInfo != null){
				specialSubjectInfo.specialSubjectUrl = buffer.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_NAME)){
			//specialSubjectName
			if(!TextUtils.isEmpty(buffer) && specialSubjectInfo != null){
				specialSubjectInfo.specialSubjectName = buffer.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_LOGO)){
			//specialSubjectLogo
			if(!TextUtils.isEmpty(buffer) && specialSubjectInfo != null){
				specialSubjectInfo.logoUrl = buffer.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_RECOMMEND_NAME)){
			// recommendName 不保存
		}else if (localName.equalsIgnoreCase(TAG_LOGIN_PAGE_RECOMMEND) || 
				localName.equalsIgnoreCase(TAG_ANDROID_LOGIN_PAGE_RECOMMEND) ||
				localName.equalsIgnoreCase(TAG_RECOMMEND_CONTENT)) {
			// 推荐节点结束时无需处理
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){//ContentInfo
			// Clearing the flag here means any isVoiceRead after this record closes, until the
			// next ContentInfo opens, is treated as belonging to a subject.
			isContentItem = false;
			if(contentInfo != null && loginPageInfo != null){
				// The record goes into whichever list was created by the most recent recommend
				// container start.
				loginPageInfo.contentInfoList.add(contentInfo);
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)){//contentID
			if(!TextUtils.isEmpty(buffer) && contentInfo != null){
				contentInfo.contentID = buffer.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_NANE)){//contentName
			if(!TextUtils.isEmpty(buffer) && contentInfo != null){
				contentInfo.contentName = buffer.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_AUTHOR_NANE)){//authorName
			if(!TextUtils.isEmpty(buffer) && contentInfo != null){
				contentInfo.authorName = buffer.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_DESCRIPTION)){//description
			if(!TextUtils.isEmpty(buffer) && contentInfo != null){
				contentInfo.description = buffer.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_SMALL_LOGO)){//smallLogo
			// Unlike the fields above, these check only for a null buffer, so an empty element
			// stores an empty string.
			if(buffer != null && contentInfo != null){
				contentInfo.logoUrl = buffer.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK)){//copyrightMark
			if(buffer != null && contentInfo != null){
				contentInfo.copyrightMark = buffer.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_RECOMMEND_COUNT)){//recordCount
			// Integer.valueOf throws NumberFormatException for empty or non-numeric text, such as
			// an empty element or 10 with a trailing space, and the catch leaves recordCount
			// unchanged; 10 alone gives 10.
			if(buffer != null && loginPageInfo != null){
				try {
					loginPageInfo.recordCount = Integer.valueOf(buffer.toString());
				} catch (NumberFormatException e) {
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_PRICE)){ //price
			if(buffer != null && contentInfo != null){
				contentInfo.price = buffer.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_IS_VOICE_READ)){ //isVoiceRead
			// Inside a ContentInfo, isVoiceRead with the text true sets the record's flag to true;
			// the same element under a SpecialSubjectInfo sets the subject's flag instead.
			// Boolean.valueOf gives false for any text other than true in any letter case.
			if(!TextUtils.isEmpty(buffer) ){
				if(isContentItem){
					if( contentInfo != null){
						contentInfo.isVoiceRead = Boolean.valueOf(buffer.toString());
					}
				}else{ //不在ContentInfo节点内时属于专题
					if(specialSubjectInfo != null){
						specialSubjectInfo.isVoiceRead = Boolean.valueOf(buffer.toString());
					}
				}
			}
		}else if(localName.equalsIgnoreCase(TAG_CHANNEL_NAME)){ //channelName
			if(buffer != null && contentInfo != null){
				contentInfo.channelName = buffer.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CATALOG_NAME)){ //catalogName
			if(buffer != null && contentInfo != null){
				contentInfo.catalogName = buffer.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_TYPE)){ //type
			if(buffer != null && contentInfo != null){
				contentInfo.type = buffer.toString();
			}
		}
		 // Resetting after every closing tag stops the text of one field from being appended to
		 // the next.
		 buffer = null;
		 state = STATE_NO;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		// Every tag that endElement reads text for must be listed here. Without a buffer, its
		// branch gets null or empty text and stores nothing.
		if(localName.equalsIgnoreCase(TAG_RECOMMEND_NAME) || 
				localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_ID) || 
				localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_NAME) ||
				localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_TYPE) || 
				localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_URL) || 
				localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_LOGO) || 
				localName.equalsIgnoreCase(TAG_RECOMMEND_COUNT) || 
				localName.equalsIgnoreCase(TAG_CONTENT_ID) || 
				localName.equalsIgnoreCase(TAG_CONTENT_NANE) || 
				localName.equalsIgnoreCase(TAG_AUTHOR_NANE) || 
				localName.equalsIgnoreCase(TAG_DESCRIPTION) || 
				localName.equalsIgnoreCase(TAG_SMALL_LOGO) || 
				localName.equalsIgnoreCase(TAG_COPYRIGHT_MARK) || 
				localName.equalsIgnoreCase(TAG_PRICE) || 
				localName.equalsIgnoreCase(TAG_CHANNEL_NAME) || 
				localName.equalsIgnoreCase(TAG_CATALOG_NAME) ||
				localName.equalsIgnoreCase(TAG_TYPE) ||
				localName.equalsIgnoreCase(TAG_IS_VOICE_READ)){
			state = STATE_CONTENT;
			buffer = new StringBuilder();
		}else if(localName.equalsIgnoreCase(TAG_GET_LOGIN_PAGE_INFO_RSP) || 
				localName.equalsIgnoreCase(TAG_GET_ANDROID_LOGIN_PAGE_INFO_RSP)||
				localName.equalsIgnoreCase(TAG_GET_RECOMMEND_WITH_VOICE_READ_RSP)){
			// Three response root names share one model; a later root would replace the
			// LoginPageInfo and everything parsed so far.
			loginPageInfo = new LoginPageInfo();
		}else if(localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_LIST)){
			if(loginPageInfo != null ){
				// Guarded so that a list opening before any root is ignored rather than throwing.
				loginPageInfo.specialSubjectList = new ArrayList<SpecialSubjectInfo>();				
			}
		}else if(localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_INFO)){
			specialSubjectInfo = new SpecialSubjectInfo();
		}else if(localName.equalsIgnoreCase(TAG_LOGIN_PAGE_RECOMMEND) || 
				localName.equalsIgnoreCase(TAG_ANDROID_LOGIN_PAGE_RECOMMEND) || 
				localName.equalsIgnoreCase(TAG_RECOMMEND_CONTENT)){
			// Each of the three recommend containers replaces contentInfoList, so records
			// collected under an earlier container are no longer reachable from the LoginPageInfo.
			if(loginPageInfo != null)
			loginPageInfo.contentInfoList = new ArrayList<ContentInfo>();
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_INFO)){	
			contentInfo = new ContentInfo();
			// Marks that fields from here until the matching close belong to a content record.
			isContentItem = true ;
		}

	}

}

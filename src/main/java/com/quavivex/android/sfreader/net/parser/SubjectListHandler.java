/*
 * Builds a SubjectListRsp from the SAX events of a subject-list XML response. startElement creates
 * the response at the root tag and a fresh list at the list tag. At each info tag it creates a new
 * SpecialSubjectInfo and appends it to that list, so later leaf values fill the most recently
 * opened item. Leaf tags start text capture into a new StringBuilder, characters appends to it,
 * and endElement copies the text into the matching field and then clears the buffer and state.
 * getSpecialSubjectInfoRsp returns the result after parsing, or null if the root tag never
 * appeared.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.SpecialSubjectInfo;
import com.quavivex.android.sfreader.data.SubjectListRsp;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 专题列表响应的xml解析器
 *
 */
public class SubjectListHandler extends DefaultHandler{
	/**
	 * Created only when the root tag opens; until then the total count and the list tag are
	 * ignored.
	 */
	private SubjectListRsp mSubjectListRsp = null;
	/**
	 * The item being filled; it is added to the list when created, so assignments in endElement
	 * update the listed entry directly.
	 */
	private SpecialSubjectInfo mSpecialSubjectInfo = null;
	/**
	 * Holds the text of the current leaf element and is null outside one, so text outside leaves
	 * is dropped.
	 */
	private StringBuilder sb;
	private byte state;
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	private static final String TAG_GET_SUBJECT_INFO_RSP =  "GetSubjectInfoRsp";
	private static final String TAG_TOTAL_RECORD_COUNT = "totalRecordCount";
	
	private static final String TAG_SPECIAL_SUBJECT_LIST = "SpecialSubjectList";
	private static final String TAG_SPECIAL_SUBJECT_INFO = "SpecialSubjectInfo";
	private static final String TAG_SPECIAL_SUBJECT_ID = "specialSubjectID";
	private static final String TAG_SPECIAL_SUBJECT_TYPE = "specialSubjectType";
	private static final String TAG_SPECIAL_SUBJECT_LOGO = "specialSubjectLogo";
	private static final String TAG_SPECIAL_SUBJECT_URL = "specialSubjectUrl";
	private static final String TAG_SPECIAL_SUBJECT_NAME = "specialSubjectName";
	private static final String TAG_SPECIAL_SUBJECT_DESC = "specialSubjectDesc";
	private static final String TAG_CONTENT_ID = "contentId";
	
	public SubjectListRsp getSpecialSubjectInfoRsp(){
		return mSubjectListRsp;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String str = new String(ch, start, length);
		// A parser may deliver one element's text in several calls, so chunks are appended: "ab"
		// then "c" gives "abc".
		if(state == STATE_CONTENT && sb!=null){
			sb.append(str);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		
		if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)) {
			// TextUtils.isEmpty is true for a null or zero-length buffer, so an empty element
			// leaves the field at its earlier value.
			if(!TextUtils.isEmpty(sb) && mSubjectListRsp != null) {
				try{
					// Text such as "12a" throws NumberFormatException, which is swallowed, so
					// totalRecordCount keeps its earlier value.
					mSubjectListRsp.totalRecordCount = Integer.valueOf(sb.toString());
				} catch (NumberFormatException e){
				}
				
			}
		}else if(localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_ID)) {
			if(!TextUtils.isEmpty(sb) && mSpecialSubjectInfo != null) {
				mSpecialSubjectInfo.specialSubjectID = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_LOGO)) {
			if(!TextUtils.isEmpty(sb) && mSpecialSubjectInfo != null) {
				mSpecialSubjectInfo.logoUrl = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_TYPE)) {
			if(!TextUtils.isEmpty(sb) && mSpecialSubjectInfo != null) {
				mSpecialSubjectInfo.specialSubjectType = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_URL)) {
			if(!TextUtils.isEmpty(sb) && mSpecialSubjectInfo != null) {
				mSpecialSubjectInfo.specialSubjectUrl = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_NAME)) {
			if(!TextUtils.isEmpty(sb) && mSpecialSubjectInfo != null) {
				mSpecialSubjectInfo.specialSubjectName = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_DESC)) {
			if(!TextUtils.isEmpty(sb) && mSpecialSubjectInfo != null) {
				mSpecialSubjectInfo.specialSubjectDesc = sb.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			if(!TextUtils.isEmpty(sb) && mSpecialSubjectInfo != null) {
				mSpecialSubjectInfo.contentID = sb.toString();
			}
		}
		
		// Reset after every end tag, containers included, so whitespace between elements is never
		// buffered.
		sb = null;
		state = STATE_NO;
	}
	
	
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_TOTAL_RECORD_COUNT)
				|| localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_ID)
				|| localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_TYPE)
				|| localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_LOGO)
				|| localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_URL)
				|| localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_NAME)
				|| localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_DESC)
				|| localName.equalsIgnoreCase(TAG_CONTENT_ID)) {
			state = STATE_CONTENT;
			sb = new StringBuilder();
		} else if(localName.equalsIgnoreCase(TAG_GET_SUBJECT_INFO_RSP)){
			// A second root tag replaces the response and discards everything gathered before it.
			mSubjectListRsp = new SubjectListRsp();
		}else if(localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_LIST)){
			if(mSubjectListRsp != null){
				mSubjectListRsp.specialSubjectInfoList = new ArrayList<SpecialSubjectInfo>();
			}
		} else if(localName.equalsIgnoreCase(TAG_SPECIAL_SUBJECT_INFO)){
			// The item is created even when no list exists yet; it then receives values but is not
			// reachable from the response.
			mSpecialSubjectInfo = new SpecialSubjectInfo();
			if(mSubjectListRsp != null && mSubjectListRsp.specialSubjectInfoList != null && mSpecialSubjectInfo != null) {
				mSubjectListRsp.specialSubjectInfoList.add(mSpecialSubjectInfo);
			}
		}
	};
}

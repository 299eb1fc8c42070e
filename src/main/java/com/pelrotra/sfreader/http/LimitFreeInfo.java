/*
 * Requests the free-reading promotion settings and reads the XML reply into a LimitFree and an
 * enable flag. The request is a POST with Action header limitFree and an XML body carrying the
 * given limitFreeId. While parsing, a limitFree element creates a LimitFree. Each of the six leaf
 * tags clears the shared buffer sb and sets state to 1, onCharacters appends text only while state
 * is 1, and onEndElement copies the text into the matching field and resets state to 0. Read the
 * results through ismIsEnable and getmLimitFree after parsing.
 */
package com.pelrotra.sfreader.http;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelrotra.sfreader.http.common.BasicInfo;
import com.pelrotra.sfreader.http.common.HttpRunnable;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * 功能：限免模块
 */

public class LimitFreeInfo extends BasicInfo {
	public static final String REWARD_LIMIT_FREE_ID = "rewardPrompt";
	
	private static final String TAG_LIMITFREE = "limitFree";
	private static final String TAG_ISENABLE = "isEnable";
	private static final String TAG_ONLINETIME = "onlineTime";
	private static final String TAG_OFFLINETIME = "offlineTime";
	private static final String TAG_RULE = "rule";
	private static final String TAG_WELCOME = "welcome";
	private static final String TAG_DETAIL = "detail";
	
	/**
	 * Sent as given, without escaping, as the text of limitFreeId in the request body.
	 */
	private String mLimitFreeId;
	/**
	 * Stays null until a limitFree element is seen; a later limitFree element replaces it with a
	 * fresh object.
	 */
	private LimitFree mLimitFree;
	/**
	 * Defaults to false and is set apart from mLimitFree, so it can be true even when no limitFree
	 * element arrives.
	 */
	private boolean mIsEnable;
	
	/**
	 * 限免是否开启
	 */
	public boolean ismIsEnable() {
        return this.mIsEnable;
    }
	
	public LimitFree getmLimitFree() {
        return this.mLimitFree;
    }
	
	public LimitFreeInfo(String limitFreeId){
		setMethod(HttpRunnable.HttpMethod.POST);
		this.mLimitFreeId = limitFreeId;
	}
	
	@Override
	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put("Action", "limitFree");
	}
	
	@Override
	public void fillInPostData(HttpRunnable.PostData postData) {
		// After the XML declaration the body is Request > LimitFreeReq > limitFreeId; e.g. ID 42
		// gives <limitFreeId>42</limitFreeId>.
		StringBuilder sb = new StringBuilder();
		//startXML标签
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		//startRequest标签
		sb.append("<");
		sb.append("Request");
		sb.append(">");
		//开始LimitFreeReq
		sb.append("<");
		sb.append("LimitFreeReq");
		sb.append(">");
		//addLimitFree标签
		sb.append("<");
		sb.append("limitFreeId");
		sb.append(">");
		sb.append(mLimitFreeId);
		sb.append("</");
		sb.append("limitFreeId");
		sb.append(">");
		//结束LimitFreeReq标签
		sb.append("</");
		sb.append("LimitFreeReq");
		sb.append(">");
		//end Request标签
		sb.append("</");
		sb.append("Request");
		sb.append(">");
		//以字符串形式
		postData.data = sb.toString();
	}
	
	
	@Override
	protected void onSuccess(BasicInfo resultObj) {

	}

	@Override
	protected void onError(BasicInfo resultObj) {

	}

	@Override
	protected void onStartElement(String uri, String localName,String qName, Attributes attributes) throws NumberFormatException {
		// Each leaf tag below starts a fresh buffer, so text from an earlier element never leaks
		// into the next field.
		if (localName.equalsIgnoreCase(TAG_LIMITFREE)) { 
			mLimitFree = new LimitFree();
		}else if( localName.equalsIgnoreCase(TAG_ISENABLE)
				|| localName.equalsIgnoreCase(TAG_ONLINETIME)
				|| localName.equalsIgnoreCase(TAG_OFFLINETIME)
				|| localName.equalsIgnoreCase(TAG_RULE)
				|| localName.equalsIgnoreCase(TAG_WELCOME)
				|| localName.equalsIgnoreCase(TAG_DETAIL)){
			state = 1;
			sb = new StringBuilder();
		} 
	}


	@Override
	protected void onEndElement(String uri, String localName, String qName) throws NumberFormatException {
		if (localName.equalsIgnoreCase(TAG_ISENABLE)){
			if (!TextUtils.isEmpty(sb)){
				try{
					// Boolean.valueOf yields true only for the text true in any letter case; e.g.
					// TRUE gives true, while yes or 1 gives false.
					mIsEnable = Boolean.valueOf( sb.toString());
				}catch (Exception e){
					//do nothing
				}
			}
		}else if (localName.equalsIgnoreCase(TAG_ONLINETIME)){
			// Empty text leaves the field unchanged, and leaf tags that arrive before any
			// limitFree element are dropped.
			if (!TextUtils.isEmpty(sb)&& mLimitFree != null) {
				mLimitFree.onlineTime = sb.toString() ;
			}
		}else if (localName.equalsIgnoreCase(TAG_OFFLINETIME)){
			if (!TextUtils.isEmpty(sb)&& mLimitFree != null) {
				mLimitFree.offlineTime = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_RULE)){
			if (!TextUtils.isEmpty(sb)&& mLimitFree != null) {
				mLimitFree.rule = sb.toString();
			}
		}else if (localName.equalsIgnoreCase(TAG_WELCOME)){
			if (!TextUtils.isEmpty(sb)&& mLimitFree != null)
				mLimitFree.welcome = sb.toString();
		}else if (localName.equalsIgnoreCase(TAG_DETAIL)){
			if (!TextUtils.isEmpty(sb)&& mLimitFree != null) {
				mLimitFree.detail = sb.toString();
			}
		}
		// Reset on every end tag, including the limitFree container, so text between elements is
		// never buffered.
		state = 0;
	}


	@Override
	protected void onCharacters(char[] ch, int start,int length) throws NumberFormatException {
		if (state == 1) {
			// One element's text may arrive in several chunks, so it is appended rather than
			// assigned.
			sb.append(ch, start, length);
		}
	}

	
	/**
	 * Parcelable holder for the promotion's online and offline times, rule and messages, all kept
	 * as raw strings.
	 */
	public static class LimitFree implements Parcelable {
		public String onlineTime ;
		public String offlineTime ;
		public String rule ;
		public String welcome ;
		public String detail ;

		public LimitFree(){
		}
		
		/**
		 * Reads the fields in the same order writeToParcel writes them; changing one order without
		 * the other mixes up the values.
		 */
		public LimitFree(Parcel in) {
			onlineTime = in.readString();
			offlineTime = in.readString();
			rule = in.readString();
			welcome = in.readString();
			detail = in.readString();
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(onlineTime);
			dest.writeString(offlineTime);
			dest.writeString(rule);
			dest.writeString(welcome);
			dest.writeString(detail);
		}
		
		public static final Parcelable.Creator<LimitFree> CREATOR = new Parcelable.Creator<LimitFree>() {
			@Override
			public LimitFree createFromParcel(Parcel in) {
				return new LimitFree(in);
			}
			
			@Override
			public LimitFree[] newArray(int size) {
				return new LimitFree[size];
			}

		};
		
	}

	


}

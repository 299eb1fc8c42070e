/*
 * Collects account fields from an XML response as a SAX handler. startElement opens a fresh buffer
 * for each recognised tag, characters appends text into that buffer, and endElement copies it into
 * the matching field and then clears it. Tags are matched on local name with case ignored, so the
 * parser must report local names. After parsing, callers read the result code, message, user id,
 * account, nickname and an icon URL through the getters.
 */
package com.quavivex.android.sfreader.net;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.ClientInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SurfingAccountHandler extends DefaultHandler{
	
	private static final byte STATE_NO = 0;
	private static final byte STATE_CONTENT = 1;
	
	private byte state;
	private StringBuilder sb;
	private String userId;
	private String account;
	private String msg;
	/**
	 * Stays -1 when no result element arrives or its text is not an integer: for example,
	 * <result>0</result> sets 0, while <result>ok</result> leaves -1.
	 */
	private int result = -1 ;
	private int userType;
	private String icon1,icon2,icon3;
	private String nickName;
	
	private ClientInfo clientInfo = new ClientInfo();
	
	/**遇到内容*/
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one element's text in several chunks, so each chunk is appended. Text
		// outside a recognised tag is dropped because state is then STATE_NO.
		if(state == STATE_CONTENT && sb != null){
			sb.append(ch , start , length);
		}
	}
	
	public ClientInfo getClientInfo(){
		return clientInfo ;
	}
	
	public String getUserId(){
		return userId ;
	}
	
	public String getAccount(){
		return account ;
	}
	
	public String getNickName(){
		return nickName;
	}
	
	public String getAccountIcon(){
		// Returns the first non-empty URL in the order userIconUrl, userIconUrl2, userIconUrl3, or
		// null if none of them holds text.
		if(!TextUtils.isEmpty(icon1)) return icon1;
		if(!TextUtils.isEmpty(icon2)) return icon2;
		if(!TextUtils.isEmpty(icon3)) return icon3;
		return null;
	}
	
	
	public int getResult(){
		return result;
	}
	
	/**得到结果描述，用于错误时*/
	public String getMsg(){
		return msg ;
	}
	
	/**结束元素*/
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// An empty element leaves the earlier value in place, since each branch copies the buffer
		// only when it holds text.
		if(localName.equalsIgnoreCase(TAG_USER_ID)){
			if(!TextUtils.isEmpty(sb))
				userId = sb.toString();
		} else if(localName.equalsIgnoreCase(TAG_USER_NAME)){
			if(!TextUtils.isEmpty(sb)&&clientInfo!=null)
				account = sb.toString();
		} else if(localName.equalsIgnoreCase(TAG_MSG)){
			if(!TextUtils.isEmpty(sb))
				this.msg = sb.toString();
		} else if(localName.equalsIgnoreCase(TAG_RESULT)){
			if(!TextUtils.isEmpty(sb))
			try{
				result = Integer.valueOf(sb.toString());
			}catch(Exception e){};
		} else if(localName.equalsIgnoreCase(TAG_USER_ICON_URL1)){
			if(!TextUtils.isEmpty(sb))
				icon1 = sb.toString();
		} else if(localName.equalsIgnoreCase(TAG_USER_ICON_URL2)){
			if(!TextUtils.isEmpty(sb))
				icon2 = sb.toString();
		} else if(localName.equalsIgnoreCase(TAG_USER_ICON_URL3)){
			if(!TextUtils.isEmpty(sb))
				icon3 = sb.toString();
		}else if(localName.equalsIgnoreCase(TAG_USER_NICK_NAME)){
			if(!TextUtils.isEmpty(sb))
				this.nickName = sb.toString();
		}else if(localName.equalsIgnoreCase(TAG_USER_TYPE)){
			if(!TextUtils.isEmpty(sb))
			try{
				userType = Integer.valueOf(sb.toString());
			}catch(Exception e){};
		}
		// The buffer is cleared after every end tag, recognised or not, so only leaf elements are
		// captured. A child element inside a recognised tag would wipe the parent's buffer.
		sb = null;
		state = STATE_NO;
	}

	/**遇到xml的标记*/
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(TAG_USER_ID)||
				localName.equalsIgnoreCase(TAG_USER_NAME)||
				localName.equalsIgnoreCase(TAG_MSG) ||
				localName.equalsIgnoreCase(TAG_RESULT)||
				localName.equalsIgnoreCase(TAG_USER_TYPE) ||
				localName.equalsIgnoreCase(TAG_USER_ICON_URL1) ||
				localName.equalsIgnoreCase(TAG_USER_ICON_URL2) ||
				localName.equalsIgnoreCase(TAG_USER_ICON_URL3) ||
				localName.equalsIgnoreCase(TAG_USER_NICK_NAME)){
			state = STATE_CONTENT;
			sb = new StringBuilder();
		}
	}
	
	private static final String TAG_USER_ID = "userID";
	private static final String TAG_USER_NICK_NAME = "nickName";
	private static final String TAG_USER_NAME = "userName";
	private static final String TAG_MSG = "msg";
	private static final String TAG_RESULT = "result";
	private static final String TAG_USER_TYPE = "userType";
	private static final String TAG_USER_ICON_URL1 = "userIconUrl";
	private static final String TAG_USER_ICON_URL2 = "userIconUrl2";
	private static final String TAG_USER_ICON_URL3 = "userIconUrl3";
	
}

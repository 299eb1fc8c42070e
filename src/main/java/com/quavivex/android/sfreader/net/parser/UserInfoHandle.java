/*
 * Builds a UserInfo from a SAX response in which each attribute arrives as a Parameter element
 * holding a name child and a value child. startElement opens a buffer for name and value tags and
 * characters fills it. endElement stores that text in the name or value field, and when the
 * Parameter closes, getItemAttri copies the pair into the matching UserInfo field. Level strings
 * are split into a UserLevel by getUserLevel, and every tag and name comparison ignores letter
 * case.
 */
package com.quavivex.android.sfreader.net.parser;

import android.text.TextUtils;

import com.quavivex.android.sfreader.data.UserInfo;
import com.quavivex.android.sfreader.data.UserLevel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserInfoHandle extends DefaultHandler{
	private static final String TAG_USER_INFO = "UserInfo";
	private static final String TAG_PHONE_NUM  ="phoneNum";
	private static final String TAG_PARAMETER = "Parameter";
	private static final String TAG_NAME = "name";
	private static final String TAG_VALUE="value";
	private static final String TAG_AGE = "Age";
	private static final String TAG_SEX = "Sex";
	private static final String TAG_NICKNAME = "NickName";
	private static final String TAG_EXPERIENC = "Experience";
	private static final String TAG_LEVEL = "Level";
	private static final String TAG_NEXT_LEVEL = "NextLevel";
	private static final String TAG_INTEREST = "Interest";
	private static final String TAG_EMAIL ="E-Mail";
	private static final String TAG_SCORE="score";
	private static final String TAG_READ_POINT = "readPoint";
	private static final String TAG_BUY_READ_POINT = "buyReadPoint";
	private static final String TAG_GIFT_READ_POINT = "giftReadPoint";
	private static final String TAG_MOBILE = "Mobile";
	private static final String TAG_CAN_CONVERT = "canConvert";
	private static final String TAG_OVER_DUE_READ_POINT = "overdueReadPoint";
	private static final String TAG_BIRTHDAY = "Birthday";
	private static final String TAG_FACE_URL = "FaceUrl";
	private static final String TAG_IS_ZHENG_QI_USER = "isZhengQiUser";
	private static final String TAG_VIP_LEVEL = "vipLevel";
	private UserInfo item;
	private StringBuilder content;
	/**
	 * Latest name and value texts; they persist across Parameter elements and are only
	 * overwritten, never cleared, so a Parameter missing one child reuses the text left by an
	 * earlier Parameter.
	 */
	private String value,name;
	private static final	byte STATE_NO = 0;
	private static final	byte STATE_CONTENT = 1;
	/**
	 * STATE_CONTENT holds only between a name or value start tag and the next end tag.
	 */
	private byte state;
	
	public UserInfo getUserInfo(){
		return item;
	}
   @Override
    public void startElement(String uri, String localName, String qName,
    		Attributes attributes) throws SAXException {
    	// The UserInfo root creates the result; a Parameter seen before it is ignored, because
    	// getItemAttri requires item.
    	if(localName.equalsIgnoreCase(TAG_USER_INFO)){
    		item = new UserInfo();
    	}else if(localName.equalsIgnoreCase(TAG_NAME)
    			|| localName.equalsIgnoreCase(TAG_VALUE)){
    		content=new StringBuilder();
			state=STATE_CONTENT;
		}
    }
   
    @Override
    public void characters(char[] ch, int start, int length)
    		throws SAXException {
    	// content is not null-checked here, because state becomes STATE_CONTENT only together with
    	// a new buffer, and both are cleared together.
    	if(state == STATE_CONTENT){
    		content.append(ch, start, length);
    	}
    }
    
    @Override
    public void endElement(String uri, String localName, String qName)
    		throws SAXException {
    	if(localName.equalsIgnoreCase(TAG_VALUE)){
			if(content!=null){
				this.value=content.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_NAME)){
			if(content!=null){
				this.name=content.toString();
			}
		}else if(localName.equalsIgnoreCase(TAG_PARAMETER)){
			// The pair is applied at the end of Parameter rather than at the end of value, so the
			// name and value children may come in either order.
			getItemAttri(name, value);
		}
		// Cleared after every end tag, so text between elements, such as whitespace inside
		// Parameter, is never buffered.
		state=STATE_NO;
		content=null;
    }
    
    private void getItemAttri(String name,String value){
    	// Pairs with an empty name or value are skipped and leave the field as it was; unknown
    	// names fall through every branch and are ignored.
    	if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(this.value) && item != null){
    		if(name.equalsIgnoreCase(TAG_AGE)){
    			item.age = value;
    		}else if(name.equalsIgnoreCase(TAG_SEX)){
    			// Sex text is passed through UserInfo.getSexName rather than stored raw.
    			item.sex = UserInfo.getSexName(value);
    		}else if(name.equalsIgnoreCase(TAG_NICKNAME)){
    			item.nickName = value;
    		}else if(name.equalsIgnoreCase(TAG_INTEREST)){
    			item.interest = value;
    		}else if(name.equalsIgnoreCase(TAG_EMAIL)){
    			item.email = value;
    		}else if(name.equalsIgnoreCase(TAG_SCORE)){
    			item.score = value;
    		}else if(name.equalsIgnoreCase(TAG_READ_POINT)){
    			item.readPoint = value;
    		}else if(name.equalsIgnoreCase(TAG_BUY_READ_POINT)){
    			item.buyReadPoint = value;
    		}else if(name.equalsIgnoreCase(TAG_GIFT_READ_POINT)){
    			item.giftReadPoint = value;
    		}else if(name.equalsIgnoreCase(TAG_MOBILE)){
    			item.mobile = value;
    		}else if(name.equalsIgnoreCase(TAG_CAN_CONVERT)){
    			item.canConvert = value;
    		}else if(name.equalsIgnoreCase(TAG_EXPERIENC)){
    			try{
					// For example, "1500" gives 1500; non-numeric text is swallowed and experience
					// stays unchanged.
					item.experience = Integer.valueOf(value);
				}catch(NumberFormatException e){
					
				}
    		}else if(name.equalsIgnoreCase(TAG_LEVEL)){
    			item.level = getUserLevel(value);
    		}else if(name.equalsIgnoreCase(TAG_NEXT_LEVEL)){
    			item.nextLevel = getUserLevel(value);
    		}else if(name.equalsIgnoreCase(TAG_PHONE_NUM)){
    			item.phoneNum = value;
    		}else if(name.equalsIgnoreCase(TAG_OVER_DUE_READ_POINT)){
    			try{
    				item.overdueReadPoint = Integer.valueOf(value);
    			}catch (NumberFormatException e) {
				}
    		}else if(name.equalsIgnoreCase(TAG_BIRTHDAY)){
    			item.birthday = value;
    		}else if(name.equalsIgnoreCase(TAG_FACE_URL)){
    			item.faceUrl = value;
    		}else if(name.equalsIgnoreCase(TAG_IS_ZHENG_QI_USER)){
    			try{
    				// Boolean.valueOf gives true only for "true" in any letter case, gives false
    				// for any other text, and does not throw.
    				item.isZhengQiUser = Boolean.valueOf(value);
    			}catch (NumberFormatException e) {
				}
    		}else if(name.equalsIgnoreCase(TAG_VIP_LEVEL)){
    			item.vipLevel = value;
    		}
    	}
    }
    
    private UserLevel getUserLevel(String level){
    	// Splits on underscores; for example, "3_100_200" gives level "3", levelValueMin 100 and
    	// levelValueMax 200, while "3__200" skips the minimum.
    	String[] levelInfo=level.split("_");
		UserLevel userLevel=new UserLevel();
		// Any other part count keeps the whole text as the level; since split drops trailing empty
		// parts, "3_100_" yields two parts and becomes level "3_100_".
		if(levelInfo!=null && levelInfo.length==3){
			userLevel.level=levelInfo[0];
			if(!TextUtils.isEmpty(levelInfo[1])){
				try{
					userLevel.levelValueMin=Integer.valueOf(levelInfo[1]);
				}catch(NumberFormatException e){
					
				}
			}
			if(!TextUtils.isEmpty(levelInfo[2])){
				try{
					userLevel.levelValueMax=Integer.valueOf(levelInfo[2]);
				}catch(NumberFormatException e){
					
				}
			}
		}else{
			userLevel.level=level;
		}
		return userLevel;
    }
    
}

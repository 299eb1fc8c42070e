/*
 * Places an SMS on-demand order for a book, chapters or a monthly package and parses the reply
 * into a SmsSubscribeNewRsp. The constructor picks the order type from which IDs are non-empty and
 * reads the user account from DataCache. fillInPostData turns these values into an XML POST body
 * with Action smsSubscribeNew. While parsing, an SmsSubscribeNewRsp element creates the result
 * object and the four leaf tags collect text through the shared buffer and state flag. getResp
 * then returns that result with the request's content and chapter IDs copied in.
 */
package com.pelrotra.sfreader.http;

import android.text.TextUtils;

import com.quavivex.android.sfreader.cache.DataCache;
import com.pelrotra.sfreader.http.common.BasicInfo;
import com.pelrotra.sfreader.http.common.HttpRunnable;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * 功能：点播书籍、章节  新短信点播模块 
 */
public class SmsSubscribeNewInfo extends BasicInfo {
    public static final String TAG_SMSSUBSCRIBENEWRSP = "SmsSubscribeNewRsp";
    public static final String TAG_ACCESSNUM = "accessNum";
    public static final String TAG_COMMAND = "command";
    public static final String TAG_MSGCONTENT = "msgContent";
    public static final String TAG_ORDERID = "orderId";
    /*
     * 处理点播回调接口
     */
    public interface IGetNewRspCallback{
    	/**
    	 * Callback contract that carries an order result as a plain Object.
    	 */
    	public void postRun(Object object);
    }
    
    /*
     * 点播结果结构体
     */
    public static class SmsSubscribeNewRsp {
        /**
         * The four fields from here down are filled from the reply's accessNum, command,
         * msgContent and orderId elements.
         */
        public String accessNum;
        public String command;
        public String msgContent;
        public String orderId;
        /*以下参数由应用端填写，不需要解析*/
        public String contentId;
        /**
         * getResp sets this field and contentId from the request's own IDs, never from the reply.
         */
        public String chapterIds;
        
    }
    
	/**
	 * Read once from DataCache at construction and sent as userAccount.
	 */
	private String userAccount;
    /** 点播类型 1：  书籍点播  2： 章节点播 3： 包月点播  */
    private String type;
    /** 包月商品ID
     * 包月订购时必填*/
    private String monthProductId;
    /** 图书ID */
    private String contentId;
    /** 章节ID列表，多章节点播时每个章节ID用“,”隔开 
     * 只对章节点播时有效且必填*/
    private String chapterId;
    
    /**
     * Null until an SmsSubscribeNewRsp element opens; leaf tags that come before it are dropped.
     */
    private SmsSubscribeNewRsp mNewRsp;
    /**
	 * 
	 * @param monthProductId 包月商品ID
	 * @param contentId 图书ID
	 * @param chapterId 章节ID，优先级为：monthProductId > chapterId
	 */
	public SmsSubscribeNewInfo(String monthProductId, String contentId, String chapterId) {
		// Type rule: a non-empty monthProductId gives 3, else a non-empty chapterId gives 2, else
		// 1; e.g. ("", "b7", "c1,c2") gives 2.
		setMethod(HttpRunnable.HttpMethod.POST);
		this.monthProductId = monthProductId;
		this.contentId = contentId;
		this.chapterId = chapterId;
		DataCache dc = DataCache.getInstance();
		this.userAccount = dc.getPhoneNumber();
		//点播类型 1：  书籍点播  2： 章节点播 3： 包月点播 
		if (!TextUtils.isEmpty(monthProductId)) {
			this.type = "3";
		}else if (!TextUtils.isEmpty(chapterId)) {
			this.type = "2";
		}else {
			this.type = "1";
		}
		
	}
	
	/**
	 * Returns null if the reply had no SmsSubscribeNewRsp element. Otherwise it fills contentId
	 * and chapterIds from this request on each call and returns the same object.
	 */
	public SmsSubscribeNewRsp getResp(){
		if (mNewRsp != null) {
			mNewRsp.chapterIds = this.chapterId;
			mNewRsp.contentId = this.contentId;
			return mNewRsp;
		}
		return null;
	}
	
	@Override
	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put("Action", "smsSubscribeNew");
	}
	
	@Override
	public void fillInPostData(HttpRunnable.PostData postData) {
		StringBuilder sb = new StringBuilder();
		
		//startXML标签
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		sb.append("<");
		sb.append("Request");
		sb.append(">");
		
		sb.append("<");
		sb.append("SmsSubscribeNewReq");
		sb.append(">");
		
		sb.append("<").append("userAccount").append(">");
		sb.append(userAccount);
		sb.append("</").append("userAccount").append(">");

		sb.append("<").append("type").append(">");
		sb.append(type);
		sb.append("</").append("type").append(">");
		
		sb.append("<").append("businessType").append(">");
		sb.append("-1");
		sb.append("</").append("businessType").append(">");
		
		// Mirrors the type rule: at most one of monthProductId and chapterId is sent, so a
		// chapterId given together with a monthProductId is left out of the body.
		if (!TextUtils.isEmpty(monthProductId)) {
			sb.append("<").append("monthProductId").append(">");
			sb.append(monthProductId);
			sb.append("</").append("monthProductId").append(">");
		}else if (!TextUtils.isEmpty(chapterId)) {
			sb.append("<").append("chapterId").append(">");
			sb.append(chapterId);
			sb.append("</").append("chapterId").append(">");
		}
		// contentId is sent for every type whenever it is non-empty.
		if (!TextUtils.isEmpty(contentId)) {
			sb.append("<").append("contentId").append(">");
			sb.append(contentId);
			sb.append("</").append("contentId").append(">");
		}
		sb.append("</");
		sb.append("SmsSubscribeNewReq");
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
	protected void onCharacters(char[] ch, int start,int length) throws NumberFormatException {
		if (state == 1) {
			sb.append(ch, start, length);
		}
	}
	
	@Override
	protected void onEndElement(String uri, String localName, String qName) throws NumberFormatException {
		if (localName.equalsIgnoreCase(TAG_ACCESSNUM)) {
			// Empty text keeps the previous value, and a repeated tag overwrites it.
			if (!TextUtils.isEmpty(sb) && mNewRsp != null) {
				mNewRsp.accessNum = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_COMMAND)) {
			if (!TextUtils.isEmpty(sb) && mNewRsp != null) {
				mNewRsp.command = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_MSGCONTENT)) {
			if (!TextUtils.isEmpty(sb) && mNewRsp != null) {
				mNewRsp.msgContent = sb.toString();
			}
		} else if (localName.equalsIgnoreCase(TAG_ORDERID)) {
			if (!TextUtils.isEmpty(sb)&& mNewRsp != null) {
				mNewRsp.orderId = sb.toString();
			}
		}
		state = 0;
	}
	
	@Override
	protected void onStartElement(String uri, String localName, String qName,Attributes attributes) throws NumberFormatException {
		// The container tag only creates the result object and leaves state alone, so its own text
		// is not collected.
		if (localName.equalsIgnoreCase(TAG_SMSSUBSCRIBENEWRSP)) {
			mNewRsp = new SmsSubscribeNewRsp();
		}
		else if (localName.equalsIgnoreCase(TAG_ACCESSNUM)
				|| localName.equalsIgnoreCase(TAG_COMMAND)
				|| localName.equalsIgnoreCase(TAG_MSGCONTENT)
				|| localName.equalsIgnoreCase(TAG_ORDERID) ){
			state = 1;
			sb = new StringBuilder();
		} 
	}
}

/*
 * Submits user feedback as a POST with Action submitFeedback. The XML body holds the content, the
 * type, and any non-empty contact fields or parent feedback ID. Values come from the constructor
 * or the setters, and fillInPostData reads them while building the body, so setters take effect
 * only if called before then. The response body is not parsed.
 */
package com.pelrotra.sfreader.http;

import android.text.TextUtils;

import com.pelrotra.sfreader.http.common.BasicInfo;
import com.pelrotra.sfreader.http.common.HttpRunnable;

import java.util.HashMap;

/**
 * 	功能： 意见反馈
 *  附加：
 *  提交意见反馈信息，包括反馈内容和用户联系方式
 */
public class SubmitFeedback extends BasicInfo 
{
	/** 反馈内容 */
	private String feedbackContent ;
	/** 父反馈的反馈ID(追问/回复反馈使用)*/
	private String parentId;
	/** 用户QQ */
	private String userQQ ;
	/** 用户Email */
	private String userEmail ;
	/** 用户手机号码 */
	private String userPhone ;
	/** 反馈类型 */
	private String type;
	
	
	/**
	 * Plain accessors; a value changed here is picked up by the next fillInPostData call.
	 */
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getFeedbackContent() {
		return feedbackContent;
	}
	public void setFeedbackContent(String feedbackContent) {
		this.feedbackContent = feedbackContent;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getUserQQ() {
		return userQQ;
	}
	public void setUserQQ(String userQQ) {
		this.userQQ = userQQ;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @param feedbackContent 反馈内容
	 * @param type 反馈类型
	 * @param parentId 父反馈的反馈ID(追问/回复反馈使用)
	 * @param userQQ 用户QQ 
	 * @param userEmail 用户Email 
	 * @param userPhone 用户手机号码
	 */
	public SubmitFeedback(String feedbackContent, String type, String parentId, String userQQ, 
			String userEmail, String userPhone)   {
		this.type = type;
		this.feedbackContent = feedbackContent ;
		this.parentId = parentId;
		this.userQQ = userQQ ;
		this.userEmail = userEmail ;
		this.userPhone = userPhone ;
		
		// Response body parsing is switched off, and this class overrides no element callbacks.
		setDoNotParseResponseBody(true) ;
		setMethod(HttpRunnable.HttpMethod.POST);
	}
	@Override
	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put("Action", "submitFeedback") ;
	}
	
	/** 转义XML特殊字符，null 保持不变 */
	private static String escapeXml(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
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
		sb.append("SubmitFeedbackReq");
		sb.append(">");
		
		// feedbackContent is written even when it is empty, which gives an empty element.
		sb.append("<").append("feedbackContent").append(">");
		sb.append(escapeXml(feedbackContent));
		sb.append("</").append("feedbackContent").append(">");

		// Each optional element below is left out entirely when its value is null or empty.
		if (!TextUtils.isEmpty(parentId)) {
			sb.append("<").append("parentId").append(">");
			sb.append(parentId);
			sb.append("</").append("parentId").append(">");
		}
		
		if (!TextUtils.isEmpty(userQQ)) {
			sb.append("<").append("userQQ").append(">");
			sb.append(escapeXml(userQQ));
			sb.append("</").append("userQQ").append(">");
		}
		
		if (!TextUtils.isEmpty(userEmail)) {
			sb.append("<").append("userEmail").append(">");
			sb.append(escapeXml(userEmail));
			sb.append("</").append("userEmail").append(">");
		}
		
		if (!TextUtils.isEmpty(userPhone)) {
			sb.append("<").append("userPhone").append(">");
			sb.append(escapeXml(userPhone));
			sb.append("</").append("userPhone").append(">");
		}
		
		// type is always written, after the optional fields; e.g. content hi with only an email
		// gives feedbackContent, then userEmail, then type.
		sb.append("<").append("type").append(">");
		sb.append(type);
		sb.append("</").append("type").append(">");

		sb.append("</");
		sb.append("SubmitFeedbackReq");
		sb.append(">");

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

}

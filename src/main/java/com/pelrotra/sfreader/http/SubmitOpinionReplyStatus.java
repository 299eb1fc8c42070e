/*
 * Marks a feedback reply as read by sending the opinionId parameter with Action
 * submitOpinionReplyStatus. The response body is not parsed, and the HTTP method is whatever
 * BasicInfo uses by default.
 */
package com.pelrotra.sfreader.http;

import com.pelrotra.sfreader.http.common.BasicInfo;

import java.util.HashMap;

/** 功能： 意见回复按钮
 * 	附加：
 *  提交反馈意见已读回复
 */

public class SubmitOpinionReplyStatus extends BasicInfo 
{
	private String opinionId ;
	
	public SubmitOpinionReplyStatus(String opinionId)  
	{
		setDoNotParseResponseBody(true);
		this.opinionId = opinionId ;
	}
	
	@Override
	public void fillInHeaders(HashMap<String, String> headers) {
		headers.put("Action", "submitOpinionReplyStatus") ;
	}
	
	@Override
	public void fillInParams(HashMap<String, String> params) {
		params.put("opinionId", opinionId) ;
	}
	
	@Override
	protected void onSuccess(BasicInfo resultObj) {

	}
	
	@Override
	protected void onError(BasicInfo resultObj) {

	}
}

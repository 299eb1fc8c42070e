/*
 * Sends feedback text as a small XML body through AbstractHttpURLPost, not through the JSON form
 * base used by the other actions. The base class hands doResponseXml a result code it has already
 * parsed, and here 0 means success rather than 1000. Success passes a fixed string to listener.OK;
 * otherwise a ResultCode text goes to listener.ERROR.
 */
package com.brarovan.httpsdk.http.face.norsavik;

import android.content.Context;

import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpURLPost;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;

public class SubmitFeedbackAction extends AbstractHttpURLPost{
	private String feedbackContent;
	
	public SubmitFeedbackAction(Context context,String feedbackContent,ActionListener listener){
		super(context, "submitFeedback", listener);
		this.feedbackContent=feedbackContent;
	}

	@Override
	protected void doRequestXml(StringBuffer msg) {
		msg.append("<SubmitFeedbackReq>");
		// The content is escaped first, so "a<b & c" is sent as "a&lt;b &amp; c" and cannot close
		// the element early.
		msg.append("<feedbackContent>"+escapeXml(feedbackContent)+"</feedbackContent>");
		msg.append("</SubmitFeedbackReq>");
	}

	// 转义 XML 特殊字符，避免内容破坏请求结构
	private static String escapeXml(String text) {
		// A null text stays null, and the string concatenation in doRequestXml then writes "null".
		if (text == null) {
			return null;
		}
		// The ampersand must be replaced first; otherwise the "&" in "&lt;" produced later would
		// become "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	@Override
	public void doResponseXml(int resultCode, String message, String xml) {
		println("resultCode:"+resultCode+" xml:"+xml);
		if(resultCode==0){
			// OK receives this fixed class name, not any reply data.
			listener.OK("SubmitFeedbackAction");
		}else{
			listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
		}
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> head) {
		
	}

	@Override
	public void dispose() {
	}

}

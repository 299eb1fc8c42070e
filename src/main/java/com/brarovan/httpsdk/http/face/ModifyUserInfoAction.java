/*
 * Submits user-info changes as an XML POST under "modifyUserInfo". The caller's name/value map
 * becomes a totalRecordCount equal to the map size, followed by one Parameter element per entry
 * inside ParameterList, with keys and values escaped. Success reports OK(null), and a failure
 * reports ResultCode's text for the code. dispose clears and drops the map, so the request body
 * must be built before dispose runs.
 */
package com.brarovan.httpsdk.http.face;

import android.content.Context;

import com.brarovan.httpsdk.constant.ResultCode;
import com.brarovan.httpsdk.http.base.AbstractHttpURLPost;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.util.HashMap;
import java.util.Map;

/**
 * @classpath com.brarovan.httpsdk.http.face
 * @class ModifyUserInfoAction
 * @desc 提交用户信息修改
 *
 */
public class ModifyUserInfoAction extends AbstractHttpURLPost {

	private Context context;
	/**
	 * This holds the caller's own map by reference, so clearing it in dispose also empties the map
	 * the caller passed in.
	 */
	private HashMap<String, String> Parameters;

	public ModifyUserInfoAction(Context context,HashMap<String, String> Parameters, ActionListener listener) {
		super(context, "modifyUserInfo", listener);
		this.context = context;
		this.Parameters = Parameters;
	}

	@Override
	protected void doRequestHeader(HashMap<String, String> param) {

	}

	@Override
	protected void doRequestXml(StringBuffer sb) {
		sb.append("<ModifyUserInfoReq>");
		sb.append("<UserInfo>");
		// For example, a map with two entries gives totalRecordCount 2 followed by two Parameter
		// elements. An empty map gives 0 and no ParameterList element at all.
		sb.append("<totalRecordCount>" + Parameters.size()+ "</totalRecordCount>");
		
		if(!Parameters.isEmpty()){
			sb.append("<ParameterList>");
		    // Entries come out in whatever order the map iterates, not necessarily the order they
		    // were added.
		    for(Map.Entry<String, String> entry : Parameters.entrySet()) {         
		         sb.append("<Parameter>");
				 sb.append("<name>" + escapeXml(entry.getKey())+ "</name>");
				 sb.append("<value>" + escapeXml(entry.getValue())+ "</value>");
				 sb.append("</Parameter>");
		     }
		    sb.append("</ParameterList>");
		}
	
		sb.append("</UserInfo>");
		sb.append("</ModifyUserInfoReq>");
	}

	// 转义XML特殊字符，避免参数内容破坏请求结构
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// & is replaced first so the &lt; and &gt; produced next are not escaped again. A null
		// value comes back null and is appended as the text "null".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public void doResponseXml(int resultCode, String reqID, String xml) {
		println("resultCode:" + resultCode + " xml:" + xml);
		if (resultCode == 0) {
			// Success carries no data, so the listener gets null.
			listener.OK(null);
		}else{
			listener.ERROR(resultCode, ResultCode.getResultText(resultCode));
		}
	}

	@Override
	public void dispose() {
		if(Parameters!=null){
			Parameters.clear();
			Parameters=null;
		}
	}
}

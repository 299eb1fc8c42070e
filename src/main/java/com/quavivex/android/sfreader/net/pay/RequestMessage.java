/*
 * Builds the query string for an order request: the result starts with "?" and joins twelve
 * name=value pairs with "&" in a fixed order, so the caller can append it directly to a base URL.
 */
package com.quavivex.android.sfreader.net.pay;

import java.net.URLEncoder;

/**
 * 
 * 项目API 请求信息类
 */
public class RequestMessage {
	
	/**
	 * 联通统一订购返回OrderId
	 */
	public static String uniOrder(String useraccount, String userid, String appname, String payfee, String feename,String appdeveloper,String appid, String serviceid, 
			   String channelid, String cpid, String imei,String appversion){
		StringBuilder sb = new StringBuilder();
		// Only appname, feename and appdeveloper pass through URLEncoder, which uses the platform
		// default charset. The other values go in as given, and a null argument becomes the text
		// "null".
		sb.append("?useraccount=").append(useraccount)
		  .append("&userid=").append(userid)
		  .append("&appname=").append( URLEncoder.encode(appname))
		  .append("&payfee=").append(payfee)
		  .append("&feename=").append(URLEncoder.encode(feename))
		  .append("&appdeveloper=").append(URLEncoder.encode(appdeveloper))
		  .append("&appid=").append(appid)
		  .append("&serviceid=").append(serviceid)
		  .append("&channelid=").append(channelid)
		  .append("&cpid=").append(cpid)
		  .append("&imei=").append(imei)
		  .append("&appversion=").append(appversion);
		
		return sb.toString();
	}

}

/*
 * Sends a POST whose URL always starts with the account number and a fixed client type, followed
 * by the subclass's parameters. The JSON reply is handled like the Norsavik variant. getUrl
 * URL-encodes each value supplied by getParameter and appends the pairs. doHttp copies the
 * inherited headers, executes, and on status 200 either broadcasts a login takeover for resultCode
 * 1003 or passes the body to doResponseXml. Other statuses and exceptions go to HTTPERROR, and
 * DoDispose always runs afterwards.
 */
package com.brarovan.httpsdk.http.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.norsavik.Base64;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import logic.util.AppConfig;
import logic.util.Utils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public abstract class AbstractHttpPostUser extends AbstractHttpBase {
	private HttpClient httpClient;
	private HttpPost requestPost;
	private HttpResponse response;
	/**
	 * Set once at construction, not when the request is sent.
	 */
	protected long timeStamp = System.currentTimeMillis();
	private HashMap<String,String> parameter_map = new HashMap<String,String>();
	private String action;
	public AbstractHttpPostUser(Context context,String action,ActionListener listener) {
		super(context, action, listener);
		this.action = action;
	}
	
	public abstract void doResponseXml(String xml);
	public abstract void getParameter(HashMap<String,String> parameter_map);
	/**
	 * Maps "0" to "1" and anything else to "2"; a null type throws NullPointerException.
	 */
	protected String getVersionType(String type){
		return type.equals("0") ?"1" : "2";
	}
	
	/**
	 * Only values are encoded; keys and phone_number are inserted as they are. For example,
	 * account "p" with {x="a b"} ends the URL in
	 * action?account=p&clientType=ZQSW_Android_2_2&x=a%20b. With no parameters the URL ends in a
	 * bare "&".
	 */
	protected String getUrl() {
		String parameter_string = "";
		getParameter(parameter_map);
		if (!(parameter_map == null || parameter_map.isEmpty())) {
			String key_value = "";
			for (Map.Entry<String, String> entry : parameter_map.entrySet()) {
				key_value = entry.getKey() + "=" + Uri.encode(entry.getValue()) + "&";
				parameter_string = parameter_string + key_value; 
			}

			// Runs only after at least one pair was appended, so there is always a trailing "&" to
			// trim.
			parameter_string = parameter_string.substring(0,
					parameter_string.length() - 1);

		}
		System.out.println(" -->" + parameter_string);
		return ActionConstant.getServerUrl()
				+ action+"?account="+ActionConstant.phone_number+"&clientType=ZQSW_Android_2_2&"+parameter_string;
	}
	
	protected String cid(String content){
		if(Utils.isNotEmpty(ActionConstant.login_token )){
			return Base64.base64Encode(content,ActionConstant.login_token,"UTF-8");
		}else{
			return Base64.base64Encode(content,"DEFAULT_KEY_PLACEHOLDER","UTF-8");
			
		}
		
	}
	
	
	@Override
	protected void doHttp(){
		
		try {
			httpClient = new DefaultHttpClient(params);
			
			// Each getUrl call runs getParameter again on the same map, so the subclass's
			// getParameter is invoked twice per request: once for this log line and once for the
			// real request.
			System.out.println("url:" + getUrl());
			requestPost = new HttpPost(URI.create(getUrl()));
			
			for (Map.Entry<String,String> map : getHeader().entrySet() ){
				println("key:"+map.getKey()+" value:"+map.getValue());
				requestPost.addHeader(map.getKey(),map.getValue());
			}
			
			response = httpClient.execute(requestPost);
			// The body is read before the status check, without a declared-charset fallback other
			// than ISO-8859-1.
			String return_value = EntityUtils.toString(response.getEntity());
			Header[] headers = response.getAllHeaders(); 
			for (int i = 0; i < headers.length; i++) {    
				println("[header]:"+headers[i].getName()+" "+headers[i].getValue());
			}
			int code = response.getStatusLine().getStatusCode();
			println(action+"code:" + code);
			if (code == 200) {
				JSONObject json =new JSONObject(return_value);
				// A non-JSON body or a missing resultCode throws and is reported as HTTPERROR(-3).
				int resultCode = json.getInt("resultCode");
				// 1003 is the only 200 reply not handed to doResponseXml.
				if(resultCode == 1003){//异地登陆; 
					println("++++++"+action+"抢登了:"+return_value);
					long time = 0;
					try {
						JSONObject json_object = json.getJSONObject("returnObject");
						// Falls back to the current time when returnObject or its time field is
						// missing.
						time  = json_object.getLong("time");
					} catch (Exception e) {
						time = System.currentTimeMillis();
					}
					// Receivers get the takeover time, the action name, the package name and the
					// fixed tag.
					Intent local_intent = new Intent("zqsw_exception_login_string");
								
					local_intent.putExtra("tag", "AbstractHttpBase");
					local_intent.putExtra("ase_login_time", time);
					local_intent.putExtra("action", action);
					local_intent.putExtra("packageName", AppConfig.getPackageName());
					context.sendBroadcast(local_intent);
				}else{
					doResponseXml(return_value);
				}
			} else {
				HTTPERROR(code,null);
			}
		} catch (Exception e) {
			// Every exception, including JSON and URI errors, is reported as -3 after its trace is
			// printed.
			e.printStackTrace();
			HTTPERROR(-3,e);
		}finally{
			DoDispose();
		}
	}
	
	private void DoDispose(){	
		if (response != null)
			response = null;
		if (requestPost != null)
			requestPost.abort();		
		if (httpClient != null){
			httpClient = null;
		}
		if(parameter_map != null){
			parameter_map.clear();
			parameter_map = null;
		}
		if(header_map != null){
			header_map.clear();
			header_map = null;
		}
		
		if(listener != null)
			listener = null;
		dispose();
		context = null;
	}

}

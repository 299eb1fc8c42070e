/*
 * Uses the Commons HttpClient 3 API and sends the subclass's parameters as POST form parameters
 * rather than in the URL. doHttp copies the inherited headers, adds the getParameter entries,
 * executes, and reads the body as UTF-8 text line by line. A 200 reply is parsed as JSON:
 * resultCode 1003 triggers a login-takeover broadcast, and any other code hands the text to
 * doResponseXml. Non-200 statuses and exceptions go to HTTPERROR with the code or -3, and
 * DoDispose runs afterwards in every case.
 */
package com.brarovan.httpsdk.http.base;

import android.content.Context;
import android.content.Intent;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.norsavik.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import logic.util.AppConfig;
import logic.util.Utils;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public abstract class AbstractHttpPostNorsavikNew extends AbstractHttpBase {
	private String action;
	private HttpClient httpClient;
	private HttpPost requestPost;
	private HttpResponse response;
	private HashMap<String,String> parameter_map = new HashMap<String,String>();
	

	public AbstractHttpPostNorsavikNew(Context context,String action,ActionListener listener) {
		super(context, action, listener);
		this.action = action;
	}
	
	public abstract void doResponseXml(String xml);
	public abstract void getParameter(HashMap<String,String> parameter_map);
	protected String getUrl() {
		
		// No query string is added here, because parameters travel in the request body.
		return ActionConstant.getServerUrl()+action;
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
			org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();
			// The client and method are local variables, so DoDispose never sees them.
			PostMethod method = new PostMethod(getUrl());
			for (Map.Entry<String,String> map : getHeader()
					.entrySet()) {
				println("key:"+map.getKey()+" value:"+map.getValue());
				method.addRequestHeader(map.getKey(), map.getValue());
			}
			getParameter(parameter_map);
			if (!(parameter_map == null || parameter_map.isEmpty())) {
				for (Map.Entry<String, String> entry : parameter_map.entrySet()) {
					println("parameter_map --> key:"+entry.getKey()+",--value:"+entry.getValue());
					// setParameter replaces any earlier value under the same name, so each key is
					// sent once.
					method.setParameter(entry.getKey(), entry.getValue());
				}
			}
			client.executeMethod(method);
			
			// Appends "\n" after every line read, so a reply "{...}" arrives as "{...}\n" and
			// "\r\n" line endings become "\n".
			BufferedReader in = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream(), "UTF-8"));
			String line = null;
			StringBuffer sb = new StringBuffer();
			while ((line = in.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
			System.err.println(action+"-->" + sb.toString());
			String return_value = sb.toString();
			org.apache.commons.httpclient.Header[] headers = method.getResponseHeaders(); 
			for (int i = 0; i < headers.length; i++) {    
				println("[header]:"+headers[i].getName()+" "+headers[i].getValue());
			}
			// The status is read only after the body has been consumed, so a non-200 body is read
			// and logged but never passed on.
			int code = method.getStatusLine().getStatusCode();
			println(action+"code:" + code);
			if (code == 200) {
				JSONObject json = new JSONObject(return_value);
				// A missing or non-int resultCode throws and is reported as HTTPERROR(-3).
				int resultCode = json.getInt("resultCode");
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
					
					// This broadcast carries the time, action and package name extras but no "tag"
					// extra.
					Intent local_intent = new Intent("zqsw_exception_login_string");
								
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
		}catch(Exception e){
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

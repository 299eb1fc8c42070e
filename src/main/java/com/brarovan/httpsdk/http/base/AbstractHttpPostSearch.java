/*
 * Posts a form-encoded body, built from a five-slot NameValuePair array, and passes the reply text
 * to a subclass. doHttp sets a UTF-8 form Content-Type, copies every other inherited header, and
 * fills the array through getParametersBody. It then sends the request with Commons HttpClient.
 * Status 200 goes to doResponseXml, and other statuses and exceptions go to HTTPERROR.
 * doRequestHeader and dispose are overridden with empty bodies, so this class adds no headers
 * through that hook and the dispose() call in DoDispose does nothing here.
 */
package com.brarovan.httpsdk.http.base;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.norsavik.Base64;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.http.client.methods.HttpPost;

public abstract class AbstractHttpPostSearch extends AbstractHttpBase{
	private HttpClient httpClient;
	private HttpPost requestPost;
	private String action;
	
	private HashMap<String,String> parameter_map = new HashMap<String,String>();
	/**
	 * The length is always five; subclasses write into this same array in place rather than
	 * returning a new one.
	 */
	private NameValuePair[] data = new NameValuePair[5];
	
	public AbstractHttpPostSearch(Context context,String action,ActionListener listener) {
		super(context, action, listener);
		this.action = action;
	}
	public abstract void doResponseXml(String xml);
	public abstract void getParametersBody(NameValuePair[] data);
	@Override
	protected void doRequestHeader(HashMap<String, String> header_map) {
		
	}

	@Override
	public void dispose() {
		
	}
	
	protected String getUrl() {
		return ActionConstant.getServerUrl()+action;
	}
	
	/**
	 * Each call runs getParametersBody again on the same array, overwriting earlier slot values.
	 */
	protected NameValuePair[] getData(){
		getParametersBody(data);
		return data;
	}
	
	protected String cid(String content){
		return Base64.base64Encode(content,"DEFAULT_KEY_PLACEHOLDER","UTF-8");
	}
	
	
	
	@Override
	protected void doHttp(){
		
		try {
			 
			httpClient =new HttpClient();
			PostMethod method = new PostMethod(getUrl());
			method.addRequestHeader("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
			for (Map.Entry<String,String> map : getHeader()
					.entrySet()) {
				// Skips any inherited Content-Type so the form header set above is the only one
				// sent.
				if(map.getKey().equals("Content-Type"))
					continue;
				method.addRequestHeader(map.getKey(), map.getValue());
			}
			method.setRequestBody(getData());
			// executeMethod returns the HTTP status code, which is the only status check made
			// here.
			int code = httpClient.executeMethod(method);
			println("code:" + code);
			if (code == 200) {
				// The body is decoded by PostMethod using the response charset, so no JSON or
				// result-code check is done in this class.
				doResponseXml(method.getResponseBodyAsString());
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

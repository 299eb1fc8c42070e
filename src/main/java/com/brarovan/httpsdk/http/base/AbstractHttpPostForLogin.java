/*
 * Issues a POST with no body to the server URL plus the action, with every parameter carried in
 * the query string. The UTF-8 reply and the result-code header go to a subclass. getUrl asks the
 * subclass to fill parameter_map and joins its entries as key=value pairs. doHttp builds the
 * request, copies the inherited headers and executes it. Status 200 goes to doResponseXml, other
 * statuses to HTTPERROR with the code, and exceptions to HTTPERROR with -3. DoDispose always runs
 * afterwards and clears the parameter and header maps, so each instance handles a single call.
 */
package com.brarovan.httpsdk.http.base;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.Util;
import com.brarovan.httpsdk.util.norsavik.Base64;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public abstract class AbstractHttpPostForLogin extends AbstractHttpBase {
	private String action;
	private HttpClient httpClient;
	private HttpPost requestPost;
	private HttpResponse response;
	private HashMap<String,String> parameter_map = new HashMap<String,String>();
	private String resultCode;
	
	public AbstractHttpPostForLogin(Context context,String action,ActionListener listener) {
		super(context, action, listener);
		this.action = action;
	}
	
	public abstract void doResponseXml(int resultCode,String xml);
	public abstract void getParameter(HashMap<String,String> parameter_map);
	/**
	 * Values are not URL-encoded, so URI.create throws on characters it rejects, such as a space,
	 * and doHttp reports -3. Pairs follow HashMap iteration order; for example, {a=1, b=2} may
	 * yield "?a=1&b=2" or "?b=2&a=1".
	 */
	protected String getUrl() {
		String parameter_string = "";
		getParameter(parameter_map);
		if (!(parameter_map == null || parameter_map.isEmpty())) {
			StringBuilder sb = new StringBuilder();
			sb.append("?");
			String key_value = "";
			for (Map.Entry<String, String> entry : parameter_map.entrySet()) {
				key_value = entry.getKey() + "=" + entry.getValue() + "&";
				sb.append(key_value);
			}

			String parameter = sb.toString();
			// Drops the trailing "&" left by the loop, for example turning "?a=1&b=2&" into
			// "?a=1&b=2". An empty map skips this and adds nothing after the action.
			parameter_string = parameter.substring(0,
					parameter.length() - 1);

		}
		
		return ActionConstant.getServerUrl()+action+parameter_string;
	}
	
	/**
	 * Encodes with the project Base64 helper, always using the fixed default key argument, even
	 * when a login token is set.
	 */
	protected String cid(String content){
		return Base64.base64Encode(content,"DEFAULT_KEY_PLACEHOLDER","UTF-8");
	}
	
	@Override
	protected void doHttp(){
		
		try {
			httpClient = new DefaultHttpClient(params);
			requestPost = new HttpPost(URI.create(getUrl()));
			
			for (Map.Entry<String,String> map : getHeader().entrySet() ){
				println("key:"+map.getKey()+" value:"+map.getValue());
				requestPost.addHeader(map.getKey(),map.getValue());
			}
			response = httpClient.execute(requestPost);
			// The entity is taken before the headers are logged and is read only in the 200
			// branch.
			HttpEntity resEntity = response.getEntity();
			Header[] headers = response.getAllHeaders(); 
			for (int i = 0; i < headers.length; i++) {    
				println("[header]:"+headers[i].getName()+" "+headers[i].getValue());
			}
			int code = response.getStatusLine().getStatusCode();
			println("code:" + code);
			if (code == 200) {
				try {
					// A missing result-code header leaves resultCode null, so doResponseXml
					// receives -1.
					resultCode = response.getFirstHeader("result-code").getValue();
				} catch (NullPointerException ne){}
				// A non-numeric header value makes parseInt throw, which ends in HTTPERROR(-3).
				doResponseXml(Integer.parseInt(Util.isEmpty(resultCode) ? "-1":resultCode),new String(EntityUtils.toByteArray(resEntity),"UTF-8"));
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

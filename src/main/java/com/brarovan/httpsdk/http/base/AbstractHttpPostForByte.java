/*
 * Sends a raw byte array as the body of one POST to the portal URL and passes the decoded reply to
 * a subclass. doHttp builds a client from the inherited params and copies every getHeader() entry
 * onto the request. It then streams getRequsetByte() as a fixed-length entity and, on status 200,
 * reads the result-code and TimeStamp response headers before calling doResponseXml. Any other
 * status goes to HTTPERROR with that code, and any exception goes to HTTPERROR with -3. DoDispose
 * runs in every case and drops the request and inherited state, so an instance serves one request.
 */
package com.brarovan.httpsdk.http.base;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.Util;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public abstract class AbstractHttpPostForByte extends AbstractHttpBase {
	private HttpClient httpClient;
	private HttpPost requestPost;
	private HttpResponse response;
	private String resultCode;
	private String timeStamp;
	public AbstractHttpPostForByte(Context context,String action,ActionListener listener) {
		super(context, action, listener);
	}
	
	
	/**
	 * Receives the result-code header as an int, or -1 when it is absent or empty, plus the
	 * TimeStamp header (null when absent) and the whole body decoded as UTF-8.
	 */
	public abstract void doResponseXml(int resultCode,String timestamp,String xml);
	
	protected abstract byte[] getRequsetByte();
	public String getUrl() {
		
		return ActionConstant.getPortalUrl();
	}
	@Override
	protected void doHttp(){
		
		try {
			httpClient = new DefaultHttpClient(params);
			requestPost = new HttpPost(URI.create(getUrl()));
			for (Map.Entry<String,String> map : getHeader()
					.entrySet()) {
				println("key:"+map.getKey()+" value:"+map.getValue());
				requestPost.addHeader(map.getKey(), map.getValue());
			}
			// A null array throws when it is wrapped below and ends in HTTPERROR(-3). An empty
			// array sends a zero-length body.
			byte[] input_byte = getRequsetByte();
			ByteArrayInputStream bis = new ByteArrayInputStream(input_byte);
			InputStreamEntity resEntity = new InputStreamEntity(bis, input_byte.length);
			requestPost.setEntity(resEntity);
			response = httpClient.execute(requestPost);

			Header[] headers = response.getAllHeaders(); 
			for (int i = 0; i < headers.length; i++) {    
				println("[header]:"+headers[i].getName()+" "+headers[i].getValue());
			}
			int code = response.getStatusLine().getStatusCode();
			println("code:" + code);
			if (code == 200) {
				try {
					// getFirstHeader returns null for a missing header. The swallowed
					// NullPointerException then leaves resultCode at its previous value, which is
					// null on a fresh instance.
					resultCode = response.getFirstHeader("result-code").getValue();
				} catch (NullPointerException ne){}
				try {
					timeStamp = response.getFirstHeader("TimeStamp").getValue();
				} catch (NullPointerException ne){}				
				// A non-numeric result-code makes parseInt throw, so the outer catch reports -3
				// and doResponseXml is not called.
				doResponseXml(Integer.parseInt(Util.isEmpty(resultCode) ? "-1":resultCode),timeStamp,new String(EntityUtils.toByteArray(response.getEntity()),"UTF-8"));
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

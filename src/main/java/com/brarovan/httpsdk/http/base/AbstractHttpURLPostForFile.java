/*
 * Uploads one file plus text fields as a multipart POST to the server URL followed by the action,
 * using the Commons HttpClient MultipartPostMethod. doHttp adds the headers from getHeader, lets
 * the subclass fill parameter_map through getParameter, and attaches the file from getFile under
 * the field imageData. It sends with a UTF-8 content charset. A 200 status hands the body to
 * doResponseXml, any other status prints the body and calls HTTPERROR with the status, and any
 * exception becomes HTTPERROR(-3). DoDispose always runs afterwards and clears the header map,
 * listener and context.
 */
package com.brarovan.httpsdk.http.base;

import android.content.Context;

import com.brarovan.httpsdk.bean.FormFile;
import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.MultipartPostMethod;

/**
 * 以multipart方式上传文件的Post请求
 */
public abstract class AbstractHttpURLPostForFile extends AbstractHttpBase {
    private HttpURLConnection httpConnection;

    private File file;
    private FormFile formFile;

    private DataOutputStream outStream;
    private InputStream inStream;

    /**
     * 接口地址
     */
    private String action;

    /**
     * 请求参数
     */
    private HashMap<String, String> parameter_map = new HashMap<String, String>();

    public AbstractHttpURLPostForFile(Context context, String action, ActionListener listener) {
        super(context, action, listener);
        this.action = action;
    }

    /**
     * 提交地址
     */
    public String getUrl() {

        return ActionConstant.getServerUrl() + action;
    }
    @Override
    protected void doHttp() {
        try {
        	// A new client is created on each call and is not kept in a field.
        	HttpClient client = new HttpClient();
		MultipartPostMethod postMethod = new MultipartPostMethod(getUrl());
		
		for (Map.Entry<String, String> entry : getHeader().entrySet()) {
				println("key:" + entry.getKey() + "" + " value:" + entry.getValue()+ "");
				postMethod.addRequestHeader(entry.getKey(), entry.getValue());
		}
		 
			    // The fields become plain multipart string parts, added in HashMap iteration
			    // order.
			    getParameter(parameter_map);

	            if (parameter_map != null && !parameter_map.isEmpty()) {
		            for (Map.Entry<String, String> entry : parameter_map.entrySet()) {
		                postMethod.addParameter(entry.getKey(), entry.getValue());
		            }
               }
			    
			    file = getFile();
			    // The part is always named temp.jpeg whatever the real file is called; a missing
			    // file makes addParameter throw FileNotFoundException, which ends as -3.
			    postMethod.addParameter("imageData", "temp.jpeg", file);
			    
		
			    // Sets the charset used to encode the content of the text parts.
			    postMethod.getParams().setParameter("http.protocol.content-charset",
			        "UTF-8");
			    
			    
			    // executeMethod blocks until the response status is read and returns the status
			    // code.
			    int code = client.executeMethod(postMethod);
			    println("code:" + code);
		        if (code == HttpURLConnection.HTTP_OK) {
		          doResponseXml(postMethod.getResponseBodyAsString());
		        } else {
		        	System.out.println(""+postMethod.getResponseBodyAsString());
		          HTTPERROR(code, null);
		        }
        } catch (Exception e) {
            HTTPERROR(-3, e);
        } finally {
            DoDispose();
        }
    }

    /**
     * 释放内存
     */
    public void DoDispose() {
        if (file != null) {
            file = null;
        }
        if (formFile != null) {
            formFile = null;
        }
        if (inStream != null) {
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inStream = null;
        }
        if (outStream != null) {
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outStream = null;
        }

        if (httpConnection != null) {
            httpConnection.disconnect();
            httpConnection = null;
        }

        if (header_map != null) {
            header_map.clear();
            header_map = null;
        }

        if (listener != null) {
            listener = null;
        }
        dispose();
        context = null;
    }

    /**
     * 服务端返回信息
     */
    abstract public void doResponseXml(String xml);

    /**
     * 获取需要提交的参数
     */
    abstract protected void getParameter(HashMap<String, String> map);
    
    /**
     * 获取需要提交的文件
     */
    abstract protected File getFile();
}

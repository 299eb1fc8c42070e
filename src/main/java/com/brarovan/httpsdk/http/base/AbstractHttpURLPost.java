/*
 * Posts an XML document to the portal URL over HttpURLConnection and passes the reply to the
 * subclass, together with the result-code and TimeStamp response headers. getRequsetXml wraps
 * whatever doRequestXml appends in a Request element behind an XML declaration. doHttp writes that
 * body and reads the status. A 200 status calls doResponseXml, any other status calls HTTPERROR
 * with that status, and any exception calls HTTPERROR with -3. DoDispose closes the streams,
 * disconnects, and nulls the buffer, header map, listener and context in every case, so an
 * instance sends once.
 */
package com.brarovan.httpsdk.http.base;

import android.content.Context;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.Util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 抽象URL Post同步方式提交
 *
 */
public abstract class AbstractHttpURLPost extends AbstractHttpBase {
    private HttpURLConnection httpConnection;
    
    private DataOutputStream outStream;
    private InputStream inStream;
    
    /**
     * getRequsetXml appends to this buffer without resetting it, so calling it twice would append
     * a second document.
     */
    private StringBuffer sb = new StringBuffer();

    private String resultCode;
    private String timeStamp;

    public AbstractHttpURLPost(Context context, String action, ActionListener listener) {
        super(context, action, listener);
    }

    /**
     * 请求的XML文档
     */
    private String getRequsetXml() {
        // Example: a subclass appending <a>1</a> yields the declaration followed by
        // <Request><a>1</a></Request>.
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<Request>");
        doRequestXml(sb);
        sb.append("</Request>");
        return sb.toString();
    }


    /**
     * 获取需要提交的参数
     */
    abstract protected void doRequestXml(StringBuffer sb);
    /**
     * 服务端返回信息
     */
    abstract public void doResponseXml(int resultCode,String timeStamp, String xml);

    /**
     * 提交地址
     */
    public String getUrl() {
        return ActionConstant.getPortalUrl();
    }
    @Override
    protected void doHttp() {
        try {
            URL url = new URL(getUrl());
            httpConnection = (HttpURLConnection) url.openConnection();
            // These are process-wide system properties, so removing them affects the whole JVM,
            // not just this request.
            System.getProperties().remove("proxySet");
            System.getProperties().remove("http.proxyHost");
            System.getProperties().remove("http.proxyPort");

            httpConnection.setRequestMethod("POST");
            // Connecting and reading each time out after 15 000 ms; a timeout is reported as -3.
            httpConnection.setConnectTimeout(15 * 1000);
            httpConnection.setReadTimeout(15 * 1000);

            httpConnection.setDoInput(true);
            httpConnection.setDoOutput(true);
            httpConnection.setUseCaches(false);

            // Asks the server to close the connection after the reply instead of keeping it alive.
            httpConnection.setRequestProperty("connection", "close");

            for (Map.Entry<String, String> entry : getHeader().entrySet()) {
                httpConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            outStream = new DataOutputStream(httpConnection.getOutputStream());
            // Writing the body sends the request; getResponseCode then blocks until the status
            // line arrives.
            outStream.write(getRequsetXml().getBytes());
            outStream.flush();
            int code = httpConnection.getResponseCode();
            println("code:" + code);
            if (code == HttpURLConnection.HTTP_OK) {
                try {
                	// getHeaderField returns null for a missing header, and the parse below maps
                	// that null to -1.
                	resultCode = httpConnection.getHeaderField("result-code");
				} catch (NullPointerException e) {
				}
                try {
                	timeStamp = httpConnection.getHeaderField("TimeStamp");
				} catch (NullPointerException e) {
				}
                inStream = httpConnection.getInputStream();
                // Example: the header result-code: 0 gives 0 and a missing header gives -1. A
                // non-numeric value makes parseInt throw, which is reported as -3 before
                // doResponseXml runs.
                doResponseXml(Integer.parseInt(Util.isEmpty(resultCode)?"-1":resultCode),timeStamp, convertStreamToString(inStream));
            } else {
                HTTPERROR(code, null);
            }
        } catch (Exception e) {  
            HTTPERROR(-3, e);
        }finally {
            DoDispose();
        }
    }
    /**
     * 释放内存
     */
    private void DoDispose() 
    {
        if(inStream!=null)
        {
            try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inStream=null;
        }
        if(outStream!=null)
        {
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outStream=null;
        }

        if(httpConnection!=null)
        {
            // Disconnects only after both streams are closed.
            httpConnection.disconnect();
            httpConnection=null;
        }

        if(sb!=null)
        {
            sb=null;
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
}

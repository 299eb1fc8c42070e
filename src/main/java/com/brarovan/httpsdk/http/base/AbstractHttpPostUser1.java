/*
 * Sends a POST with no body, using the Apache HttpClient; the query string carries the account
 * number and the subclass's URL-encoded parameters. doHttp builds the URL through getUrl, which
 * asks the subclass to fill parameter_map via getParameter, then adds the headers from getHeader.
 * On HTTP 200, a JSON resultCode of 1003 broadcasts an intent, and any other code hands the body
 * to doResponseXml. A non-200 status goes to HTTPERROR with that status, and any exception goes to
 * HTTPERROR with -3. DoDispose always runs afterwards and nulls the parameter map, header map,
 * listener and context, so one instance serves a single request.
 */
package com.brarovan.httpsdk.http.base;

import android.content.Context;
import android.content.Intent;

import com.brarovan.httpsdk.constant.ActionConstant;
import com.brarovan.httpsdk.http.callback.ActionListener;
import com.brarovan.httpsdk.util.norsavik.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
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

/**
 * post请求-----------------------手机号码在URL
 */
public abstract class AbstractHttpPostUser1 extends AbstractHttpBase {
    private HttpClient httpClient;
    private HttpPost requestPost;
    private HttpResponse response;
    /**
     * Captured once when the object is built, not when the request is sent.
     */
    protected long timeStamp = System.currentTimeMillis();

    /**
     * 接口地址
     */
    private String action;

    /**
     * 请求参数
     */
    private HashMap<String, String> parameter_map = new HashMap<String, String>();

    public AbstractHttpPostUser1(Context context, String action, ActionListener listener) {
        super(context, action, listener);
        this.action = action;
    }

    /**
     * 获取接口版本："0" 对应 "1"，其余对应 "2"
     */
    protected String getVersionType(String connectionStyle) {
        // Any value other than "0", including an empty string, maps to "2"; a null connectionStyle
        // throws NullPointerException.
        return connectionStyle.equals("0") ? "1":"2";
    }

    protected String getUrl() {
        String para = "";
        // Runs on every getUrl call; doHttp calls getUrl twice, so subclasses put the same keys
        // into the same map again and the later values replace the earlier ones.
        getParameter(parameter_map);

        if (parameter_map != null && !parameter_map.isEmpty()) {
            for (Map.Entry<String, String> entry : parameter_map.entrySet()) {
                para += encodeParam(entry.getKey()) + "=" + encodeParam(entry.getValue()) + "&";
            }
            // Drops the trailing '&'; e.g. entries a=1 and b="x y" give "a=1&b=x+y", in HashMap
            // iteration order rather than insertion order.
            para = para.substring(0, para.length() - 1);
        }
        System.out.println(" -->" + para);
        // The account comes from the shared ActionConstant.phone_number and is appended without
        // encoding; with an empty map the URL ends in '&' followed by nothing.
        return ActionConstant.getServerUrl() + action + "?account=" + ActionConstant.phone_number + "&" + para;
    }

    private static String encodeParam(String value) {
        try {
            // String.valueOf turns a null key or value into the text "null" before encoding, so a
            // null never throws here; URLEncoder turns spaces into '+'.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset on every Java platform, so this branch does not run in
            // practice.
            throw new RuntimeException(e);
        }
    }

    protected String cid(String beforePass) {
        // Uses the login token as the key when it is non-empty, otherwise a fixed fallback key;
        // each subclass builds the text to encode.
        if (Utils.isNotEmpty(ActionConstant.login_token)) {
            return Base64.base64Encode(beforePass, ActionConstant.login_token, "UTF-8");
        } else {
            return Base64.base64Encode(beforePass, "CID_DEFAULT_KEY", "UTF-8");
        }
    }
    @Override
    protected void doHttp() {
        try {
            // params is inherited from AbstractHttpBase and configures the client.
            httpClient = new DefaultHttpClient(params);
            System.out.println("url:" + getUrl());
            // URI.create throws IllegalArgumentException on a malformed URL, which the catch
            // reports as -3.
            requestPost = new HttpPost(URI.create(getUrl()));
            for (Map.Entry<String, String> entry : getHeader().entrySet()) {
                println("key:" + entry.getKey() + "" + " value:" + entry.getValue() + "");
                requestPost.addHeader(entry.getKey(), entry.getValue());
            }

            response = httpClient.execute(requestPost);
            String result = null;
            // The body is read before the status is checked, so it is consumed even for non-200
            // replies.
            result = EntityUtils.toString(response.getEntity());

            for (Header header : response.getAllHeaders()) {
                println("[header]:" + header.getName() + " " + header.getValue());
            }
            int code = response.getStatusLine().getStatusCode();
            println(action + "code:" + code);
            if (code == 200) {
                JSONObject object = new JSONObject(result);
                // getInt throws when resultCode is missing or not numeric, and that ends as
                // HTTPERROR(-3).
                if (object.getInt("resultCode") == 1003) {
                    String time;

                    println("++++++" + action + "抢登了:" + result);
                    try {
                        time = object.getJSONObject(
								"returnObject").getLong("time")
								+ "";
					} catch (Exception e) {
						// Falls back to the current time when returnObject or its time field is
						// missing, so the broadcast always carries a number.
						time = System.currentTimeMillis() + "";
					}
                    /**
					 * 被人登陆了
					 */
					Intent intent = new Intent(
							"zqsw_exception_login_string");
					// On this path doResponseXml is not called, so the listener gets no callback;
					// receivers get the time as a long plus the action and package name.
					intent.putExtra("tag", "AbstractHttpBase");
					intent.putExtra("ase_login_time",
							Long.parseLong(time));
					
					intent.putExtra("action", action);
					intent.putExtra("packageName", AppConfig.getPackageName());
					context.sendBroadcast(intent);
                } else {
                    doResponseXml(result);
                }
            } else {
                // Only the status code is passed on; the body read above is dropped.
                HTTPERROR(code, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HTTPERROR(-3, e);
        } finally {
            // Runs after success and failure alike.
            DoDispose();
        }

    }
    /**
     * 释放内存
     */
    private void DoDispose() {
        if (response != null) {
            response = null;
        }
        if (requestPost != null) {
            // abort releases the connection held by the request.
            requestPost.abort();
        }
        if (httpClient != null) {
            httpClient = null;
        }
        // Once this map is null, a later getUrl on this instance hands null to getParameter.
        if (parameter_map != null) {
            parameter_map.clear();
            parameter_map = null;
        }
        if (header_map != null) {
            header_map.clear();
            header_map = null;
        }
        if (listener != null) {
            listener = null;
        }
        // dispose is the subclass hook; the context is cleared only after it returns, so dispose
        // can still use it.
        dispose();
        context = null;
    }

    /**
     * 获取需要提交的参数
     */
    abstract public void getParameter(HashMap<String, String> parameter_map);

    /**
     * 服务端返回信息
     */
    abstract public void doResponseXml(String xml);
}

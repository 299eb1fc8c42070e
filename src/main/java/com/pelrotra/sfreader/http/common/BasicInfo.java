/*
 * Common base for the app's HTTP requests. It holds the request settings (host, path, method, data
 * valid time, whether to parse the body), empty header, parameter and POST-data hooks for
 * subclasses to override, and SAX-style callbacks that parse a response into subclass fields.
 * Subclasses share the state byte and the sb buffer to collect element text, and the status code,
 * result code and description are kept in public fields.
 */
package com.pelrotra.sfreader.http.common;

import com.norsavik.android.sfreader.ZQReaderApp;
import com.quavivex.android.sfreader.net.HttpConnect;
import com.pelrotra.sfreader.utils.Utils;

import java.util.HashMap;

import org.xml.sax.Attributes;

public abstract class BasicInfo {

    protected static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
    protected static final byte STATE_NO = 0;
    protected static final byte STATE_CONTENT = 1;

    /**
     * xml
     * <code>
     * <a></a>
     * <a>123</a>
     * </code>
     */
    protected byte state;
    protected StringBuilder sb;
    public int mResultCode = -3;
    protected String mCurrentTag = "";
    /**
     * 数据有效时间
     */
    protected long mValidTime;
    /**
     * 地址等信息
     */
    protected UrlElements mUrlElements = new UrlElements();
    /**
     * 响应体基本信息
     */
    protected HttpSimpleResponse mSimpleResponse = new HttpSimpleResponse();
    protected boolean mDoNotParseResponseBody;// 是否不解析响应体
    
    public int mStatusCode;
    public String mRespDescription;
    
    public String getHost() {
    	return mUrlElements.host;
    }

    protected void setValidTime(long validTime) {
    	mValidTime = validTime;
    }

    protected void setHost(String host) {
    	mUrlElements.host = host;
    }

    protected void setUrl(String url) {
    	mUrlElements.url = url;
    }

    protected void setMethod(HttpRunnable.HttpMethod httpMethod) {
    	mUrlElements.method = httpMethod;
    }

    protected void setDoNotParseResponseBody(boolean doNotParseResponseBody) {
    	mDoNotParseResponseBody = doNotParseResponseBody;
    }
    
    /**
     * xml 解析开始，记录当前标签
     */
    protected void onStartElement(String uri, String localName, String qName, Attributes attributes)
            throws NumberFormatException {
        mCurrentTag = localName;
        // A null local name is stored as an empty string, so later comparisons on mCurrentTag
        // never meet null.
        if (null == mCurrentTag) {
            mCurrentTag = "";
        }
    }
    
    /**
     * xml 数据
     */
    protected void onCharacters(char[] ch, int start, int length) throws NumberFormatException {
    	
    }
    
    /**
     * xml 解析结束，清空当前标签
     */
    protected void onEndElement(String uri, String localName, String qName) throws NumberFormatException {
    	mCurrentTag = "";
    }

    protected abstract void onSuccess(BasicInfo basicInfo);

    protected abstract void onError(BasicInfo basicInfo);

    /**
     * 是否需要更新（非离线状态时更新）
     * @return 更新、不更新
     */
    protected boolean needUpdate() {
    	// Any network state other than OFFLINE counts as needing an update.
    	return Utils.getNetworkState(ZQReaderApp.getInstance()) != Utils.NETWORK_STATE.OFFLINE;
    }

    /**
     * 解析xml 属性
     * @param response 响应数据对象
     * @param attributes 存储键值对
     */
    protected static void readXmlAttrs(HttpSimpleResponse response, Attributes attributes) {
    	// The map is cleared first, so it holds only the latest element's attributes, and a
    	// repeated local name keeps its last value.
    	response.mRspHashMap.clear();
    	for (int i = 0; i < attributes.getLength(); i++) {
    		response.mRspHashMap.put(attributes.getLocalName(i), attributes.getValue(i));
    	}
    }

    public void fillInHeaders(HashMap<String, String> headers) {

    }

    public void fillInParams(HashMap<String, String> params) {

    }

    /**
     * 填充post 数据
     * @param postData
     */
    public void fillInPostData(HttpRunnable.PostData postData) {

    }

    /**
     * 请求Url等信息
     */
    protected static class UrlElements {
        /**
         * Field initializers run for each instance, so each request gets its host from
         * HttpConnect.checkServerUrl() when it is created. The path defaults to API_URL and the
         * method to GET unless setUrl or setMethod changes them.
         */
        public String host = HttpConnect.checkServerUrl();
        public String url = HttpConst.API_URL;
        public HttpRunnable.HttpMethod method = HttpRunnable.HttpMethod.GET;
    }

    @Override
    public String toString() {
    	String result = "";

    	// For example, status 200, result 0 and description "ok" give "status code:200
    	// result-code:0 description:ok".
    	String str = "status code:" + mStatusCode + " result-code:" + mResultCode + " description:" + mRespDescription;
        result += str;

        return result;
    }
    
    public static int getIntIgnoreException(String num) {
    	int result = 0;
    	
    	try {
    		// Integer.valueOf throws NumberFormatException for null, empty, non-numeric or
    		// out-of-int-range text, so all of these return 0, while "42" returns 42.
    		result = Integer.valueOf(num);
    	} catch (NumberFormatException e) {
    		e.printStackTrace();
    	}
    	return result;
    }
    
    protected static String request(StringBuilder sb) {
        // A body of "<A/>" comes out as the XML declaration line followed by
        // "<Request><A/></Request>".
        return new StringBuilder().append(XML_HEAD).append("<Request>")
                .append(sb).append("</Request>").toString();
    }
}

/*
 * Builds cache keys for HTTP requests. It joins a method tag, the URL, the params map text and,
 * for POST only, the raw params string, then hashes the result with MD5 and adds CACHE_PREFIX in
 * front.
 */
package com.github.ignition.support.http.cache;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * 请求的缓存key计算的辅助工具类，主要是计算http请求的唯一标识key，对于GET方式请求，需要URL以及
 * 请求的参数列表。对于POST方式请求，需要URL、请求的参数列表以及请求的paramsString。
 * 另外这里计算出来的key都需要加上CacheKey.CACHE_PREFIX(“http_”)这个前缀
 * 
 * GET : "get" + requestUrl + params==null?"":params.toString
 * POST: "post" + requestUrl +params==null?"":params.toString + paramsString (if paramsString != null)
 * 	
 */
public class CacheKey {

	public static enum METHOD{				//请求方式
		GET,
		POST
	}
	public static final String CACHE_PREFIX = "http_";		
	private static final String TAG = "CacheKey";
	private static final String GET = "get";
	private static final String POST = "post";
	private static final boolean SHOW_LOG = false;
	
	public static String build(METHOD method,String requestUrl,HashMap<String, String> params,String paramsString){
		String rawKey = "";
		// Null or empty params add nothing; otherwise the text comes from HashMap.toString, so GET
		// of /a with id=1 hashes get/a{id=1}.
		if(method==METHOD.GET)
			rawKey = GET + requestUrl +((params==null||params.keySet()==null||params.keySet().isEmpty()) ? "":params.toString());
		else
			rawKey = POST + requestUrl +((params==null||params.keySet()==null||params.keySet().isEmpty()) ? "":params.toString());
		
		if(method==METHOD.POST && !TextUtils.isEmpty(paramsString))
			rawKey += paramsString;
		
		// Hashing gives a fixed-length key whatever the URL and params length.
		rawKey = CACHE_PREFIX + hash(rawKey);
		return rawKey;
	}
	
	/**
	 * 返回一个哈希值，主要是利用MD5
	 */
	private static String hash(String src) {
		try {		
			final byte[] bytes = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
			return ByteString.of(bytes).hex();	//返回将byteString转换为组成的十六进制字符串
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these branches are not expected
			// to run.
			throw new AssertionError(e);
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}
}

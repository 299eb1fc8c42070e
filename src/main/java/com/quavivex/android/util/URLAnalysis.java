/*
 * Splits the query part of a URL into a name-to-value map that getParam reads; each analysis call
 * discards the previous results.
 */
package com.quavivex.android.util;

import java.util.HashMap;
import java.util.Map;

public class URLAnalysis {

	private Map<String, String> paramMap = new HashMap<String, String>(); 
	
	public void analysis(String url){
		paramMap.clear();
		if(!"".equals(url)){
			int startIndex = url.indexOf('?');
			if(startIndex>-1){
				String str = url.substring(startIndex+1);
				String[] strArr = str.split("&");
				for(String s: strArr){
					String[] tempArr = s.split("=");
					// Pieces such as "a", "a=" or "a=b=c" are dropped, a repeated name keeps its
					// last value, and nothing is URL-decoded.
					if(tempArr!=null&&tempArr.length==2){
						paramMap.put(tempArr[0], tempArr[1]);
					}
				}
			}
		}
		
	}
	
	public String getParam(String key){
		return paramMap.get(key);
	}
}

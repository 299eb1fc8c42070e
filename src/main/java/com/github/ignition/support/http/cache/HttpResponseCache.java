/*
 * Keeps response data in an AbstractCache and defines how each entry is stored as a file. Each
 * file holds three single-byte fields (status code, result code and response format), followed by
 * the raw body. Keys are used directly as file names.
 */
package com.github.ignition.support.http.cache;

import com.github.ignition.support.cache.AbstractCache;
import com.github.ignition.support.cache.CacheHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 实现了缓存请求回来的结果
 * 
 */
public class HttpResponseCache extends AbstractCache<String, CachedHttpResponse.ResponseData>{

	public HttpResponseCache(int maxEntries, long maxSize, int version){
		super("h", maxEntries, maxSize, version);
	}
	
	/**
	 * Synchronized so the prefix removal does not interleave with other synchronized calls on this
	 * cache.
	 */
	public synchronized void removeAllWithPrefix(String prefix){
		CacheHelper.removeAllWithStringPrefix(this, prefix);
	}
	//从磁盘中读取
	@Override
	protected CachedHttpResponse.ResponseData readValueFromDisk(File file) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
		long size = file.length();
        if (size > Integer.MAX_VALUE) {
            throw new IOException("Cannot read files larger than " + Integer.MAX_VALUE + " bytes");
        }
        int statusCode = bis.read();
        int resultCode = bis.read();
        int responseFormat = bis.read();
        // The body length is the file size minus the three header bytes: a 103-byte file holds a
        // 100-byte body, and a file under 3 bytes yields null.
        int contentLength = (int) size - 1 - 1 - 1;
        if(contentLength<0){
        	bis.close();
        	return null;
        }
        byte[] responseBody = new byte[contentLength];
        bis.read(responseBody,0,contentLength);
        bis.close();
		return new CachedHttpResponse.ResponseData(statusCode, responseBody, responseFormat , resultCode);
	}

	@Override
	protected void writeValueToDisk(File file, CachedHttpResponse.ResponseData value) throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		// write(int) keeps only the low byte of each value, which matches the single-byte reads in
		// readValueFromDisk.
		bos.write(value.getStatusCode());
		bos.write(value.getResultCode());
		bos.write(value.getResponseFormat());
		bos.write(value.getResponseBody());
		bos.close();
	}

	@Override
	public String getFileNameForKey(String key) {
		// Keys go in unchanged, so callers must pass keys that are already valid file names.
		return key;
	}

}

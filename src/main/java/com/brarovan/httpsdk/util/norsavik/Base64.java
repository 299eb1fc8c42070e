/*
 * Wraps java.util.Base64 for request parameters. base64Encode XORs the text's bytes with a
 * repeating key before encoding, while decode reverses only the Base64 step.
 */
package com.brarovan.httpsdk.util.norsavik;

import java.io.UnsupportedEncodingException;

/**
 * 接口参数的 Base64 编码
 */
public class Base64 {

	/**
	 * 校验串 cid：content 按 charset 取字节，与 key 的字节循环异或后 Base64 编码
	 */
	public static String base64Encode(String content, String key, String charset) {
		try {
			// A null content is treated as an empty string, and likewise a null key.
			byte[] data = (content == null ? "" : content).getBytes(charset);
			byte[] k = (key == null ? "" : key).getBytes(charset);
			if (k.length > 0) {
				for (int i = 0; i < data.length; i++) {
					// The key repeats: with a 3-byte key, data byte 4 is XORed with key byte 4 % 3
					// = 1.
					data[i] ^= k[i % k.length];
				}
			}
			return java.util.Base64.getEncoder().encodeToString(data);
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name becomes an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}

	/** Base64 解码 */
	public static byte[] decode(String text) {
		// The MIME decoder skips line breaks and other characters outside the alphabet; malformed
		// padding throws IllegalArgumentException.
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}

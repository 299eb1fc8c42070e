/*
 * Recovers text from encrypted input. The password overload folds the password into a 16-byte AES
 * key and decrypts with AES in ECB mode and PKCS5 padding. The one-argument overload works on the
 * text's own bytes and takes no key.
 */
package com.norsavik.android.sfreader.utils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
	public static byte CRYPTO_KEY = 0x7a;
	private static String AESKEY = "AES_KEY_PLACEHOLDER";
	private static final String ALGORITHM = "AES";

	/**
	 * 解密
	 * 
	 * @param content
	 * @param password
	 */
	public static String decrypt(byte[] content, String password) {
		byte[] rawKey = new byte[16];
		for (int i = 0; i < 16; i++) {
			rawKey[i] = 0;
		}
		// Each character is cast to its low 8 bits and XORed into byte i % 16, so a 20-character
		// password folds characters 16 to 19 onto bytes 0 to 3.
		for (int i = 0; i < password.length(); i++) {
			rawKey[i%16] = (byte)((char)rawKey[i%16] ^ password.charAt(i));
		}
		byte[] result = null;
		try {
			SecretKeySpec keyspec = new SecretKeySpec(rawKey, ALGORITHM);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
			cipher.init(Cipher.DECRYPT_MODE, keyspec);// 初始化
			result = cipher.doFinal(content);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a wrong key or bad padding, yields null instead of throwing.
			return null;
		}
		return new String(result);
	}
	
	public static String decrypt(String text) {
		// Null and empty input come back unchanged.
		if(text == null || text.length() == 0) return text;
				
		byte[] strB = text.getBytes();  
	        for(int i = 0 ; i < strB.length; i++)  {  
	            byte temp = strB[i];  
	            strB[i] = strB[strB.length -1- i];  
	            strB[strB.length -1- i] = temp;  
	        }  

	for(byte c : strB) {
	    c ^= CRYPTO_KEY;
	}

	return new String(strB);
	}

	public static void main(String[] args) throws UnsupportedEncodingException {
	}

}

/*
 * Encrypts and decrypts byte arrays with AES in CBC mode under a key derived from text, and
 * converts the results to single-line Base64 for storage as text. encrypt's output always starts
 * with its IV, and decrypt expects exactly that layout.
 */
package com.mellerex.network.util;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the statistics at rest: AES-128 (CBC, a random IV in front of the data) under a key
 * made from a key text.
 */
public class CryptoUtil {

	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final int IV = 16;

	/** The AES key made from the key text (the first 16 bytes of its SHA-256). */
	public static Key getKey(String keyText) throws Exception {
		// SHA-256 always gives 32 bytes, so any key text, of any length, yields a 16-byte AES-128
		// key.
		byte[] h = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes("UTF-8"));
		return new SecretKeySpec(Arrays.copyOf(h, 16), "AES");
	}

	public static byte[] encrypt(Key key, byte[] data) throws Exception {
		byte[] iv = new byte[IV];
		// A fresh IV on every call means the same plaintext encrypts to different bytes each time.
		new SecureRandom().nextBytes(iv);
		Cipher c = Cipher.getInstance(CIPHER);
		c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] body = c.doFinal(data);
		// With padding, a 20-byte input gives a 32-byte body, so the output is 16 + 32 = 48 bytes.
		byte[] out = new byte[IV + body.length];
		System.arraycopy(iv, 0, out, 0, IV);
		System.arraycopy(body, 0, out, IV, body.length);
		return out;
	}

	public static byte[] decrypt(Key key, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance(CIPHER);
		// The first 16 bytes are the IV and the rest is the ciphertext, so input shorter than 16
		// bytes fails here.
		c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV));
		return c.doFinal(data, IV, data.length - IV);
	}

	public static String toBase64(byte[] data) {
		// NO_WRAP keeps the text on one line, with no line breaks inside a stored value.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] fromBase64(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}

/*
 * Wraps the platform's AES ciphers for two uses. encrypt and decrypt turn a string seed into a
 * 16-byte key by MD5 through keyFromSeed, so the same seed always gives the same key, and they
 * carry the ciphertext as lowercase hex through toHex and fromHex. decryptAES128 and
 * decryptAESCBC128 use the raw key exactly as given. Each call builds its own Cipher, so nothing
 * is shared between calls.
 */
package com.quavivex.bookformats.ceb.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES helpers: text encrypted under a seed (as hex) and decrypted back, and the AES-128 decryption
 * of DRM data with a given key.
 */
public class SimpleCrypto {

	private static final String AES = "AES";

	/** Encrypts text with a key made from seed; the result is hex. */
	public static String encrypt(String seed, String cleartext) throws Exception {
		// PKCS5 padding always adds 1 to 16 bytes: 5 bytes of UTF-8 become one 16-byte block, and
		// exactly 16 bytes become 32.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keyFromSeed(seed));
		// Two hex digits per byte, so a 32-byte ciphertext gives 64 characters.
		return toHex(cipher.doFinal(cleartext.getBytes("UTF-8")));
	}

	/** Reverses encrypt (surrounding whitespace, such as a trailing line break, is ignored). */
	public static String decrypt(String seed, String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keyFromSeed(seed));
		// If the input length is not a multiple of 16 bytes, or the seed is wrong, doFinal throws
		// instead of returning text.
		return new String(cipher.doFinal(fromHex(encrypted.trim())), "UTF-8");
	}

	/** AES-128 (ECB, PKCS5 padding) decryption with a raw key. */
	public static byte[] decryptAES128(byte[] key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The length of the key picks the AES variant: a 16-byte key gives AES-128, and a length
		// other than 16, 24 or 32 makes init throw.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, AES));
		return cipher.doFinal(data);
	}

	/** AES-128 CBC (PKCS5 padding) decryption with a raw key and its initial vector. */
	public static byte[] decryptAESCBC128(byte[] key, byte[] iv, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// iv must be 16 bytes, one AES block, or init throws.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, AES), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	private static SecretKeySpec keyFromSeed(String seed) throws Exception {
		// MD5 always yields 16 bytes, so the key is AES-128 whatever the seed's length.
		byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
		return new SecretKeySpec(digest, AES);
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking after the shift drops the sign extension of negative bytes; byte 0xA3 (-93)
			// gives the digits 'a' and '3'.
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		// One byte for every two characters; an odd last character is left out.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// parseInt accepts either case; "ff" gives 255, which the cast turns into the byte -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}

/*
 * Called by Resource.getContent with the key and data split from a protected body; it returns the
 * plain stream.
 */
package com.quavivex.bookformats.ceb.resources;

import java.io.InputStream;

/**
 * Decrypts a protected resource body with the key content stored beside it.
 */
public interface DRMDecryInterface {
	InputStream decryption(byte[] keyContent, byte[] srcData) throws Exception;
}

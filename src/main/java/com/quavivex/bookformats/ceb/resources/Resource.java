/*
 * Describes one stored body and, after readBodyContent, holds it in memory. getContent turns it
 * into a stream, splitting a protected body into key and data and handing both to the
 * DRMDecryInterface. recycle drops the bytes so the memory can be reclaimed.
 */
package com.quavivex.bookformats.ceb.resources;

import com.quavivex.bookformats.exception.DRMDecryptedException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * A resource of a CEB file: a named body of bytes at an offset. A protected body is stored as
 * a short key length, the key content and the encrypted data; it is opened through the
 * DRMDecryInterface.
 */
public class Resource {

	protected String name;
	protected long offset;
	protected int length;
	protected boolean encrypted;
	private DRMDecryInterface decryInterface;
	private byte[] body;

	public Resource(String name, long offset, int length, boolean encrypted) {
		this.name = name;
		this.offset = offset;
		this.length = length;
		this.encrypted = encrypted;
	}

	public String getName() {
		return name;
	}

	public long getOffset() {
		return offset;
	}

	public void setDRMDecryInterface(DRMDecryInterface decryInterface) {
		this.decryInterface = decryInterface;
	}

	/** Reads the body at the reader's current position. */
	public void readBodyContent(RandomAccessFile reader) throws IOException {
		// Reads exactly length bytes from wherever the reader stands; offset is not used to seek,
		// so the caller positions the reader first.
		body = new byte[length];
		reader.readFully(body);
	}

	/** The body (decrypted when protected); null before readBodyContent or after recycle. */
	public InputStream getContent() throws Exception {
		if (body == null) {
			return null;
		}
		if (!encrypted) {
			return new ByteArrayInputStream(body);
		}
		if (decryInterface == null) {
			throw new DRMDecryptedException("无法解密该资源");
		}
		// Big-endian unsigned short: leading bytes 0x01, 0x00 give a key length of 256, so the
		// data starts at index 258.
		int keyLength = ((body[0] & 0xFF) << 8) | (body[1] & 0xFF);
		byte[] key = new byte[keyLength];
		System.arraycopy(body, 2, key, 0, keyLength);
		// Everything after the key is data; with a 300-byte body and a key length of 256, the data
		// is 42 bytes.
		byte[] data = new byte[body.length - 2 - keyLength];
		System.arraycopy(body, 2 + keyLength, data, 0, data.length);
		return decryInterface.decryption(key, data);
	}

	public void recycle() {
		body = null;
	}
}

/*
 * Holds the content files of one data block of a CEB file. DataIndexBlock creates it with the
 * block's position; a caller seeks there and calls read, which loads every file body into memory
 * keyed by path. getResource then serves lookups, and recycle drops the bodies.
 */
package com.quavivex.bookformats.ceb.blocks;

import com.quavivex.bookformats.ceb.resources.DRMDecryInterface;
import com.quavivex.bookformats.ceb.resources.Resource;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;

/**
 * 数据块: content files of the book. At its position: a short count, then per file its path
 * (modified UTF-8), an encrypted flag byte, its length (int) and its body.
 */
public class DataBlock {

	private final Resource dataIndexResource;
	private final Hashtable<String, Resource> resources = new Hashtable<String, Resource>();

	public DataBlock(Resource dataIndexResource) {
		this.dataIndexResource = dataIndexResource;
	}

	/** Where the block is in the file. */
	public Resource getDataIndexResource() {
		return dataIndexResource;
	}

	/** Reads the block at the reader's position; protected files open through decryInterface. */
	public void read(RandomAccessFile reader, DRMDecryInterface decryInterface) throws IOException {
		// Clears any earlier load first, so reading twice doesn't keep bodies from the previous
		// read.
		recycle();
		int count = reader.readShort();
		for (int i = 0; i < count; i++) {
			String path = reader.readUTF();
			boolean encrypted = reader.readByte() != 0;
			int length = reader.readInt();
			// The body starts right after the length field, so the current file pointer is its
			// offset. readBodyContent then advances past the body, leaving the reader at the next
			// entry's header.
			Resource res = new Resource(path, reader.getFilePointer(), length, encrypted);
			res.setDRMDecryInterface(decryInterface);
			res.readBodyContent(reader);
			resources.put(path, res);
		}
	}

	/** The file by its path (with or without a leading "/"), or null. */
	public Resource getResource(String path) {
		Resource res = resources.get(path);
		// Retries without the leading slash, so "/OEBPS/a.html" finds an entry stored as
		// "OEBPS/a.html"; the reverse case is not tried.
		if (res == null && path.startsWith("/")) {
			res = resources.get(path.substring(1));
		}
		return res;
	}

	public void recycle() {
		for (Resource res : resources.values()) {
			res.recycle();
		}
		resources.clear();
	}
}

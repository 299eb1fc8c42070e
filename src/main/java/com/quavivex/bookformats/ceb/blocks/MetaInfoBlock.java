/*
 * Reads the directory of the meta information block, one MetaInfoResource per named entry such as
 * book.opf; it records offsets and lengths only and loads no bodies.
 */
package com.quavivex.bookformats.ceb.blocks;

import com.quavivex.bookformats.ceb.resources.MetaInfoResource;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;

/**
 * 元数据块: a short count, then per resource its name (modified UTF-8), an encrypted flag byte,
 * its offset from the block start and its length (ints).
 */
public class MetaInfoBlock {

	private final Hashtable<String, MetaInfoResource> resources = new Hashtable<String, MetaInfoResource>();

	public void read(RandomAccessFile reader) throws IOException {
		resources.clear();
		int count = reader.readShort();
		for (int i = 0; i < count; i++) {
			String name = reader.readUTF();
			boolean encrypted = reader.readByte() != 0;
			// Offsets count from the block start, so a reader adds the block's position: a block
			// at 1000 with offset 40 gives file position 1040.
			long offset = reader.readInt();
			int length = reader.readInt();
			resources.put(name, new MetaInfoResource(name, offset, length, encrypted));
		}
	}

	/** The resource by name, or null. */
	public MetaInfoResource getResource(String name) {
		// Exact match on the name; unlike DataBlock, there is no leading-slash fallback.
		return resources.get(name);
	}

	public Hashtable<String, MetaInfoResource> resources() {
		return resources;
	}

	public void recycle() {
		for (MetaInfoResource res : resources.values()) {
			res.recycle();
		}
		resources.clear();
	}
}

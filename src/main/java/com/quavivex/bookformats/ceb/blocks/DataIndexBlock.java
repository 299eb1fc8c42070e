/*
 * Reads the table of data blocks and creates one unloaded DataBlock per entry, keyed by its short
 * id; the blocks' contents are read later through DataBlock.read.
 */
package com.quavivex.bookformats.ceb.blocks;

import com.quavivex.bookformats.ceb.resources.Resource;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;

/**
 * 数据索引块: a short count, then per data block its id (short), its file position and length
 * (ints).
 */
public class DataIndexBlock {

	private final Hashtable<Short, DataBlock> blocks = new Hashtable<Short, DataBlock>();

	public void read(RandomAccessFile reader) throws IOException {
		blocks.clear();
		int count = reader.readShort();
		for (int i = 0; i < count; i++) {
			short id = reader.readShort();
			long offset = reader.readInt();
			int length = reader.readInt();
			// The position is kept in a Resource named by the id as a string and marked
			// unencrypted.
			blocks.put(id, new DataBlock(new Resource(String.valueOf(id), offset, length, false)));
		}
	}

	public Hashtable<Short, DataBlock> blocks() {
		return blocks;
	}

	public void recycle() {
		for (DataBlock block : blocks.values()) {
			block.recycle();
		}
		blocks.clear();
	}
}

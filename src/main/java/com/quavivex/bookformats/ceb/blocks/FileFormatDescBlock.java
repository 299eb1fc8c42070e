/*
 * Checks the header of a CEB file and records where its other blocks start; read leaves the reader
 * at the meta information block, so MetaInfoBlock.read can follow directly.
 */
package com.quavivex.bookformats.ceb.blocks;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件格式描述块, at the start of a CEB file: the magic "CEB", a version byte, then the positions
 * (int, big-endian) of the meta information block and of the data index block.
 */
public class FileFormatDescBlock {

	public static final byte[] MAGIC = { 'C', 'E', 'B' };

	/** Start of the meta information block of the file read last. */
	public static long metaInfoPos;

	private long dataIndexBlockPos;

	public void read(RandomAccessFile reader) throws IOException {
		byte[] magic = new byte[MAGIC.length];
		reader.readFully(magic);
		for (int i = 0; i < MAGIC.length; i++) {
			if (magic[i] != MAGIC[i]) {
				throw new IOException("不是正确的CEB格式");
			}
		}
		// The version byte is read only to step past it; its value is not checked.
		reader.readByte();
		metaInfoPos = reader.readInt();
		dataIndexBlockPos = reader.readInt();
		// Positions the reader for the next block; a caller relying on this must not move the
		// reader in between.
		reader.seek(metaInfoPos);
	}

	public long getDataIndexBlockPos() {
		return dataIndexBlockPos;
	}

	public void recycle() {
		dataIndexBlockPos = 0;
	}
}

/*
 * Immutable pair from datablock.xml linking a content file path to the id, as attribute text, of
 * the data block holding it.
 */
package com.quavivex.bookformats.ceb.ocfparse.datablock;

/**
 * An entry of datablock.xml: a content file's path and the id of the data block holding it.
 */
public class DataBlockItem {

	private final String path;
	private final String blockId;

	public DataBlockItem(String path, String blockId) {
		this.path = path;
		this.blockId = blockId;
	}

	public String getPath() {
		return path;
	}

	public String getBlockId() {
		return blockId;
	}
}

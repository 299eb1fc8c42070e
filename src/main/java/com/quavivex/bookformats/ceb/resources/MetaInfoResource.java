/*
 * Subclass of Resource that adds no behaviour; the type tells meta entries apart from data-block
 * content files.
 */
package com.quavivex.bookformats.ceb.resources;

/**
 * A resource of the meta information block (book.opf, book.ncx, datablock.xml, the cover ...);
 * its offset counts from the start of that block.
 */
public class MetaInfoResource extends Resource {

	public MetaInfoResource(String name, long offset, int length, boolean encrypted) {
		super(name, offset, length, encrypted);
	}
}

/*
 * Value object kept in a sequence's image list; regionId names the layout region it belongs to.
 */
package com.quavivex.bookformats.ceb.ocfparse.smil;

/**
 * An img of a SMIL sequence: its source and the region it is drawn in.
 */
public class SMILImageElement {
	public String src;
	public String regionId;

	public SMILImageElement(String src, String regionId) {
		this.src = src;
		this.regionId = regionId;
	}
}

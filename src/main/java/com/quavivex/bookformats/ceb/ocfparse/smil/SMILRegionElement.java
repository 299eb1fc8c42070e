/*
 * Value object for a layout region: position, size and zIndex are plain ints stored as given, with
 * no range checks here.
 */
package com.quavivex.bookformats.ceb.ocfparse.smil;

/**
 * A region of a SMIL layout: where on the page its elements are drawn.
 */
public class SMILRegionElement {
	public String id;
	public int left;
	public int top;
	public int width;
	public int height;
	public int zIndex;

	public SMILRegionElement(String id, int left, int top, int width, int height, int zIndex) {
		this.id = id;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.zIndex = zIndex;
	}
}

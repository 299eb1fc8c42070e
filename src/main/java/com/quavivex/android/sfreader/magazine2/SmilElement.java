/*
 * Holds the rectangle that a SMIL page element is drawn in. The constructor copies it once from
 * the element's region, and subclasses add the content shown inside it and the way to free that
 * content.
 */
package com.quavivex.android.sfreader.magazine2;

import com.quavivex.bookformats.ceb.ocfparse.smil.SMILRegionElement;

/**
 * An element of a SMIL page placed in its region (all 0 without a region).
 */
public abstract class SmilElement {

	public int left;
	public int top;
	public int width;
	public int height;

	public SmilElement(SMILRegionElement region) {
		if (region != null) {
			left = region.left;
			top = region.top;
			width = region.width;
			height = region.height;
		}
	}

	/** Frees what the element holds (bitmaps). */
	public abstract void releaseRes();
}

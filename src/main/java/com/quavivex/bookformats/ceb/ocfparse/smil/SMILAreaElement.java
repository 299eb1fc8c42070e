/*
 * Value object for one area of a sequence; regionId holds the id of a region of the layout.
 */
package com.quavivex.bookformats.ceb.ocfparse.smil;

/**
 * An area of a SMIL sequence: a region of the page linked to a resource (its text).
 */
public class SMILAreaElement {
	public String id;
	public String href;
	public String regionId;

	public SMILAreaElement(String id, String href, String regionId) {
		this.id = id;
		this.href = href;
		this.regionId = regionId;
	}
}

package com.quavivex.bookformats;

/**
 * One element of a chapter's content (a paragraph of text, an image ...).
 */
public abstract class ResElement {

	/** The element's kind: "text" or "image". */
	public abstract String getTag();
}

/*
 * Paragraph entry of a chapter that stores no text of its own, only a reference to a shared
 * builder and half-open bounds into it.
 */
package com.quavivex.bookformats;

/**
 * A paragraph: the range [startIndex, endIndex) of the chapter text it shares with the other
 * paragraphs of the chapter.
 */
public class TextElement extends ResElement {

	/**
	 * Meant to be the chapter's shared builder; edits to that builder change what the indices
	 * point at.
	 */
	private StringBuilder contentSb;
	private int startIndex;
	private int endIndex;

	public void setContentSb(StringBuilder contentSb) {
		this.contentSb = contentSb;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	@Override
	public String getTag() {
		return "text";
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

}

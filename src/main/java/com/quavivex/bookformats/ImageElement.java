/*
 * Image entry of a chapter's element list, tagged "image" so that readers can tell it from a
 * TextElement; it keeps only the address string it was built with.
 */
package com.quavivex.bookformats;

/**
 * An image of a chapter, by its address.
 */
public class ImageElement extends ResElement {

	private String imgUrl;

	public ImageElement(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	@Override
	public String getTag() {
		return "image";
	}

	public String getImgUrl() {
		return imgUrl;
	}
}

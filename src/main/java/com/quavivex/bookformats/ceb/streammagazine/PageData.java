/*
 * Container a format plugin fills for one chapter: content holds the full text and resList the
 * elements in order; addResElement drops null elements.
 */
package com.quavivex.bookformats.ceb.streammagazine;

import com.quavivex.bookformats.ResElement;

import java.util.ArrayList;

/**
 * The content of one chapter: its whole text and the elements (paragraphs, images) over it.
 */
public class PageData {

	public StringBuilder content = new StringBuilder();

	public ArrayList<ResElement> resList = new ArrayList<ResElement>();

	public void addResElement(ResElement element) {
		if (element != null) {
			resList.add(element);
		}
	}
}

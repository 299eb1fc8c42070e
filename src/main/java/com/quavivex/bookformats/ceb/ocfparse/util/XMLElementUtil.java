/*
 * Walks from the element up through its parents, matching one name per path segment; ancestors
 * above the path's end are ignored.
 */
package com.quavivex.bookformats.ceb.ocfparse.util;

import com.quavivex.bookformats.ceb.xml.parser.XMLElement;

/**
 * Matches an element against a path of names read upwards: "text/navLabel/navPoint" is a text
 * element inside a navLabel inside a navPoint.
 */
public class XMLElementUtil {

	public static boolean match(XMLElement element, String path) {
		XMLElement current = element;
		for (String name : path.split("/")) {
			// A null parent before the path ends means the nesting is too shallow, so "a/b" fails
			// on a root element named a.
			if (current == null || !name.equals(current.getName())) {
				return false;
			}
			current = current.getParent();
		}
		return true;
	}
}

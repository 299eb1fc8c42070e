/*
 * Holds one element's local name, its attributes keyed by local name, and a link to the enclosing
 * element. Following the parents from any element walks back through the stack of open elements
 * that XMLParser pops on each end tag.
 */
package com.quavivex.bookformats.ceb.xml.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * An element met by XMLParser: its local name, attributes and enclosing element.
 */
public class XMLElement {

	private final String name;
	private final Map<String, String> attributes;
	private final XMLElement parent;

	public XMLElement(String name, Map<String, String> attributes, XMLElement parent) {
		this.name = name;
		// A null map is replaced by an empty one, so getAttribute never has to check for null.
		this.attributes = attributes == null ? new HashMap<String, String>() : attributes;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	/** The attribute's value by its local name, or null. */
	public String getAttribute(String attributeName) {
		return attributes.get(attributeName);
	}

	public XMLElement getParent() {
		return parent;
	}
}

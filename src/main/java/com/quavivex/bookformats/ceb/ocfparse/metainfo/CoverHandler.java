/*
 * Collects cover image entries from an XML document as the parser calls back into this handler. On
 * each element start it reads the parser's current element, and for each element named "item" it
 * builds a CoverItem from its id, height, width and href attributes. Items are grouped into sets
 * keyed by id, so several items may share one id. Once parsing is done, callers look entries up
 * with getItemById.
 */
package com.quavivex.bookformats.ceb.ocfparse.metainfo;

import com.quavivex.bookformats.ceb.xml.parser.XMLElement;
import com.quavivex.bookformats.ceb.xml.parser.XMLHandler;
import com.quavivex.bookformats.ceb.xml.parser.XMLParser;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * 解析封面信息
 * 
 */
public class CoverHandler implements XMLHandler {
	/**
	 * Filled only by startElement; each id maps to a set that is created the first time that id
	 * appears.
	 */
	Hashtable<String, Set<CoverItem>> itemMapById = new Hashtable<String, Set<CoverItem>>();
	XMLParser parser;
	String path;

	public CoverHandler(XMLParser parser, String path) {
		this.parser = parser;
		this.path = path;
	}

	public void characters(char[] ch, int start, int length) {
	}

	public void ignorableWhitespace(char[] ch, int start, int length) {
	}

	public void processingInstruction(String target, String data) {
	}

	public void startElement() {
		XMLElement element = parser.getCurrentElement();
		if (element.getName().equals("item")) {
			String id = element.getAttribute("id");
			String height = element.getAttribute("height");
			String width = element.getAttribute("width");
			String href = element.getAttribute("href");
			CoverItem coverItem = new CoverItem(id, height, width, href);

			// An item without an id attribute is still built but is not stored, so it can never be
			// looked up.
			if (id != null) {
				Set<CoverItem> coverItemSet = itemMapById.get(id);
				if (coverItemSet == null) {
					coverItemSet = new HashSet<CoverItem>();
					itemMapById.put(id, coverItemSet);
				}
				coverItemSet.add(coverItem);
			}
		}
	}

	public void endElement() {
	}

	/**
	 * Returns null for an id that no item carried, not an empty set.
	 */
	public Set<CoverItem> getItemById(String id) {
		return itemMapById.get(id);
	}
}

/*
 * Callback of the XMLParser for datablock.xml: at each item start tag it reads the current
 * element's attributes and records a DataBlockItem under its path; end tags and text are ignored.
 */
package com.quavivex.bookformats.ceb.ocfparse.datablock;

import com.quavivex.bookformats.ceb.xml.parser.XMLElement;
import com.quavivex.bookformats.ceb.xml.parser.XMLHandler;
import com.quavivex.bookformats.ceb.xml.parser.XMLParser;

import java.util.HashMap;

/**
 * Collects the item elements of datablock.xml (attributes path and blockId) by path.
 */
public class DataBlockHandler implements XMLHandler {

	private final XMLParser parser;
	private final HashMap<String, DataBlockItem> itemsByPath = new HashMap<String, DataBlockItem>();

	DataBlockHandler(XMLParser parser) {
		this.parser = parser;
	}

	public void startElement() {
		XMLElement element = parser.getCurrentElement();
		if ("item".equals(element.getName())) {
			String path = element.getAttribute("path");
			// Items without a path are skipped; a repeated path replaces the earlier entry, so the
			// last one wins.
			if (path != null) {
				itemsByPath.put(path, new DataBlockItem(path, element.getAttribute("blockId")));
			}
		}
	}

	public void endElement() {
	}

	public void characters(char[] ch, int start, int length) {
	}

	/** The entry of a path, or null. */
	public DataBlockItem getItemByPath(String path) {
		return itemsByPath.get(path);
	}
}

/*
 * Wires an XMLParser over the stream to a DataBlockHandler bound to that same parser; call doParse
 * once, then take lookups from getDataBlockHandler.
 */
package com.quavivex.bookformats.ceb.ocfparse.datablock;

import com.quavivex.bookformats.ceb.xml.parser.XMLParser;

import java.io.InputStream;

/**
 * Parses datablock.xml, which maps each content file of a CEB book to its data block.
 */
public class DataBlockParser {

	private final XMLParser parser;
	private final DataBlockHandler dataBlockHandler;

	public DataBlockParser(InputStream is) {
		parser = new XMLParser(is);
		dataBlockHandler = new DataBlockHandler(parser);
	}

	public void doParse() throws Exception {
		parser.parse(dataBlockHandler);
	}

	public DataBlockHandler getDataBlockHandler() {
		return dataBlockHandler;
	}
}

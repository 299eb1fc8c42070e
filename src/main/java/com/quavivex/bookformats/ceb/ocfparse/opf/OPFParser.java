/*
 * Same wiring as the other CEB parsers: one XMLParser over book.opf drives an OPFHandler bound to
 * it, and after doParse the handler holds the book's metadata.
 */
package com.quavivex.bookformats.ceb.ocfparse.opf;

import com.quavivex.bookformats.ceb.xml.parser.XMLParser;

import java.io.InputStream;

/**
 * Parses book.opf, the meta information of a CEB book.
 */
public class OPFParser {

	private final XMLParser parser;
	private final OPFHandler opfHandler;

	public OPFParser(InputStream is) {
		parser = new XMLParser(is);
		opfHandler = new OPFHandler(parser);
	}

	public void doParse() throws Exception {
		parser.parse(opfHandler);
	}

	public OPFHandler getOpfHandler() {
		return opfHandler;
	}
}

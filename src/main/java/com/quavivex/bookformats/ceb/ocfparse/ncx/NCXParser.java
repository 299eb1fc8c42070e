/*
 * Pairs an XMLParser on the NCX stream with an NCXHandler that shares the parser and the text
 * converter; doParse runs the parse and getNcxHandler exposes the handler afterwards.
 */
package com.quavivex.bookformats.ceb.ocfparse.ncx;

import com.quavivex.bookformats.ceb.resources.ChangeStringInterface;
import com.quavivex.bookformats.ceb.xml.parser.XMLParser;

import java.io.InputStream;

/**
 * Parses an NCX document (the table of contents) with NCXHandler.
 */
public class NCXParser {

	private final XMLParser parser;
	private final NCXHandler ncxHandler;

	public NCXParser(InputStream is, ChangeStringInterface changeStringInterface) {
		parser = new XMLParser(is);
		ncxHandler = new NCXHandler(parser, changeStringInterface);
	}

	public void doParse() throws Exception {
		parser.parse(ncxHandler);
	}

	public NCXHandler getNcxHandler() {
		return ncxHandler;
	}
}

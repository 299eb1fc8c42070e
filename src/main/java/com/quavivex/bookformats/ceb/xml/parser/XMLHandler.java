/*
 * The element callbacks carry no arguments: handlers read the element from
 * XMLParser.getCurrentElement, while text arrives as a range of chars.
 */
package com.quavivex.bookformats.ceb.xml.parser;

/**
 * Receives the events of an XMLParser; the element concerned is the parser's current element.
 */
public interface XMLHandler {
	void startElement();

	void endElement();

	void characters(char[] ch, int start, int length);
}

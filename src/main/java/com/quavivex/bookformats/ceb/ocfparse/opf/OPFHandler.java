/*
 * Callback of the XMLParser for book.opf. Meta elements are read from their attributes at the
 * start tag, while the Dublin Core values are collected as text between the tags and assigned when
 * the element ends. The shared text buffer is why both callbacks reset it.
 */
package com.quavivex.bookformats.ceb.ocfparse.opf;

import com.quavivex.bookformats.ceb.xml.parser.XMLElement;
import com.quavivex.bookformats.ceb.xml.parser.XMLHandler;
import com.quavivex.bookformats.ceb.xml.parser.XMLParser;

/**
 * Reads the book's meta information from book.opf: the Dublin Core title, creator, identifier
 * (the content id) and date, and the meta elements (name / content) type, bookType, chargeFlag
 * ("true" or "1" when the book is charged), chargeFirstNum and bookSeries.
 */
public class OPFHandler implements XMLHandler {

	private final XMLParser parser;
	private final StringBuilder text = new StringBuilder();

	private String author;
	private String contentId;
	private String bookName;
	private String publishDate;
	public String type;
	public String bookType;
	public boolean chargeFlag;
	public String chargeFirstNum;
	public String bookSeries;

	OPFHandler(XMLParser parser) {
		this.parser = parser;
	}

	public void startElement() {
		// Reset at every start tag, so only text after the latest opening tag is kept.
		text.setLength(0);
		XMLElement element = parser.getCurrentElement();
		if ("meta".equals(element.getName())) {
			String name = element.getAttribute("name");
			String content = element.getAttribute("content");
			if ("type".equals(name)) {
				type = content;
			} else if ("bookType".equals(name)) {
				bookType = content;
			} else if ("chargeFlag".equals(name)) {
				// Any other content, including null or "yes", leaves the flag false.
				chargeFlag = "true".equalsIgnoreCase(content) || "1".equals(content);
			} else if ("chargeFirstNum".equals(name)) {
				chargeFirstNum = content;
			} else if ("bookSeries".equals(name)) {
				bookSeries = content;
			}
		}
	}

	public void endElement() {
		String name = parser.getCurrentElement().getName();
		// Surrounding whitespace is trimmed; a repeated element, such as two creator entries,
		// keeps the last value.
		String value = text.toString().trim();
		if ("title".equals(name)) {
			bookName = value;
		} else if ("creator".equals(name)) {
			author = value;
		} else if ("identifier".equals(name)) {
			contentId = value;
		} else if ("date".equals(name)) {
			publishDate = value;
		}
		text.setLength(0);
	}

	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	public String getAuthor() {
		return author;
	}

	public String getContentId() {
		return contentId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getPublishDate() {
		return publishDate;
	}
}

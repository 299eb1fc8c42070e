/*
 * Runs a namespace-aware SAX parse over the stream and turns each start tag into an XMLElement
 * linked to the one before it, so currentElement is always the innermost open element. On a start
 * tag the element is pushed before handler.startElement runs. On an end tag handler.endElement
 * runs before the pop, so both calls see the element concerned. Entity resolution goes to
 * DummyDtdResolver.
 */
package com.quavivex.bookformats.ceb.xml.parser;

import com.quavivex.bookformats.ceb.ocfparse.smil.DummyDtdResolver;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML document and tells its handler of each element start, end and text, keeping the
 * chain of open elements so the handler can look at the current element and its ancestors.
 * External DTDs are not fetched.
 */
public class XMLParser {

	private final InputStream inputStream;
	/**
	 * Top of the stack of open elements; null before the root starts and again after it ends.
	 */
	private XMLElement currentElement;

	public XMLParser(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	/** The element being started or ended (during characters: the innermost open one). */
	public XMLElement getCurrentElement() {
		return currentElement;
	}

	public void parse(final XMLHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setEntityResolver(new DummyDtdResolver());
		reader.setContentHandler(new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes atts) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < atts.getLength(); i++) {
					// Attributes are keyed by local name only, so two attributes with the same
					// local name in different namespaces leave just the last one.
					map.put(localNameOf(atts.getLocalName(i), atts.getQName(i)), atts.getValue(i));
				}
				// Push: the new element's parent is the element that was current.
				currentElement = new XMLElement(localNameOf(localName, qName), map, currentElement);
				handler.startElement();
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				// The handler is told before the pop, so getCurrentElement still returns the
				// element being closed.
				handler.endElement();
				currentElement = currentElement.getParent();
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				// SAX may split one run of text over several calls; the handler has to join the
				// pieces itself.
				handler.characters(ch, start, length);
			}
		});
		reader.parse(new InputSource(inputStream));
	}

	/**
	 * Falls back to the qualified name without its prefix when the parser gives no local name:
	 * "dc:title" gives "title", and "title" stays "title".
	 */
	private static String localNameOf(String localName, String qName) {
		if (localName != null && localName.length() > 0) {
			return localName;
		}
		int colon = qName.indexOf(':');
		return colon < 0 ? qName : qName.substring(colon + 1);
	}
}

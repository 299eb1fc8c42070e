/*
 * EntityResolver for SAX parsers that returns a fresh empty input for every public or system id,
 * so DTD references resolve to nothing.
 */
package com.quavivex.bookformats.ceb.ocfparse.smil;

import java.io.ByteArrayInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Answers every external entity (DTD) with an empty document, so parsing never goes to the
 * network for one.
 */
public class DummyDtdResolver implements EntityResolver {

	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new ByteArrayInputStream(new byte[0]));
	}
}

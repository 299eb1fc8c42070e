/*
 * Wraps Html's own SAX handler: from the body tag on it receives every parse event, keeps content
 * elements to itself and passes all others on unchanged, so the converter still builds the styled
 * text. While a content element is open, its text reaches the converter as usual and is appended
 * to the same Editable. The element's text is therefore the stretch between the output length at
 * its start and at its end. One handler serves one conversion, because the converter it captured
 * stays set.
 */
package com.quavivex.android.sfreader.util;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quavivex.android.sfreader.data.Notice;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.util.ArrayList;

/**
 * Reads the jump tags of a notice's text, as in
 * {@code <content contentId="7" type="1" sourceType="0" img="..." url="...">name</content>}: each
 * becomes a {@link Notice.ContentMessage} (attributes by their field names, the tag's text as
 * contentName and content) and, with a listener, a link over its text. The text must be wrapped in
 * a body tag: at its start the handler puts itself between the parser and Html's converter to see
 * the tags' attributes, which Html.TagHandler alone does not get.
 */
public class ContentTagHandler implements Html.TagHandler, ContentHandler {

	public interface ContentTagClickListener {
		void onContentTagClick(Notice.ContentMessage message);
	}

	private static final String TAG_BODY = "body";
	private static final String TAG_CONTENT = "content";

	private final ContentTagClickListener mListener;
	private final ArrayList<Notice.ContentMessage> mMessages = new ArrayList<Notice.ContentMessage>();
	private ContentHandler mConverter;
	/**
	 * mOutput is the Editable handed to handleTag, the one the converter writes into; mOpen and
	 * mOpenStart hold the content element now open and the output length when it opened.
	 */
	private Editable mOutput;
	private Notice.ContentMessage mOpen;
	private int mOpenStart;

	public ContentTagHandler(ContentTagClickListener listener) {
		mListener = listener;
	}

	/** The first jump found, or null. */
	public Notice.ContentMessage getContentMessage() {
		return mMessages.isEmpty() ? null : mMessages.get(0);
	}

	/** All jumps found, in text order. */
	public ArrayList<Notice.ContentMessage> getContentMessages() {
		return new ArrayList<Notice.ContentMessage>(mMessages);
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		mOutput = output;
		// The guard on mConverter matters: a second body tag would find this handler already
		// installed, and taking it as the converter would make every forwarded call loop back to
		// itself.
		if (opening && TAG_BODY.equalsIgnoreCase(tag) && mConverter == null) {
			mConverter = xmlReader.getContentHandler();
			xmlReader.setContentHandler(this);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// Events before the body tag went straight to the converter, so a content tag outside the
		// body is never seen here.
		if (TAG_CONTENT.equalsIgnoreCase(localName) && mOutput != null) {
			Notice.ContentMessage message = new Notice.ContentMessage();
			message.contentId = attr(atts, "contentId");
			String type = attr(atts, "type");
			// An empty or missing type leaves the type the new ContentMessage starts with.
			if (!TextUtils.isEmpty(type)) {
				message.type = type;
			}
			message.sourceType = attr(atts, "sourceType");
			message.img = attr(atts, "img");
			message.url = attr(atts, "url");
			// A second content start before the first one ends replaces the open element.
			mOpen = message;
			mOpenStart = mOutput.length();
			return;
		}
		// Every other element goes to the converter, which calls handleTag again for tags it does
		// not know.
		mConverter.startElement(uri, localName, qName, atts);
	}

	/** Attribute by name, in any case (the HTML parser may fold names to lower case). */
	private static String attr(Attributes atts, String name) {
		for (int i = 0; i < atts.getLength(); i++) {
			String n = atts.getLocalName(i);
			// Parsers without namespace support may leave the local name empty and give only the
			// qualified name.
			if (TextUtils.isEmpty(n)) {
				n = atts.getQName(i);
			}
			if (name.equalsIgnoreCase(n)) {
				return atts.getValue(i);
			}
		}
		return null;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (TAG_CONTENT.equalsIgnoreCase(localName) && mOpen != null) {
			final Notice.ContentMessage message = mOpen;
			mOpen = null;
			int end = mOutput.length();
			// Example: output "Read " at the start (length 5) and "Book" appended inside the tag
			// give end 9 and contentName "Book".
			message.contentName = mOutput.subSequence(mOpenStart, end).toString();
			message.content = message.contentName;
			mMessages.add(message);
			// Elements with no text are still recorded but get no span, since a zero-length span
			// could not be tapped; without a listener no element gets a span.
			if (mListener != null && end > mOpenStart) {
				mOutput.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						mListener.onContentTagClick(message);
					}
				}, mOpenStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return;
		}
		mConverter.endElement(uri, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		mConverter.characters(ch, start, length);
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		mConverter.setDocumentLocator(locator);
	}

	@Override
	public void startDocument() throws SAXException {
		mConverter.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		mConverter.endDocument();
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		mConverter.startPrefixMapping(prefix, uri);
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
		mConverter.endPrefixMapping(prefix);
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		mConverter.ignorableWhitespace(ch, start, length);
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
		mConverter.processingInstruction(target, data);
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
		mConverter.skippedEntity(name);
	}
}

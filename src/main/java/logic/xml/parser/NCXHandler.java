/*
 * SAX calls the three overrides in document order. A stack of open nav points decides which item a
 * label belongs to, so a label goes to the innermost navPoint enclosing it. Items are added when
 * their start tag is seen, so a parent comes before its children. Labels are appended as they
 * finish, so the two lists line up only when every nav point has exactly one label text. The lists
 * are never reset, so use a new handler for each parse.
 */
package logic.xml.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.LinkedList;

import logic.hzdracom.reader.bean.TOCItem;

/**
 * SAX handler for a book's toc.ncx: collects the nav points in document order (nested ones
 * flattened) with their labels.
 */
public class NCXHandler extends DefaultHandler {

	private final ArrayList<TOCItem> navPointList = new ArrayList<TOCItem>();
	private final ArrayList<String> navLabels = new ArrayList<String>();
	/**
	 * Nav points whose end tag hasn't come yet; push and pop both work at the head.
	 */
	private final LinkedList<TOCItem> open = new LinkedList<TOCItem>();
	private final StringBuilder text = new StringBuilder();
	/**
	 * inLabel is only set while some navPoint is open, and inText only inside a label, so peek in
	 * endElement always finds an item.
	 */
	private boolean inLabel;
	private boolean inText;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = name(localName, qName);
		if ("navPoint".equals(name)) {
			TOCItem item = new TOCItem(attributes.getValue("id"));
			navPointList.add(item);
			open.push(item);
		} else if ("navLabel".equals(name) && !open.isEmpty()) {
			inLabel = true;
		} else if ("text".equals(name) && inLabel) {
			inText = true;
			// Clears the previous label so each text element collects only its own characters.
			text.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may split one text across several calls, so pieces are appended until the end tag.
		if (inText)
			text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = name(localName, qName);
		if ("text".equals(name) && inText) {
			inText = false;
			String label = text.toString().trim();
			// The label goes to the innermost open navPoint, so a nested point's label never lands
			// on its parent.
			open.peek().setNavLabel(label);
			navLabels.add(label);
		} else if ("navLabel".equals(name)) {
			inLabel = false;
		} else if ("navPoint".equals(name) && !open.isEmpty()) {
			// Only pops when something is open, so a stray end tag can't empty the stack too far.
			open.pop();
		}
	}

	private static String name(String localName, String qName) {
		// localName is empty when the parser is not namespace-aware, so qName is used instead. Any
		// prefix is then dropped, so "ncx:navPoint" matches "navPoint".
		String n = localName == null || localName.length() == 0 ? qName : localName;
		int i = n.indexOf(':');
		return i < 0 ? n : n.substring(i + 1);
	}

	/** The labels of the nav points, in the order of {@link #getNavPointList()}. */
	public ArrayList<String> getNavLabels() {
		return navLabels;
	}

	public ArrayList<TOCItem> getNavPointList() {
		return navPointList;
	}
}

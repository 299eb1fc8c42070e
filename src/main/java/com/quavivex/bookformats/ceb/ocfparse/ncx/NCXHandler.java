/*
 * Builds table-of-contents entries from an NCX document as the parser calls back into this
 * handler. startElement creates a NavPoint for each navPoint element that matches the navMap
 * patterns and has a playOrder, and makes it the current point. characters buffers text, and
 * endElement uses that text: it sets the label of the current point, or, when the navPoint had no
 * playOrder, records the label in map under its id. A content element sets the current point's
 * source. After parsing, getNavLabels picks plain or volume-prefixed labels based on how many
 * entries had no playOrder.
 */
package com.quavivex.bookformats.ceb.ocfparse.ncx;

import com.quavivex.bookformats.TOCItem;
import com.quavivex.bookformats.ceb.ocfparse.util.XMLElementUtil;
import com.quavivex.bookformats.ceb.resources.ChangeStringInterface;
import com.quavivex.bookformats.ceb.xml.parser.XMLElement;
import com.quavivex.bookformats.ceb.xml.parser.XMLHandler;
import com.quavivex.bookformats.ceb.xml.parser.XMLParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 解析TOC信息
 * 
 */
public class NCXHandler implements XMLHandler {
	private NavPoint curentNavPoint;
	private String id;
	/**
	 * Holds only the text seen since the last end tag, because endElement clears it every time.
	 */
	StringBuffer buf = new StringBuffer();
	private ArrayList<TOCItem> navPointList = new ArrayList<TOCItem>();
	/**
	 * Labels of navPoints that had no playOrder, keyed by id; its size also numbers the volume
	 * prefix.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	private Vector<String> navLabels = new Vector<String>();
	private Vector<String> navTempLabels = new Vector<String>();
	XMLParser parser;
	private ChangeStringInterface changeStringInterface;

	NCXHandler(XMLParser parser, ChangeStringInterface changeStringInterface) {
		this.parser = parser;
		this.changeStringInterface = changeStringInterface;
	}

	public void characters(char[] ch, int start, int length) {
		String string = new String(ch, start, length);
		// Only a chunk that is exactly one newline is skipped; newlines inside longer chunks are
		// kept in the label.
		if (!string.equals("\n")) {
			buf.append(ch, start, length);
		}
	}

	public void startElement() {
		XMLElement element = parser.getCurrentElement();

		if (XMLElementUtil.match(element, "navPoint/navMap") || XMLElementUtil.match(element, "navPoint/navPoint/navMap")) {
			id = element.getAttribute("id");

			String idTemp = element.getAttribute("playOrder");
			// A navPoint without playOrder sets the current point to null, so its label goes into
			// map instead of onto a NavPoint.
			if (idTemp != null) {
				NavPoint np = new NavPoint();
				np.setId(id);
				np.setPlayOrder(idTemp);
				navPointList.add(np);
				curentNavPoint = np;
			} else {
				curentNavPoint = null;
			}
		}
	}

	public void endElement() {
		XMLElement element = parser.getCurrentElement();
		if (XMLElementUtil.match(element, "text/navLabel/navPoint") || XMLElementUtil.match(element, "text/navLabel/navPoint/navPoint")) {
			String navLabel = buf.toString();
			if (curentNavPoint != null) {
				// Walks up three ancestors from the text element and keeps a prefixed label only
				// when that third ancestor has an id.
				XMLElement text_navLabel_navPoint = element.getParent();
				if (text_navLabel_navPoint != null) {
					XMLElement text_navLabel = text_navLabel_navPoint.getParent();
					if (text_navLabel != null) {
						XMLElement text = text_navLabel.getParent();
						if (text != null) {
							String text_id = text.getAttribute("id");
							if (text_id != null) {
								// Numbers the volume by how many playOrder-less labels were
								// recorded so far; with two already in map, label "X" becomes "卷2
								// X".
								String temp = "卷" + map.size() + "  " + navLabel;
								if (changeStringInterface != null) {
									temp = changeStringInterface.changeString(temp);
								}
								navTempLabels.add(temp);
							}
						}
					}
				}
				curentNavPoint.setNavLabel(navLabel);
			} else {
				// Null or empty ids are not recorded, and a repeated id overwrites its earlier
				// label without raising map.size().
				if (id != null && !id.equals("")) {
					map.put(id, navLabel);
				}
			}
		} else if (XMLElementUtil.match(element, "content/navPoint") || XMLElementUtil.match(element, "content/navPoint/navPoint")) {
			if (curentNavPoint != null) {
				String src = element.getAttribute("src");
				curentNavPoint.setContentSrc(src);

			}
		}
		// Cleared at every end tag so text from one element never leaks into the next label.
		buf.delete(0, buf.length());
	}

	public ArrayList<TOCItem> getNavPointList() {
		return navPointList;
	}

	public Vector<String> getNavLabels() {
		// Built once on the first call; later calls return the same vector even if parsing
		// continued afterwards.
		if (navLabels.isEmpty()) {
			// With zero or one playOrder-less entry, every point's own label is used; with two or
			// more, the prefixed labels are used, which may be empty.
			if (map.size() <= 1) {
				for (TOCItem navPoint : navPointList) {
					navLabels.add(navPoint.navLabel);
				}
			} else {
				if (navTempLabels.size() > 0) {
					navLabels.addAll(navTempLabels);
				}
			}
		}
		return navLabels;
	}

}

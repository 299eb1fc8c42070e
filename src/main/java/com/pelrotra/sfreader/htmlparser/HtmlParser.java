/*
 * Walks a parsed HTML tree once, collecting text into a paragraph buffer that is flushed into the
 * PageData at block boundaries, line breaks and images. Each flush trims the text, passes it
 * through the plugin's string change if there is one, appends it to the shared content and records
 * its range in a TextElement. Images become ImageElements in document order. The stream and string
 * entry points differ only in how the document is parsed.
 */
package com.pelrotra.sfreader.htmlparser;

import android.text.TextUtils;

import com.quavivex.bookformats.FormatPlugin;
import com.quavivex.bookformats.ImageElement;
import com.quavivex.bookformats.TextElement;
import com.quavivex.bookformats.ceb.resources.ChangeStringInterface;
import com.quavivex.bookformats.ceb.streammagazine.PageData;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns the HTML of a chapter into its PageData: each block (paragraph, heading, list item, line
 * break, line of text ...) with text becomes one TextElement over the chapter text, in the way the other formats
 * lay out their paragraphs, and each image an ImageElement by its src. Text goes through the
 * plugin's ChangeStringInterface when it has one.
 */
public class HtmlParser {

	private static final String CHARSET = "UTF-8";

	private final FormatPlugin mPlugin;

	public HtmlParser(FormatPlugin plugin) {
		mPlugin = plugin;
	}

	public PageData getPageData(InputStream is) throws IOException {
		if (is == null) {
			return null;
		}
		try {
			// Decodes the stream as UTF-8 and resolves no base URI; the stream is closed even if
			// parsing throws.
			return build(Jsoup.parse(is, CHARSET, ""));
		} finally {
			is.close();
		}
	}

	public PageData getPageData(String html) {
		if (html == null) {
			return null;
		}
		return build(Jsoup.parse(html));
	}

	private PageData build(Document document) {
		final PageData pageData = new PageData();
		final StringBuilder paragraph = new StringBuilder();
		// Falls back to the whole document when it has no body, e.g. for an SVG-only page.
		Element root = document.body() != null ? document.body() : document;
		NodeTraversor.traverse(new NodeVisitor() {
			@Override
			public void head(Node node, int depth) {
				if (node instanceof TextNode) {
					// A line break in the text ends a paragraph too (online chapters come with
					// their paragraph tags already turned into line breaks).
					String[] lines = ((TextNode) node).getWholeText().split("\n", -1);
					for (int i = 0; i < lines.length; i++) {
						if (i > 0) {
							addParagraph(pageData, paragraph);
						}
						// Runs of spaces, tabs, carriage returns and form feeds become a single
						// space; the trim in addParagraph removes any at the ends.
						paragraph.append(lines[i].replaceAll("[ \t\r\f]+", " "));
					}
				} else if (node instanceof Element) {
					Element element = (Element) node;
					if ("img".equals(element.normalName()) || "image".equals(element.normalName())) {
						// Pending text is flushed first, so the elements keep the order of text
						// and image in the page.
						addParagraph(pageData, paragraph);
						// SVG image elements give their address in xlink:href instead of src.
						String src = element.hasAttr("src") ? element.attr("src") : element.attr("xlink:href");
						if (!TextUtils.isEmpty(src)) {
							pageData.addResElement(new ImageElement(src));
						}
					} else if (element.isBlock() || "br".equals(element.normalName())) {
						// Flushing on entering a block element and again on leaving it splits
						// "<div>a<p>b</p>c</div>" into "a", "b" and "c".
						addParagraph(pageData, paragraph);
					}
				}
			}

			@Override
			public void tail(Node node, int depth) {
				if (node instanceof Element && ((Element) node).isBlock()) {
					addParagraph(pageData, paragraph);
				}
			}
		}, root);
		// Text after the last block boundary is otherwise still in the buffer.
		addParagraph(pageData, paragraph);
		return pageData;
	}

	private void addParagraph(PageData pageData, StringBuilder paragraph) {
		String text = paragraph.toString().trim();
		// The buffer is emptied even when nothing is added, so repeated flushes in a row add no
		// empty paragraphs.
		paragraph.setLength(0);
		if (text.length() == 0) {
			return;
		}
		ChangeStringInterface change = mPlugin == null ? null : mPlugin.getChangeStringInterface();
		if (change != null) {
			text = change.changeString(text);
			// A paragraph the change turns empty is dropped.
			if (TextUtils.isEmpty(text)) {
				return;
			}
		}
		TextElement element = new TextElement();
		element.setContentSb(pageData.content);
		// The element covers [start, end) of the shared content. For example, after "ab" the next
		// paragraph "cd" spans 2 to 4. Paragraphs are joined with no separator between them.
		element.setStartIndex(pageData.content.length());
		pageData.content.append(text);
		element.setEndIndex(pageData.content.length());
		pageData.addResElement(element);
	}
}

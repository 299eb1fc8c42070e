/*
 * Shows a book one spine item at a time: showChapter decodes the item's bytes, renders them with
 * Html.fromHtml into a padded TextView and scrolls back to the top. navigateTo, nextChapter and
 * previousChapter all resolve to a spine index and go through showChapter. Spine records which
 * index is shown. Nothing can be shown until setSpine has been called.
 */
package com.pelrotra.epub.reader.view.bookview;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrotra.epub.reader.Configuration;

import java.util.ArrayList;
import java.util.List;

import nl.siegmann.epublib.domain.Resource;

/**
 * Shows one chapter of the book (a spine item's HTML as styled text) in a scrolling page.
 */
public class BookView extends ScrollView {

	/** The book's reading order and the chapter shown. */
	public static class Spine {
		private final List<Resource> resources;
		/**
		 * Starts at 0 and changes only after a chapter has rendered successfully.
		 */
		private int position;

		Spine(List<Resource> resources) {
			this.resources = resources;
		}

		public String getCurrentHref() {
			// Null for an empty spine, which has no position to report.
			return resources.isEmpty() ? null : resources.get(position).getHref();
		}

		int indexOf(String href) {
			for (int i = 0; i < resources.size(); i++) {
				// Exact string match against each item's href; the first match wins, and -1 means
				// none.
				if (resources.get(i).getHref().equals(href)) {
					return i;
				}
			}
			return -1;
		}
	}

	private final TextView textView;
	private Spine spine;

	public BookView(Context context) {
		super(context);
		textView = new TextView(context);
		// 16dp converted to pixels, e.g. 32px at a density of 2.0.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics());
		textView.setPadding(padding, padding, padding, padding);
		addView(textView);
	}

	public Spine getSpine() {
		return spine;
	}

	public void setSpine(List<Resource> resources) {
		// Copies the list, so later changes by the caller don't alter the reading order, and
		// resets the position to 0.
		spine = new Spine(new ArrayList<Resource>(resources));
	}

	/** Text size, line spacing and family from the settings. */
	public void applyConfiguration(Configuration config) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getTextSize());
		textView.setLineSpacing(config.getLineSpacing(), 1f);
	}

	/** Shows the chapter of the href (an anchor after '#' is ignored); false when there is none. */
	public boolean navigateTo(String href) {
		if (spine == null || href == null) {
			return false;
		}
		// For example, "ch2.xhtml#sec1" looks up "ch2.xhtml"; the part after the hash doesn't
		// choose a scroll position.
		int hash = href.indexOf('#');
		int index = spine.indexOf(hash < 0 ? href : href.substring(0, hash));
		return index >= 0 && showChapter(index);
	}

	/** Shows the chapter at index of the spine; false when out of range or unreadable. */
	public boolean showChapter(int index) {
		if (spine == null || index < 0 || index >= spine.resources.size()) {
			return false;
		}
		Resource resource = spine.resources.get(index);
		try {
			// The resource's declared input encoding is used, with UTF-8 when it has none.
			String encoding = resource.getInputEncoding() == null ? "UTF-8" : resource.getInputEncoding();
			textView.setText(Html.fromHtml(new String(resource.getData(), encoding)));
		} catch (Exception e) {
			return false;
		}
		// Set only after setText succeeds, so a failed chapter leaves the old text and position in
		// place.
		spine.position = index;
		scrollTo(0, 0);
		return true;
	}

	public boolean nextChapter() {
		// At the last chapter the index goes out of range, so this returns false and nothing
		// changes.
		return spine != null && showChapter(spine.position + 1);
	}

	public boolean previousChapter() {
		return spine != null && showChapter(spine.position - 1);
	}
}

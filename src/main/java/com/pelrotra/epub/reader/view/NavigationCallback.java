/*
 * Getters supply the labels of a list entry; onClick and onLongClick are called when the entry is
 * tapped or held.
 */
package com.pelrotra.epub.reader.view;

/**
 * An entry of the reader's contents or bookmarks list: what it shows and where it leads.
 */
public interface NavigationCallback {

	String getTitle();

	/** For a contents entry: the href of its chapter. */
	String getSubtitle();

	void onClick();

	void onLongClick();
}

/*
 * Immutable value for one voice bar entry: a voicer name plus the resource ids that the adapter
 * uses for the entry's icon and its label text.
 */
package com.pelrotra.sfreader.soundreader;

/**
 * One choice of the voice bar: the voicer name saved when it is picked, its icon and its label.
 */
public class IconItemPO {

	private final String name;
	private final int iconResId;
	private final int textResId;

	public IconItemPO(String name, int iconResId, int textResId) {
		this.name = name;
		this.iconResId = iconResId;
		this.textResId = textResId;
	}

	public String getName() {
		return name;
	}

	public int getIconResId() {
		return iconResId;
	}

	public int getTextResId() {
		return textResId;
	}
}

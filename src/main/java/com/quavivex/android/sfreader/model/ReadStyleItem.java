/*
 * Describes one reading-style choice by id and icon, with a public selection flag that can be
 * changed later.
 */
package com.quavivex.android.sfreader.model;

public class ReadStyleItem {
	public int id;
	public boolean isSelected;
	public int iconResId;

	public ReadStyleItem(int id, int iconResId, boolean isSelected) {
		this.id = id;
		this.iconResId = iconResId;
		this.isSelected = isSelected;
	}
}

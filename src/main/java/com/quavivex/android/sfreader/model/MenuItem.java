/*
 * Describes one menu entry by id, icon resource, label and showType, all set once by the
 * constructor.
 */
package com.quavivex.android.sfreader.model;

public class MenuItem {
	public int id;
	public int iconResId;
	public String name;
	public int showType;

	public MenuItem(int id, int iconResId, String name, int showType) {
		this.id = id;
		this.iconResId = iconResId;
		this.name = name;
		this.showType = showType;
	}
}

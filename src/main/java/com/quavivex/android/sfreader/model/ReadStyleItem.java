package com.quavivex.android.sfreader.model;

public class ReadStyleItem {
	public int id;
	public boolean isSelected;
	public int iconResId;
	public int styleId;

	public ReadStyleItem(int styleId, int iconResId, boolean isSelected) {
		this.styleId = styleId;
		this.iconResId = iconResId;
		this.isSelected = isSelected;
	}
}

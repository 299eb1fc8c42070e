/*
 * Adds no behaviour of its own: implementing BaseWidgetList.CheckWidget marks this CheckBox as the
 * one the list looks for, and all checked-state handling stays in CheckBox.
 */
package com.quavivex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** The check box of a {@link BaseWidgetList} row: the list finds it and keeps its checked rows. */
public class WidgetCheckBox extends CheckBox implements BaseWidgetList.CheckWidget {

	public WidgetCheckBox(Context context) {
		super(context);
	}

	public WidgetCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

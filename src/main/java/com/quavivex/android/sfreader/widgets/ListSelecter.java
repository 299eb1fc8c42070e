/*
 * Contract for a list whose items can be picked. Implementers keep the picks and the select-mode
 * flag; callers toggle with selectItem, fill with selectAll or setSelectData, and read a copy
 * through getSelect.
 */
package com.quavivex.android.sfreader.widgets;

import java.util.ArrayList;

/** A list whose items can be picked: select mode on and off, single picks, all, and the picks. */
public interface ListSelecter {

	void setSelectEnabled(boolean enabled);

	boolean isSelectEnabled();

	/** Replaces the picks with datas. */
	void setSelectData(ArrayList<?> datas);

	void selectAll();

	void selectItem(int position);

	/** A copy of the picked items. */
	ArrayList<?> getSelect();
}

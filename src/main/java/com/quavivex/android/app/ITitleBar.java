/*
 * Contract for three title bar buttons, each addressed by a fixed menu item id that the click
 * handling matches on.
 */
package com.quavivex.android.app;

/**
 * The title bar's buttons. A button shown reaches onOptionsItemSelected as a MenuItem with its id.
 */
public interface ITitleBar {
	/**
	 * The ids are distinct, so onOptionsItemSelected can tell the buttons apart.
	 */
	int MENU_ITEM_ID_LEFT_BUTTON = 1;

	int MENU_ITEM_ID_RIGHT_BUTTON = 2;

	int MENU_ITEM_ID_MIDDLE_RIGHT_BUTTON = 3;

	void setLeftButtonEnabled(boolean enabled);

	void setRightButtonEnabled(boolean enabled);

	void setMiddleRightButtonEnabled(boolean enabled);

	/** Sets the button's text and icon (0: none); bgResId is its background (0: default). */
	void setLeftButton(String text, int iconResId, int bgResId);

	void setRightButton(String text, int iconResId, int bgResId);

	void setMiddleRightButton(String text, int iconResId, int bgResId);
}

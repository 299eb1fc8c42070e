/*
 * Implements the title bar buttons as options menu items. Each setter updates a TitleButton and
 * calls invalidateOptionsMenu; onPrepareOptionsMenu then rebuilds the three items from that state.
 * A change to a button therefore shows only after the menu is prepared again.
 */
package com.quavivex.android.app;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the screens with a title bar: its left, right and middle-right buttons are the items of
 * the options menu, so a press reaches onOptionsItemSelected with the ITitleBar id.
 */
public abstract class BaseContextActivity extends AbsContextActivity implements ITitleBar {

	/** The activity itself, for anonymous classes. */
	protected Activity this_ = this;

	/**
	 * The order values 0, 1 and 2 keep left, middle-right and right in that order within the menu.
	 */
	private final TitleButton mLeftButton = new TitleButton(MENU_ITEM_ID_LEFT_BUTTON, 0);
	private final TitleButton mMiddleRightButton = new TitleButton(MENU_ITEM_ID_MIDDLE_RIGHT_BUTTON, 1);
	private final TitleButton mRightButton = new TitleButton(MENU_ITEM_ID_RIGHT_BUTTON, 2);

	/** One button of the title bar. */
	private static class TitleButton {
		final int id;
		final int order;
		/**
		 * Starts false, so a button stays hidden until its enabled setter is called with true.
		 */
		boolean enabled;
		String text;
		int iconResId;

		TitleButton(int id, int order) {
			this.id = id;
			this.order = order;
		}

		void addTo(Menu menu) {
			// Removing the old item first means repeated preparation never adds duplicates, and a
			// disabled button simply stays removed.
			menu.removeItem(id);
			if (!enabled) {
				return;
			}
			// A null text is shown as an empty title.
			MenuItem item = menu.add(Menu.NONE, id, order, text == null ? "" : text);
			if (iconResId != 0) {
				item.setIcon(iconResId);
			}
		}
	}

	@Override
	public void setLeftButtonEnabled(boolean enabled) {
		mLeftButton.enabled = enabled;
		invalidateOptionsMenu();
	}

	@Override
	public void setRightButtonEnabled(boolean enabled) {
		mRightButton.enabled = enabled;
		invalidateOptionsMenu();
	}

	@Override
	public void setMiddleRightButtonEnabled(boolean enabled) {
		mMiddleRightButton.enabled = enabled;
		invalidateOptionsMenu();
	}

	@Override
	public void setLeftButton(String text, int iconResId, int bgResId) {
		setButton(mLeftButton, text, iconResId, bgResId);
	}

	@Override
	public void setRightButton(String text, int iconResId, int bgResId) {
		setButton(mRightButton, text, iconResId, bgResId);
	}

	@Override
	public void setMiddleRightButton(String text, int iconResId, int bgResId) {
		setButton(mMiddleRightButton, text, iconResId, bgResId);
	}

	/** A menu item has no background of its own: bgResId is not shown. */
	private void setButton(TitleButton button, String text, int iconResId, int bgResId) {
		button.text = text;
		button.iconResId = iconResId;
		invalidateOptionsMenu();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		mLeftButton.addTo(menu);
		mMiddleRightButton.addTo(menu);
		mRightButton.addTo(menu);
		return super.onPrepareOptionsMenu(menu);
	}
}

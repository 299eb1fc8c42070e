/*
 * Keeps one process-wide controller that holds the current Theme object and its style number. The
 * two are always kept matching: both start as blue, and setTheme replaces both only for a known
 * style. Callers read getTheme for resource ids and getCurrentThemeStyle for the number to store.
 */
package com.quavivex.android.sfreader.theme;

/**
 * Holds the current theme. Styles are numbered as PreferencesUtil stores them (1, the default,
 * is blue).
 */
public class ThemeController {

	public static final int THEME_BLUE = 1;
	public static final int THEME_FASHION = 2;
	public static final int THEME_GOLD = 3;

	private static ThemeController sInstance;

	private int currentThemeStyle = THEME_BLUE;
	private Theme theme = new ThemeBlue();

	/**
	 * The lock makes sure concurrent first calls get one shared instance.
	 */
	public static synchronized ThemeController getInstance() {
		if (sInstance == null) {
			sInstance = new ThemeController();
		}
		return sInstance;
	}

	public Theme getTheme() {
		return theme;
	}

	public int getCurrentThemeStyle() {
		return currentThemeStyle;
	}

	/** Switches to the style; false (and no change) for an unknown style. */
	public boolean setTheme(int themeStyle) {
		// Each switch builds a new theme object, even when the chosen style is the current one.
		Theme newTheme;
		switch (themeStyle) {
		case THEME_BLUE:
			newTheme = new ThemeBlue();
			break;
		case THEME_FASHION:
			newTheme = new ThemeFashion();
			break;
		case THEME_GOLD:
			newTheme = new ThemeGold();
			break;
		// An unknown style, for example 4 or 0, returns before any field is touched, so the
		// current theme stays.
		default:
			return false;
		}
		theme = newTheme;
		currentThemeStyle = themeStyle;
		return true;
	}
}

/*
 * Lists the resource ids that one look of the app supplies: the button images, the text colours,
 * the bar backgrounds, a dialog style and a toast background. ThemeController picks a concrete
 * subclass, and callers read the ids from it.
 */
package com.quavivex.android.sfreader.theme;

/**
 * 主题: the resource ids (drawables, colours, strings, style) one look of the app uses.
 */
public abstract class Theme {

	/**
	 * Each button comes as a pair of ids, its normal image and its pressed image.
	 */
	public abstract int btnBookShelf();

	public abstract int btnBookShelfPressed();

	public abstract int btnBookRank();

	public abstract int btnBookRankPressed();

	public abstract int btnBookLibrary();

	public abstract int btnBookLibraryPressed();

	public abstract int btnBookSearch();

	public abstract int btnBookSearchPressed();

	public abstract int btnSystemMenu();

	public abstract int btnSystemMenuPressed();

	public abstract int textChangeChaneleTip();

	public abstract int textColorChangeChannelTip();

	public abstract int textColorContent();

	public abstract int textColorSearchTip();

	public abstract int textColorUserInfoTitle();

	public abstract int headerBarBackgroud();

	public abstract int headerBarColor();

	public abstract int headerImg();

	public abstract int footerBarBackgroud();

	public abstract int btnFooterBarBtnBgPressed();

	public abstract int windowBackgroud();

	/**
	 * A style resource id, unlike the drawable and colour ids around it.
	 */
	public abstract int dialogStyle();

	public abstract int toastBackgroud();
}

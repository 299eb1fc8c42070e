/*
 * Holds the gold theme's resource ids. Each method returns a fixed R constant, the same ones
 * ThemeBlue and ThemeFashion return, except headerBarColor, which returns the literal -1. Nothing
 * is stored, so the methods can be called in any order and as often as needed.
 */
package com.quavivex.android.sfreader.theme;

import com.norsavik.android.sfreader.R;

/**
 * 黄金UI
 */
public class ThemeGold extends  Theme{
	/**
	 * 书架
	 * 
	 * @return
	 */
	public int btnBookShelf() {
		// Methods lacking @Override still override Theme's, since ThemeBlue marks the same
		// signatures with it. Without the annotation, a renamed base method would leave these
		// compiling silently as new methods.
		int colorId = R.drawable.btn_book_shelf;
		return colorId;
	}
	public int btnBookShelfPressed() {
		// Each button has a normal and a pressed drawable; the footer nav button has only the
		// pressed one, from btnFooterBarBtnBgPressed.
		int colorId = R.drawable.btn_book_shelf_pressed;
		return colorId;
	}

	/**
	 * 排行
	 * 
	 * @return
	 */
	public int btnBookRank() {
		int colorId = R.drawable.btn_book_rank;
		return colorId;
	}
	public int btnBookRankPressed() {
		int colorId = R.drawable.btn_book_rank_pressed;
		return colorId;
	}

	/**
	 * 书库
	 * 
	 * @return
	 */
	public int btnBookLibrary() {
		int colorId = R.drawable.btn_book_library;
		return colorId;
	}
	public int btnBookLibraryPressed() {
		int colorId = R.drawable.btn_book_library_pressed;
		return colorId;
	}

	/**
	 * 搜索
	 * 
	 * @return
	 */
	public int btnBookSearch() {
		int colorId = R.drawable.btn_book_search;
		return colorId;
	}
	public int btnBookSearchPressed() {
		int colorId = R.drawable.btn_book_search_pressed;
		return colorId;
	}

	/**
	 * 菜单
	 * 
	 * @return
	 */
	public int btnSystemMenu() {
		int colorId = R.drawable.btn_system_menu;
		return colorId;
	}

	public int btnSystemMenuPressed() {
		int colorId = R.drawable.btn_system_menu_pressed;
		return colorId;
	}

	/**
	 * 更换风格的提示文字
	 * 
	 * @return
	 */
	public int textChangeChaneleTip() {
		// A string resource id, not a color, despite the variable name.
		int colorId = R.string.tip_change_channel;
		return colorId;
	}

	public int textColorChangeChannelTip() {
		int colorId = R.color.yellow;
		return colorId;
	}
	/**
	 * 显示的内容的颜色
	 * @return
	 */
	public int textColorContent(){
		// A color resource id; resolve it with Resources.getColor before using it as a text color.
		int colorId = R.color.black;
		return colorId;
	}

	/**
	 * 搜索的提示文字
	 * 
	 * @return
	 */
	public int textColorSearchTip() {
		int colorId = R.color.white;
		return colorId;
	}

	@Override
	public int textColorUserInfoTitle() {
		int colorId = R.color.yellow;
		return colorId;
	}

	/**
	 * 头部区域的背景资源
	 * 
	 * @return
	 */
	public int headerBarBackgroud() {
		int backgroudResId = R.drawable.head_bar_bg;
		return backgroudResId;
	}

	/**
	 * 头部区域的颜色值
	 * 
	 * @return
	 */
	public int headerBarColor() {
		// Returns -1 directly instead of an R constant; passing it to a resource lookup would
		// throw Resources.NotFoundException.
		int colorValue = -1;
		return colorValue;
	}

	/**
	 * 头部View的图标
	 * 
	 * @return
	 */
	public int headerImg() {
		int resId = R.drawable.header_img;
		return resId;
	}

	/**
	 * 底部View的背景
	 * 
	 * @return
	 */
	public int footerBarBackgroud() {
		int backgroudResId = R.drawable.foot_bar_bg;
		return backgroudResId;
	}

	/**
	 * 底部导航按钮的背景
	 * 
	 * @return
	 */
	public int btnFooterBarBtnBgPressed() {
		int btnFooterBarBtnBg = R.drawable.nav_btn_pressed;
		return btnFooterBarBtnBg;
	}

	/**
	 * 默认的窗口背景色
	 * @return
	 */
	@Override
	public int windowBackgroud() {
		int windowBackgroudResId = R.drawable.window_bg;
		return windowBackgroudResId;
	}
	/**
	 * 默认的对话框的窗口风格
	 * @return
	 */
	@Override
	public int dialogStyle() {
		int dialogStyleResId = R.style.CustomDialog ;
		return dialogStyleResId;
	}
	/**
	 * 默认的弹出提示view的背景图片
	 * @return
	 */
	@Override
	public int toastBackgroud(){
		int toastBackgroudResId = R.drawable.dialog_bg;
		return toastBackgroudResId;
	}
}

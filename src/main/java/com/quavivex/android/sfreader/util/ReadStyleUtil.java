package com.quavivex.android.sfreader.util;

import android.content.Context;
import android.graphics.Color;

/**
 * Maps style ids to fixed text and background colors and stores the chosen combination through
 * PreferencesUtil. The ids are not contiguous: 5 is unassigned.
 */
public final class ReadStyleUtil {
	
	/**
	 * Neither color lookup handles this id, so it gets the fallback colors: a white background and
	 * black text.
	 */
	public static final int READ_STYLE_NO = -1;
	
	/** 亮白 */
	public static final int READ_STYLE_WHITE = 0;
	
	/** 黑夜 */
	public static final int READ_STYLE_NIGHT = 1;
	
	/** 绿色 */
	public static final int READ_STYLE_GREEN = 2;

	/** 亮黄 */
	public static final int READ_STYLE_YELLOW = 3;

	/** 亮粉 */
	public static final int READ_STYLE_PINK = 4;
	
	/** 水蓝 */
	public static final int READ_STYLE_BLUE = 6;
	
	/** 棕色 */
	public static final int READ_STYLE_BROWN = 7;
	
	/** 深灰 */
	public static final int READ_STYLE_DARK_GRAY = 8;
	
	/** 深蓝 */
	public static final int READ_STYLE_DARK_BLUE = 9;
	
	/** 深绿 */
	public static final int READ_STYLE_DARK_GREEN = 10;
	
	/** 自定义 */
	public static final int READ_STYLE_CUSTOM = 100;

	/**设置阅读的样式*/
	public static boolean saveStyle(Context c, int style) {
		PreferencesUtil op = PreferencesUtil.getInstance(c);
		// A preset counts as changed if the stored id or either stored color differs, so colors
		// that no longer match the preset are reset to its values. Returns true only when it
		// writes.
		boolean isChange = style != op.getReadStyle();
		if (op.getReadTextColor() != getTextColor(style)) {
			isChange = true;
		}
		if (op.getReadBgColor() != getBackgroudColor(style)) {
			isChange = true;
		}
		
        if(isChange) {
        	op.setReadStyleParam(style, getTextColor(style), getBackgroudColor(style));
        }
        return isChange;
	}
	
	/**设置阅读的样式*/
	public static boolean saveCustomStyle(Context c, int textColor, int bgColor) {
		PreferencesUtil op = PreferencesUtil.getInstance(c);
		// Only the colors are compared, not the stored style id. If both colors already match,
		// nothing is written and the previous id stays.
		boolean isChange = false;
		if (op.getReadTextColor() != textColor) {
			isChange = true;
		}
		if (op.getReadBgColor() != bgColor) {
			isChange = true;
		}
		
        if(isChange) {
        	op.setReadStyleParam(READ_STYLE_CUSTOM, textColor, bgColor);
        }
        return isChange;
	}
		
	public static int getStyle(Context c) {
		return PreferencesUtil.getInstance(c).getReadStyle();
	}
	
	public static int getBackgroud(int mode) {
        int color = 0;
        return color;
    }
	
	/**
	 * Unknown ids, including READ_STYLE_NO and READ_STYLE_CUSTOM, take the default branch.
	 */
	public static int getBackgroudColor(int mode) {
        int color = 0;
        switch (mode) {
        case READ_STYLE_WHITE:
            color = Color.parseColor("#e0e0e0");
            break;
        case READ_STYLE_NIGHT:
			color = Color.parseColor("#333333");
            break;
        case READ_STYLE_GREEN:
			color = Color.parseColor("#c8edcc");
            break;
        case READ_STYLE_YELLOW:
			color = Color.parseColor("#f0e6c3");
            break;
        case READ_STYLE_PINK:
			color = Color.parseColor("#ffdcda");
            break;
        case READ_STYLE_BLUE:
			color = Color.parseColor("#cbdeef");
            break;
        case READ_STYLE_BROWN:
            color = Color.parseColor("#35271a");
            break;
        case READ_STYLE_DARK_GRAY:
			color = Color.parseColor("#777777");
            break;
        case READ_STYLE_DARK_BLUE:
			color = Color.parseColor("#173341");
            break;
        case READ_STYLE_DARK_GREEN:
        	color = Color.parseColor("#263d33");
        	break;
        default:
        	// -1 as an ARGB int is 0xFFFFFFFF, which is opaque white and the same value as
        	// Color.WHITE.
        	color = -1;
        	break;
        }
        return color;
    }
	
	public static int getTextColor(int mode) {
		// Black is the fallback for any id not listed below.
		int color = Color.BLACK;
		switch (mode) {
		case READ_STYLE_WHITE:
			color = Color.parseColor("#414141");
            break;
		case READ_STYLE_NIGHT:
			color = Color.parseColor("#808080");
            break;
		case READ_STYLE_GREEN:
			color = Color.parseColor("#2b372d");
            break;
		case READ_STYLE_YELLOW:
			color = Color.parseColor("#3f2d19");
            break;
		case READ_STYLE_PINK:
			color = Color.parseColor("#3d3230");
            break;
		case READ_STYLE_BLUE:
			color = Color.parseColor("#202e39");
            break;
		case READ_STYLE_BROWN:
			color = Color.parseColor("#b3a99f");
            break;
		case READ_STYLE_DARK_GRAY:
			color = Color.parseColor("#101010");
            break;
		case READ_STYLE_DARK_BLUE:
			color = Color.parseColor("#a2afb7");
            break;
		case READ_STYLE_DARK_GREEN:
			color = Color.parseColor("#a8beb1");
            break;
		default:
			break;
		}
        return color;
    }
	
	/**
	 * 判断是否应该用颜色
	 * @param mode
	 * @return
	 */
	public static boolean isColor(int mode){
		return true;
	}
}

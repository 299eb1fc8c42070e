/*
 * Converts between simplified and traditional Chinese one character at a time. Each char found in
 * the ChineseChar lookup maps is replaced, and any other char is kept unchanged, so the output is
 * as long as the input.
 */
package com.quavivex.android.util;

/**
 * 汉语繁简体转换
 */
public final class ChineseTranslate {

	/**
	 * 简体转繁体
	 * 
	 * @param simplifiedText
	 *            简体内容
	 * @return 转换成繁体后的内容
	 */
	public static final String sim2Tra(String simplifiedText) {
		return translate(simplifiedText, true);
	}

	/**
	 * 繁体转简体
	 * 
	 * @param traditionalText
	 *            繁体内容
	 * @return 转换成简体后的内容
	 */
	public static final String tra2Sim(String traditionalText) {
		return translate(traditionalText, false);
	}

	private static final String translate(String srcText, boolean isSimpleToTra) {
		// Null and empty input come back as given.
		if (srcText == null || srcText.length() == 0) {
			return srcText;
		}
		StringBuilder sb = new StringBuilder(srcText);
		int len = srcText.length();
		for (int i = 0; i < len; i++) {
			Character c = sb.charAt(i);
			Character t = null;
			if (isSimpleToTra) {
				t = ChineseChar.sim2TraMap.get(c);
			} else {
				t = ChineseChar.tra2SimMap.get(c);
			}
			if (t != null) {
				// Replacing in place by index is possible only because each mapping is one char to
				// one char.
				sb.setCharAt(i, t);
			}
		}
		return sb.toString();
	}
}

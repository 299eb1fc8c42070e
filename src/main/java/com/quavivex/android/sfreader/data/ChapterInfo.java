/*
 * Serializable chapter record with public fields, whose toString returns the chapter name, or ""
 * when the name is null or empty, so callers that print it never get null.
 */
package com.quavivex.android.sfreader.data;

import android.text.TextUtils;

import java.io.Serializable;

public class ChapterInfo implements Serializable{
	private static final long serialVersionUID = 12913022025126504L;
	public static final int COST_TYPE_PAY = 1;
	public static final int COST_TYPE_ORDER = 2;
	public static final int COST_TYPE_FREE = 0;
	public String chapterID;
	public String contentNum;
	public String chapterName;
	public int type;
	public String content;
	public boolean isBespoken;// 标识该段落是否已预约
	public boolean isEnough;// 标识版权商剩余版权量是否充足
	@Override
	public String toString() {
		if (TextUtils.isEmpty(chapterName)) {
			return "";
		}
		return chapterName;
		
	}
}

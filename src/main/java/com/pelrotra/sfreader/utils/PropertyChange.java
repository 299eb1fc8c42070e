/*
 * Holds a message and its raw id and force-show strings. processRawData parses them into id and
 * isForceShow, and sets isValid only when all three strings are non-empty and rawId parses as an
 * integer.
 */
package com.pelrotra.sfreader.utils;

import android.text.TextUtils;

public class PropertyChange {
	public int id;
	public boolean isForceShow;
	public String msg;
	
	public String rawId;
	public String rawIsForceShow;

	private boolean isValid;
	
	public void processRawData() {
		if(TextUtils.isEmpty(rawId) || TextUtils.isEmpty(rawIsForceShow)
				|| TextUtils.isEmpty(msg)) {
			return;
		}
		
		try {
			id = Integer.valueOf(rawId);
			isForceShow = Boolean.valueOf(rawIsForceShow);
			isValid = true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isValid() {
		return isValid;
	}
}

/*
 * Joins page, area and operation with the separator, and adds the value only when it is neither
 * null nor empty. A null area or operation is appended as the text "null".
 */
package com.pelrotra.sfreader.analysis;

import android.text.TextUtils;

/**
 * Reports an event given as page, area and operation, with an optional value at the end, e.g.
 * ("BookReaderActivity", "volumeTurnPage", "nextPage", "") gives
 * "BookReaderActivity-volumeTurnPage-nextPage".
 */
public class CommonAnalysts extends BaseClientAnalysts {

	/**
	 * A null page throws, since the StringBuilder starts from it.
	 */
	public static void sendAnalysts(String page, String area, String operation, String value) {
		StringBuilder sb = new StringBuilder(page);
		sb.append(SEPARATOR).append(area);
		sb.append(SEPARATOR).append(operation);
		if (!TextUtils.isEmpty(value)) {
			sb.append(SEPARATOR).append(value);
		}
		sendData(sb.toString());
	}
}

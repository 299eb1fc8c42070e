/*
 * Holds what the analytics reporters share: the separator used to build keys, and sendData, which
 * passes a key to OfflineRecord.onEvent under one fixed event id.
 */
package com.pelrotra.sfreader.analysis;

import com.quavivex.android.sfreader.util.IProguardFilter;
import com.pelrotra.sfreader.utils.UmengUtil;

/**
 * Base of the client analytics reporters: each builds an event key from its tags joined by
 * SEPARATOR and hands it to sendData, which stores it as a user-defined event row in the
 * OfflineRecord batch (uploaded with the other rows).
 */
public abstract class BaseClientAnalysts implements IProguardFilter {

	protected static final String SEPARATOR = "-";

	/** The id the event rows are stored under; the key goes in their param. */
	protected static final String EVENT_ID = UmengUtil.EVENT_ID_CLICK_BUTTON;

	protected static void sendData(String extra) {
		// The key goes in the second argument; the remaining arguments are always null and 0.
		OfflineRecord.onEvent(EVENT_ID, extra, null, 0);
	}
}

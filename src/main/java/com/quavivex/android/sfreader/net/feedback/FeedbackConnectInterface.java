/*
 * Single-method contract; callers must handle a null return before parsing the text.
 */
package com.quavivex.android.sfreader.net.feedback;

import com.quavivex.android.sfreader.net.data.RequestData;

/**
 * Sends a feedback request; returns the reply text, or null when no reply was obtained.
 */
public interface FeedbackConnectInterface {
	String connect(RequestData data);
}

/*
 * Carries a single flag, smsOrderState, which stays false unless it is set.
 */
package com.quavivex.android.sfreader.data;

public class BusinessState {
	public boolean smsOrderState;
}

/*
 * Carries a single int supportValue, which is zero until set.
 */
package com.quavivex.android.sfreader.data;

public class SupportComment {
	public int supportValue;
}

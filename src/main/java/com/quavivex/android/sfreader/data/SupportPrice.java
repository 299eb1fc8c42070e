/*
 * Carries a single price, kept as a string.
 */
package com.quavivex.android.sfreader.data;

public class SupportPrice {
	public String price;
}

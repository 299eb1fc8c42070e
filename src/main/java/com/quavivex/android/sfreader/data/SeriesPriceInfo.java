/*
 * Pairs a productId with int price and days values.
 */
package com.quavivex.android.sfreader.data;

public class SeriesPriceInfo {
	public String productId;
	public int price;
	public int days;
}

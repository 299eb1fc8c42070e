/*
 * Holds a product ID and its fee description text.
 */
package com.quavivex.android.sfreader.data;

public class ProductInfo {
	public String productID;
	public String feeDescription;
}

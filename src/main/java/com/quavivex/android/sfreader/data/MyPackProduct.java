/*
 * Holds PackProductInfo and RecommendPackProduct lists, both null until assigned.
 */
package com.quavivex.android.sfreader.data;

import java.util.ArrayList;

public class MyPackProduct {
	public ArrayList<PackProductInfo> productList;
	public ArrayList<RecommendPackProduct> recommendPackProductList;
}

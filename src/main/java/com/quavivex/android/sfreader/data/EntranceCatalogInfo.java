/*
 * Pairs a catalog ID with its name as plain strings.
 */
package com.quavivex.android.sfreader.data;

public class EntranceCatalogInfo {
	public String catalogID;
	public String catalogName;
}

/*
 * Holds id, name and pconfigId, all as plain strings.
 */
package com.quavivex.android.sfreader.data;

public class ReadTag {
	public String id;
	public String name;
	public String pconfigId;
}

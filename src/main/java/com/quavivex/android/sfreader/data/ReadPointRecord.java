/*
 * Pairs an int readPointValue with a deadline kept as a string.
 */
package com.quavivex.android.sfreader.data;

public class ReadPointRecord {
	public int readPointValue;
	public String deadline;
}

/*
 * Holds a level string with int levelValueMin and levelValueMax values.
 */
package com.quavivex.android.sfreader.data;

public class UserLevel {
	public String level;
	public int levelValueMin;
	public int levelValueMax;
}

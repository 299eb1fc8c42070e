/*
 * Holds a number and a name as plain strings.
 */
package com.quavivex.android.sfreader.data;

public class Contact {
	public String number;
	public String name;
}

/*
 * Holds one name/value pair, with both kept as strings.
 */
package com.quavivex.android.sfreader.data;

public class Property {
	public String propertyName;
	public String propertyValue;
}

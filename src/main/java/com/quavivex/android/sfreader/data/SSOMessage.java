/*
 * Holds a resultCode and a seqID, both kept as strings.
 */
package com.quavivex.android.sfreader.data;

public class SSOMessage {
	public String resultCode;
	public String seqID;
}

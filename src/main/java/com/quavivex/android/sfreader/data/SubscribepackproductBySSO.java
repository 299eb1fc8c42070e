/*
 * Holds an SSOURL string and an empPayCode string.
 */
package com.quavivex.android.sfreader.data;

public class SubscribepackproductBySSO {
	public String SSOURL;
	public String empPayCode;
}

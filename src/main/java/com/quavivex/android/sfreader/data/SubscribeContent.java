/*
 * isPresent and isOrdered are strings rather than booleans, stored beside two URL strings.
 */
package com.quavivex.android.sfreader.data;

public class SubscribeContent {
	public String isPresent;
	public String isOrdered;
	public String requestURL;
	public String billingURL;
}

/*
 * Holds an isOrdered flag, chargeMode, empPayCode and the data-package ProductInfo, not the entity
 * class.
 */
package com.quavivex.android.sfreader.data;

public class ContentProductInfo {
	public boolean isOrdered;
	public String chargeMode;
	public ProductInfo productInfo;
	public String empPayCode;
}

/*
 * Holds the fields of one payment order as public strings, amounts and counts included, with no
 * logic of its own.
 */
package com.quavivex.android.sfreader.net.pay;

public class ProductOrder {
	public String partnerId;
	public String productNo;
	public String partnerOrderId;
	public String orderID;
	public String txnAmount;
	public String rating;
	public String partnerName;
	public String goodsName;
	public String goodsCount;
	public String sig;
}

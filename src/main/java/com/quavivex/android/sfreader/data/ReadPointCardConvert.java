/*
 * Holds readCurrency and readCurrencyPeriod values, both kept as strings.
 */
package com.quavivex.android.sfreader.data;

public class ReadPointCardConvert {
	public String readCurrency;
	public String readCurrencyPeriod;
}

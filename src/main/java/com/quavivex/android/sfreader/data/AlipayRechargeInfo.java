/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.quavivex.android.sfreader.data;

public class AlipayRechargeInfo {
}

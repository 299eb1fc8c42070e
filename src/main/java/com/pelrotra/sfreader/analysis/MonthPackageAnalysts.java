/*
 * Reports taps on a package page. The caller's packageId is placed between TAG_PACKAGEINFO and the
 * operation, so events for different packages stay apart.
 */
package com.pelrotra.sfreader.analysis;

public class MonthPackageAnalysts extends BaseClientAnalysts {
	private static final String TAG_PACKAGEINFO = "packageInfo";
	private static final String TAG_OP_CONTCOVER = "contCover";
	private static final String TAG_OP_CONTTITLE = "contTitle";
	private static final String TAG_OP_VIPHELP = "vipHelp";
	private static final String TAG_OP_BUY = "buy";

	public static void clickBookCover(String packageId, int position) {
		// packageId is concatenated as given, so a null id becomes the text "null". The position
		// is sent without any shift.
		sendData(TAG_PACKAGEINFO + SEPARATOR + packageId + SEPARATOR + TAG_OP_CONTCOVER + SEPARATOR + position);
	}

	public static void clickBookTitle(String packageId, int position) {
		sendData(TAG_PACKAGEINFO + SEPARATOR + packageId + SEPARATOR + TAG_OP_CONTTITLE + SEPARATOR + position);
	}

	/**
	 * The help and buy events take no position, only the package id.
	 */
	public static void clickVipHelp(String packageId) {
		sendData(TAG_PACKAGEINFO + SEPARATOR + packageId + SEPARATOR + TAG_OP_VIPHELP);
	}

	public static void clickBuy(String packageId) {
		sendData(TAG_PACKAGEINFO + SEPARATOR + packageId + SEPARATOR + TAG_OP_BUY);
	}

}

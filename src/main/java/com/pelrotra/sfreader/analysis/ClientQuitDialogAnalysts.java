/*
 * Reports taps on the quit dialog. The channel and suggest methods each send TAG_CLIENTQUITPAGE,
 * SEPARATOR and one short operation code to the inherited sendData, while quitDoublceClick sends a
 * fixed key of its own.
 */
package com.pelrotra.sfreader.analysis;

public class ClientQuitDialogAnalysts extends BaseClientAnalysts {
	private static final String TAG_CLIENTQUITPAGE = "thirdPage-clientQuitPage";
	/**
	 * Short operation codes, each sent exactly as written by its clickChannel method.
	 */
	private static final String OP_YC = "yc";
	private static final String OP_CB = "cb";
	private static final String OP_ZZ = "zz";
	private static final String OP_MH = "mh";
	private static final String OP_TS = "ts";
	private static final String OP_SUGGEST = "suggest";

	/**
	 * Sent whole, with no SEPARATOR added, because its parts are already joined inside the
	 * literal.
	 */
	private static final String TAG_QUIT_DOUBLE_CLICK = "specialPage-quit-doubleClick";

	public static void clickChannelYc() {
		sendData(TAG_CLIENTQUITPAGE + SEPARATOR + OP_YC);
	}

	public static void clickChannelCb() {
		sendData(TAG_CLIENTQUITPAGE + SEPARATOR + OP_CB);
	}

	public static void clickChannelZz() {
		sendData(TAG_CLIENTQUITPAGE + SEPARATOR + OP_ZZ);
	}

	public static void clickChannelMh() {
		sendData(TAG_CLIENTQUITPAGE + SEPARATOR + OP_MH);
	}

	public static void clickChannelTs() {
		sendData(TAG_CLIENTQUITPAGE + SEPARATOR + OP_TS);
	}

	public static void suggest() {
		sendData(TAG_CLIENTQUITPAGE + SEPARATOR + OP_SUGGEST);
	}

	public static void quitDoublceClick() {
		sendData(TAG_QUIT_DOUBLE_CLICK);
	}
}

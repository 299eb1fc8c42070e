/*
 * Reports notification pushes and taps as keys built in a StringBuilder. Each key is
 * TAG_SPECIALPAGE, SEPARATOR, TAG_TAG_NOTIFICATION, SEPARATOR, then an operation chosen by
 * isGetui: the gt constant when true, the plain one when false. The channelId overloads add
 * SEPARATOR and the id after that operation, and the others stop there.
 */
package com.pelrotra.sfreader.analysis;

public class NotificationAnalysts extends BaseClientAnalysts {
	private static final String TAG_SPECIALPAGE = "specialPage";
	private static final String TAG_TAG_NOTIFICATION = "notification";
	private static final String TAG_OP_PUSH = "push";
	private static final String TAG_OP_CLICK = "click";
	private static final String TAG_OP_GETUI_PUSH = "gtpush";
	private static final String TAG_OP_GETUI_CLICK = "gtclick";
	
	public static void pushNotification(boolean isGetui) {
		StringBuilder sb = new StringBuilder(TAG_SPECIALPAGE);
		sb.append(SEPARATOR);
		sb.append(TAG_TAG_NOTIFICATION);
		sb.append(SEPARATOR);
		// isGetui only switches between the two push constants; the rest of the key is the same
		// either way.
		if (isGetui) {
			sb.append(TAG_OP_GETUI_PUSH);
		} else {
			sb.append(TAG_OP_PUSH);
		}
		sendData(sb.toString());
	}

	public static void clickNotification(boolean isGetui) {
		StringBuilder sb = new StringBuilder(TAG_SPECIALPAGE);
		sb.append(SEPARATOR);
		sb.append(TAG_TAG_NOTIFICATION);
		sb.append(SEPARATOR);
		if (isGetui) {
			sb.append(TAG_OP_GETUI_CLICK);
		} else {
			sb.append(TAG_OP_CLICK);
		}
		sendData(sb.toString());
	}
	
	public static void pushNotification(String channelId, boolean isGetui) {
		StringBuilder sb = new StringBuilder(TAG_SPECIALPAGE);
		sb.append(SEPARATOR);
		sb.append(TAG_TAG_NOTIFICATION);
		sb.append(SEPARATOR);
		if (isGetui) {
			sb.append(TAG_OP_GETUI_PUSH);
		} else {
			sb.append(TAG_OP_PUSH);
		}
		// The id comes last, after its own SEPARATOR; StringBuilder.append writes a null channelId
		// as "null".
		sb.append(SEPARATOR);
		sb.append(channelId);
		sendData(sb.toString());
	}

	/**
	 * Same layout as the channelId push overload, using the click constants instead.
	 */
	public static void clickNotification(String channelId, boolean isGetui) {
		StringBuilder sb = new StringBuilder(TAG_SPECIALPAGE);
		sb.append(SEPARATOR);
		sb.append(TAG_TAG_NOTIFICATION);
		sb.append(SEPARATOR);
		if (isGetui) {
			sb.append(TAG_OP_GETUI_CLICK);
		} else {
			sb.append(TAG_OP_CLICK);
		}
		sb.append(SEPARATOR);
		sb.append(channelId);
		sendData(sb.toString());
	}

}

/*
 * Holds action and pid with datetimeStart and datetimeEnd, all kept as strings.
 */
package com.quavivex.android.sfreader.data.drm;

public class ProductTicket {
	public String action;
	public String datetimeStart;
	public String datetimeEnd;
	public String pid;
}

/*
 * Holds action, cid, drmcontentid, keyValue and pid, all as strings.
 */
package com.quavivex.android.sfreader.data.drm;

public class ContentTicket {
	public String action;
	public String cid;
	public String drmcontentid;
	public String keyValue;
	public String pid;
}

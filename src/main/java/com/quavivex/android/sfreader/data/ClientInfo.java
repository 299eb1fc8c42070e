/*
 * Carries update details: version, URL, MD5Code, message, an int size and two flags that default
 * to false.
 */
package com.quavivex.android.sfreader.data;

public class ClientInfo {
	public String updateVersion;
	public String updateURL;
	public String MD5Code;
	public boolean mustUpdate;
	public String updateMessage;
	public boolean silenceUpdate;
	public int updateSize;
}

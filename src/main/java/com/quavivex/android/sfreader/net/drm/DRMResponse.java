/*
 * Plain data holder; callers check resultCode before reading content.
 */
package com.quavivex.android.sfreader.net.drm;

/**
 * A ticket reply: resultCode "0" means content holds the (encrypted) ticket.
 */
public class DRMResponse {
	public String resultCode;
	public byte[] content;
}

/*
 * Plain data holder; which id matters depends on requestType.
 */
package com.quavivex.android.sfreader.net.drm;

/**
 * A ticket request: requestType "1" asks for the product ticket of pid, "2" for the content
 * ticket of cid.
 */
public class DRMRequest {
	public String cid;
	public String pid;
	public String requestType;
}

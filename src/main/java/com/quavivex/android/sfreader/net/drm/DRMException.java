/*
 * Checked exception for a DRM reply whose result code is not "0". It carries that code next to the
 * message so callers can branch on it.
 */
package com.quavivex.android.sfreader.net.drm;

public final class DRMException extends Exception {
	private static final long serialVersionUID = 1L;
	private String resultCode;

	public DRMException(String s,String resultCode) {
		super(s);
		this.resultCode = resultCode;
	}
	
	public String getResultCode() {
		return resultCode;
	}
}

/*
 * Single-method contract turning a DRMRequest into a DRMResponse.
 */
package com.quavivex.android.sfreader.net.drm;

/**
 * Fetches a DRM ticket. Returns null when no reply was obtained.
 */
public interface DRMConnectInterface {
	DRMResponse getTicket(DRMRequest request);
}

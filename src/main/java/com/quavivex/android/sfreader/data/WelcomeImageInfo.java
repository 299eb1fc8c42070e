/*
 * Pairs a current and a future StartImageInfo; both are null until set.
 */
package com.quavivex.android.sfreader.data;

public class WelcomeImageInfo {
	public StartImageInfo currentImageInfo;
	public StartImageInfo futureImageInfo;
}

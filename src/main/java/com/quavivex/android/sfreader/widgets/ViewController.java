/*
 * A single hook for a view to free what it holds; the owning screen calls releaseRes when it ends.
 */
package com.quavivex.android.sfreader.widgets;

/** A view holding resources (bitmaps, tasks) that its screen frees when it closes. */
public interface ViewController {

	void releaseRes();
}

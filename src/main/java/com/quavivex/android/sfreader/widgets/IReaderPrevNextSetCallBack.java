/*
 * A single callback that receives the page number text of the page a read view shows, as a
 * ready-made string.
 */
package com.quavivex.android.sfreader.widgets;

/** Told the page number text of the page a read view shows. */
public interface IReaderPrevNextSetCallBack {

	void onSetPageNums(String pageNums);
}

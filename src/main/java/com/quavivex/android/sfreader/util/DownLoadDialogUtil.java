/*
 * Holds only the callback that a download confirmation runs once the user agrees.
 */
package com.quavivex.android.sfreader.util;

/** Download confirmation: the action run once the user agreed to the download. */
public class DownLoadDialogUtil {

	public interface IActionDownLoad {
		/** Starts the download; true when it was started. */
		boolean downLoadAction();
	}
}

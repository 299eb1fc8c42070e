/*
 * Syncs a content's user bookmarks on a background thread and reports through ILoadDataUIRunnadle.
 * onPreRun runs on the calling thread, then onFailUI and onPostRun are posted through runInUI.
 * Each bookmark's showTime is rewritten through CommonUtil.getNowDay before delivery.
 */
package com.quavivex.android.sfreader.presenter;

import com.quavivex.android.sfreader.data.Bookmark;
import com.quavivex.android.sfreader.util.BookmarkUtil;
import com.quavivex.android.sfreader.util.CommonUtil;
import com.quavivex.android.util.LogUtil;

import java.util.ArrayList;

public class BookmarkPresenter extends BasePresenter {

	public static final String ACTION_USER_BOOKMARK_CHECKED = "ACTION_USER_BOOKMARK_CHECKED";

	public static final String ACTION_USER_BOOKMARK_UPDATE = "ACTION_USER_BOOKMARK_UPDATE";

	public static final String ACTION_SYSTEM_BOOKMARK_UPDATE = "ACTION_SYSTEM_BOOKMARK_UPDATE";

	public static final String ACTION_USER_BOOKDEGIST_UPDATE = "ACTION_USER_BOOKDEGIST_UPDATE";

	/**
	 * 同步用户书签
	 * 
	 * @param contentID
	 * @param mLoadDataRunUI
	 */
	public static void syncUserBookmark(final String contentID,
			final ILoadDataUIRunnadle mLoadDataRunUI) {
		// Runs before the thread starts, so it happens on the caller's thread.
		if (mLoadDataRunUI != null) {
			mLoadDataRunUI.onPreRun();
		}
		new Thread() {
			ArrayList<Bookmark> temp = null;

			public void run() {
				try {
					temp = BookmarkUtil.syncUserBookmark(
							getContext(),contentID);
					int count = temp.size();
					for (int i = 0; i < count; i++) {
						String showTime = temp.get(i).showTime;
						temp.get(i).showTime = CommonUtil.getNowDay(showTime);
					}
				} catch (final Exception e) {
					LogUtil.e("SystemBookmarkView", "loadData", e);
					runInUI(new Runnable() {
						public void run() {
							if (mLoadDataRunUI != null) {
								mLoadDataRunUI.onFailUI(e.getMessage());
							}
						}
					});
				} finally {
					// Runs on every path. On failure it is posted after onFailUI, and it gets null
					// if the sync threw before temp was assigned.
					runInUI(new Runnable() {
						public void run() {
							if (mLoadDataRunUI != null) {
								mLoadDataRunUI.onPostRun(temp);
							}
						}
					});
				}
			};
		}.start();
	}
}

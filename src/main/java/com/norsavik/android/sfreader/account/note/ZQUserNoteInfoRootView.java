/*
 * Wraps a single ZQUserNoteInfoContentView that fills this frame, and forwards each handleEvent
 * call to it unchanged, so event 14 there loads a book's notes.
 */
package com.norsavik.android.sfreader.account.note;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQUserNoteInfoRootView extends FrameLayout {

	Context mContext;

	ZQUserNoteInfoContentView mContentView;

	public static ZQUserNoteInfoRootView newZQUserNoteInfoRootView(
			Context context) {
		return new ZQUserNoteInfoRootView(context);
	}

	private ZQUserNoteInfoRootView(Context context) {
		super(context);
		mContext = context;
		buildLayoutTree(context);
	}

	private void buildLayoutTree(Context context) {
		mContentView = ZQUserNoteInfoContentView
				.newZQUserNoteInfoContentView(context);
		addView(mContentView,
				new LayoutParams(LayoutParams.MATCH_PARENT
						, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Passes every event id and its data through with no filtering.
	 */
	public void handleEvent(int eventId, ZQBinder.BinderData data) {
		mContentView.handleEvent(eventId, data);
	}

}

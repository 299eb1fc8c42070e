/*
 * Hosts one ZQUserNoteContentView that fills the whole frame. It is created in the private
 * constructor through its factory, and every event is handed straight to it.
 */
package com.norsavik.android.sfreader.account.note;

import android.content.Context;
import android.widget.FrameLayout;

import com.norsavik.android.sfreader.main.ZQBinder;

public class ZQUserNoteRootView extends FrameLayout {

	Context mContext;
	
	ZQUserNoteContentView mContentView ;
	
	public static ZQUserNoteRootView newZQUserNoteRootView(Context context) {
		return new ZQUserNoteRootView(context);
	}
	
	private ZQUserNoteRootView(Context context) {
		super(context);
		mContext = context;
		buildLayoutTree(context);
	}
	
	private void buildLayoutTree(Context context) {
		mContentView = ZQUserNoteContentView.newZQUserNoteContentView(context);
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) ;
	}
	
	/**
	 * Forwards each event id and its data unchanged, with no filtering at this level.
	 */
	public void handleEvent(int eventId, ZQBinder.BinderData data) {
		mContentView.handleEvent(eventId, data);
	}
	
}

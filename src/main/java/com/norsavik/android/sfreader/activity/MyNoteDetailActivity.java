/*
 * Note detail screen. It hosts MyNoteDetailView, built from the ZQBookNoteInfo passed by
 * openMyNoteDetailActivity. Event traffic goes through ZQBinder: creation dispatches event 14,
 * activity results are repackaged as event 66, and push events are handed to the view's
 * handleEvent.
 */
package com.norsavik.android.sfreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.ui.myNote.MyNoteDetailView;

import logic.bean.ZQBookNoteInfo;

/**
 *我的笔记Activity 笔记详情
 */
public class MyNoteDetailActivity extends BaseBusinessActivity {

	/**
	 * Private key, so openMyNoteDetailActivity is the only writer. An activity started any other
	 * way gets a null noteInfo, which is passed on to the view.
	 */
	private static final String EXTRA_NOTE_SIMPLE_INFO = "EXTRA_NOTE_SIMPLE_INFO";

	public static final String EXTRA_NOTE_ID = "EXTRA_NOTE_ID";
	public static final String EXTRA_NOTE_DETAIL_ID = "EXTRA_NOTE_DETAIL_ID";

	public static final int REQ_CODE_EDIT_BOOK_MARK = 0x10;
	public static final String EXTRA_BOOK_MARK_CONTENT = "EXTRA_BOOK_MARK_CONTENT";

	MyNoteDetailView mRootView;
	ZQBookNoteInfo noteInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		noteInfo = (ZQBookNoteInfo) getIntent().getSerializableExtra(EXTRA_NOTE_SIMPLE_INFO);
		mRootView = new MyNoteDetailView(this, noteInfo);
		setContentView(mRootView);
		ZQBinder.dispatchPushEvent(this, 14, null, 0);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		ZQBinder.BinderData binderData = new ZQBinder.BinderData();
		// The BinderData carries requestCode as its int, resultCode widened to its long and the
		// result Intent as its object, for the handler of event 66.
		binderData.setInt(requestCode);
		binderData.setLong(resultCode);
		binderData.setObject(data);
		ZQBinder.dispatchPushEvent(this, 66, binderData, 0);
	}
     
	
	/**
	 * 打开笔记详情Activity
	 * @param context
	 * @param simpleInfo
	 */
	public static void openMyNoteDetailActivity(Context context, ZQBookNoteInfo simpleInfo) {
		Intent intent = new Intent(context, MyNoteDetailActivity.class);
		intent.putExtra(EXTRA_NOTE_SIMPLE_INFO, simpleInfo);
		context.startActivity(intent);
	}

	@Override
	public void handlePushEvent(int eventId, ZQBinder.BinderData binderData) {
		// mRootView is set in onCreate, so an event delivered before onCreate has run would find
		// it null.
		mRootView.handleEvent(eventId, binderData);
	}
	
	
}

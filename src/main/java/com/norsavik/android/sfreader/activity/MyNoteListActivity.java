/*
 * Note list screen. It hosts MyNoteListView, dispatches ZQBinder event 14 on creation, forwards
 * push events to the view's handleEvent, and finishes when pop event 18 arrives.
 */
package com.norsavik.android.sfreader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.norsavik.android.sfreader.BaseBusinessActivity;
import com.norsavik.android.sfreader.main.ZQBinder;
import com.norsavik.android.sfreader.ui.myNote.MyNoteListView;

/**
 *我的笔记Activity 笔记列表
 */
public class MyNoteListActivity extends BaseBusinessActivity {

	MyNoteListView mRootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRootView = new MyNoteListView(this);
		setContentView(mRootView);
		ZQBinder.dispatchPushEvent(this, 14, null, 0);
	}

	/**
	 * 打开笔记列表Activity
	 * @param context
	 */
	public static void openMyNoteListActivity(Context context) {
		Intent intent = new Intent(context, MyNoteListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void handlePushEvent(int eventId, ZQBinder.BinderData binderData) {
		mRootView.handleEvent(eventId, binderData);
	}

	@Override
	public void handlePopEvent(int eventId, ZQBinder.BinderData binderData) {
		// Every other pop event is ignored.
		if(18 == eventId){
			finish();
		}
	}
	
}

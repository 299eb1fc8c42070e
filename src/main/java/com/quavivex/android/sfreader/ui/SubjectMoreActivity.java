/*
 * Hosts a SubjectMoreView for one block of a special subject. openSubjectMoreActivity packs the
 * subject and block ids, the names and the voice flag into the intent. initVar reads them back
 * into fields, newContentView builds the view from them, and each lifecycle callback is then
 * passed on to that view.
 */
package com.quavivex.android.sfreader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SubjectMoreActivity extends BaseActivity {
	public static final String EXTRA_NAME_SPECIAL_SUBJECT_ID = "special_subject_id";
	public static final String EXTRA_NAME_CATALOG_BLOCK_ID = "catalog_block_id";
	public static final String EXTRA_NAME_CATALOG_BLOCK_NAME = "catalog_block_name";
	public static final String EXTRA_NAME_SPECIAL_SUBJECT_NAME = "special_subject_name";
	public static final String EXTRA_NAME_SPECIAL_SUBJECT_TYPE = "special_subject_type";

	/** 专题ID **/
	private String specialSubjectID;
	/** 内容分块ID **/
	private String catalogBlockID;
	/** 内容分块名称 */
	private String catalogBlockName;
	/**专题名**/
	private String specialSubjectName;
	/** 内容展现模式 */
	private boolean isVoiceRead;

	private SubjectMoreView mSubjectMoreView;

	/**
	 * The voice flag travels under the subject type key; the subject name is used only as the
	 * screen title.
	 */
	public static void openSubjectMoreActivity(Activity context, String specialSubjectID, String specialSubjectName, String catalogBlockID, String catalogBlockName,boolean isVoiceRead) {
		Intent intent = new Intent(context, SubjectMoreActivity.class);
		intent.putExtra(EXTRA_NAME_SPECIAL_SUBJECT_ID, specialSubjectID);
		intent.putExtra(EXTRA_NAME_CATALOG_BLOCK_ID, catalogBlockID);
		intent.putExtra(EXTRA_NAME_CATALOG_BLOCK_NAME, catalogBlockName);
		intent.putExtra(EXTRA_NAME_SPECIAL_SUBJECT_NAME, specialSubjectName);
		intent.putExtra(EXTRA_NAME_SPECIAL_SUBJECT_TYPE, isVoiceRead);
		context.startActivity(intent);
	}

	@Override
	protected void initVar() {
		// The fields must be filled here because newContentView and getContentTitle read them.
		Intent mIntent = getIntent();
		specialSubjectID = mIntent.getStringExtra(EXTRA_NAME_SPECIAL_SUBJECT_ID);
		catalogBlockID = mIntent.getStringExtra(EXTRA_NAME_CATALOG_BLOCK_ID);
		catalogBlockName = mIntent.getStringExtra(EXTRA_NAME_CATALOG_BLOCK_NAME);
		specialSubjectName =  mIntent.getStringExtra(EXTRA_NAME_SPECIAL_SUBJECT_NAME);
		// Missing extras give null strings and a false voice flag.
		isVoiceRead = mIntent.getBooleanExtra(EXTRA_NAME_SPECIAL_SUBJECT_TYPE, false);
		super.initVar();
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		mSubjectMoreView = new SubjectMoreView(this,specialSubjectID,catalogBlockID,catalogBlockName,isVoiceRead);
		return mSubjectMoreView;
	}
	
	@Override
	protected String getContentTitle() {
		return specialSubjectName;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mSubjectMoreView is set only in newContentView, so this call needs super.onCreate to
		// have built the content view first.
		super.onCreate(savedInstanceState);
		mSubjectMoreView.onCreate();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The panel records its page again each time the screen comes back.
		mSubjectMoreView.onActivityResume(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is told after the activity's own teardown so that it can release its resources.
		mSubjectMoreView.onDestroy();
	}
}

/*
 * Sends a subject to the right screen, and, when that screen is this activity, shows the subject
 * through a SpecialSubjectView. openSpecialSubjectActivity picks among a book or voice detail
 * screen, this activity (filled through intent extras), or a web page. initVar reads those extras
 * back into fields, newContentView passes them to the panel, and the lifecycle methods forward
 * onCreate, onResume and onDestroy to it. A subject path record is created in onCreate and removed
 * in finish.
 */
package com.quavivex.android.sfreader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quavivex.android.sfreader.data.SpecialSubjectInfo;
import com.quavivex.android.sfreader.util.PathRecordUtil;
import com.quavivex.android.sfreader.util.PreferencesUtil;
import com.pelrotra.sfreader.utils.EmbeddedWapConfigure;

/**
 * 专题
 *
 */
public class SpecialSubjectActivity extends BaseActivity {
	/**专题ID*/
	public static final String EXTRA_NAME_SPECIAL_SUBJECT_ID = "special_subject_id";
	/**专题名称*/
	public static final String EXTRA_NAME_SPECIAL_SUBJECT_NAME = "special_subject_name";
	/**专题类型*/
	public static final String EXTRA_NAME_SPECIAL_SUBJECT_TYPE = "special_subject_type";
	/**是否是听书*/
	public static final String EXTRA_NAME_IS_VOICE_READ = "special_subject_is_voice";
	/**
	 * Boolean extra that decides whether the panel shows its link to all subjects.
	 */
	public static final String EXTRA_NAME_IS_SHOW_ALL_SUBJECT = "special_subject_is_show_all_subject";
	
	private SpecialSubjectView mSpecialSubjectView;
	private String specialSubjectID;
	private String specialSubjectType;
	private String specialSubjectName;
	private boolean isVoiceRead;
	private boolean isShowAllSubject;
	
	/**
	 * 打开专题
	 * @param context
	 * @param subjectInfo 专题
	 */
	public static void openSpecialSubjectActivity( Context context, SpecialSubjectInfo subjectInfo, boolean isShowAllSubject){
		// A null subject opens nothing.
		if (subjectInfo == null) {
			return;
		}
		
		// Type "5" goes straight to a content detail screen using contentID, whatever the URL
		// holds; for example, with isVoiceRead true it opens the voice detail screen.
		if("5".equals(subjectInfo.specialSubjectType)){
			if(subjectInfo.isVoiceRead){
				BookInfoActivity.openVoiceInfoActivity(context, subjectInfo.contentID, null);
			}else{
				BookInfoActivity.openBookInfoActivity(context, subjectInfo.contentID, null);
			}
		}else if(TextUtils.isEmpty(subjectInfo.specialSubjectUrl)){
			if(subjectInfo.isVoiceRead){
				Intent intent = new Intent(context, SpecialSubjectActivity.class);
				intent.putExtra(EXTRA_NAME_SPECIAL_SUBJECT_ID, subjectInfo.specialSubjectID);
				intent.putExtra(EXTRA_NAME_SPECIAL_SUBJECT_TYPE, subjectInfo.specialSubjectType);
				intent.putExtra(EXTRA_NAME_SPECIAL_SUBJECT_NAME, subjectInfo.specialSubjectName);
				intent.putExtra(EXTRA_NAME_IS_VOICE_READ, subjectInfo.isVoiceRead);
				intent.putExtra(EXTRA_NAME_IS_SHOW_ALL_SUBJECT, isShowAllSubject);
				context.startActivity(intent);
			}else{
				//跳转到专题web页面
				CommonWebActivity.openActivity(context, EmbeddedWapConfigure.getSubjectInfoPageUrl(subjectInfo.specialSubjectID,subjectInfo.specialSubjectName));
			}
		}else{
			// A non-empty URL opens as given, using the subject name as the page title.
			CommonWebActivity.openActivity(context, subjectInfo.specialSubjectUrl, subjectInfo.specialSubjectName);
		}
	}
	
	@Override
	protected void initVar() {
		Intent intent = getIntent();
		specialSubjectID =intent.getStringExtra(EXTRA_NAME_SPECIAL_SUBJECT_ID);
		specialSubjectType = intent.getStringExtra(EXTRA_NAME_SPECIAL_SUBJECT_TYPE);
		specialSubjectName = intent.getStringExtra(EXTRA_NAME_SPECIAL_SUBJECT_NAME);
		isVoiceRead = intent.getBooleanExtra(EXTRA_NAME_IS_VOICE_READ, false);
		isShowAllSubject = intent.getBooleanExtra(EXTRA_NAME_IS_SHOW_ALL_SUBJECT, false);
		// Absent string extras come back as null, and the two boolean extras default to false.
		super.initVar();
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		mSpecialSubjectView = new SpecialSubjectView(this, specialSubjectID, specialSubjectType, specialSubjectName, isVoiceRead, isShowAllSubject);
		return mSpecialSubjectView;
	}

	@Override
	protected String getContentTitle() {
		return specialSubjectName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This relies on super.onCreate having built the panel through newContentView; the panel's
		// onCreate then starts its network load.
		mSpecialSubjectView.onCreate();
		// Paired with destoryPath in finish, both using TAG_SUBJECT.
		PathRecordUtil.getInstance().createPath(PathRecordUtil.TAG_SUBJECT);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The panel records its page again each time the screen comes back.
		mSpecialSubjectView.onActivityResume(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the panel drop its views and cancel any load still running.
		mSpecialSubjectView.onDestroy();
	}
	
	@Override
	public void finish() {
		// Removes the path record opened in onCreate before the base class finishes the screen.
		PathRecordUtil.getInstance().destoryPath(PathRecordUtil.TAG_SUBJECT);
		super.finish();
	}
	
	
	/**
	 * 在链接后拼接手机号参数
	 * @param context
	 */
	private static String getSpecialSubjectUrl(Context context, String url) {
		// Returns an empty string for a null URL.
		if (url != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(url);
			// Adds "&" only when "?" appears after the first character; "a.html?x=1" becomes
			// "a.html?x=1&sosx=" plus the phone number, and "a.html" becomes "a.html?sosx=" plus
			// the number.
			if (url.indexOf("?") > 0) {
				sb.append("&");
			}else {
				sb.append("?");
			}
			
			sb.append("sosx=").append(PreferencesUtil.getInstance(context).getPhoneNum());
			return sb.toString();
		}
		return ""; 
	}
}
